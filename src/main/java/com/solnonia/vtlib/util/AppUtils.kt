/*
 * AppUtils gathers app-wide helpers for resetting stored data, querying the device and platform,
 * and starting or stopping the background services. startServices decides whether to start the
 * vehicle bus service and then the driver-log service. startVbusService runs a chain of guards and
 * then queues the VbusService start on a main-looper handler with a one-second delay.
 * stopVbusService clears that same handler first, so a stop issued within that second cancels the
 * pending start. Vbus state is read from the injected StateFlows at call time, and the companion
 * object holds stateless helpers for legends, bitmaps, units, theme colors, screen wake and
 * resource lookup.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.permission.checkPermission
import com.solnonia.vtlib.permission.VtPermission
import android.content.Context
import com.solnonia.hosrules.model.isCanada
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.text.Spanned
import android.util.Base64
import android.util.TypedValue

import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.workorder.CheckUtil
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.media.SignatureMedia
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.getLastEldLoginLogoutEvent
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.resize
import com.solnonia.vtlib.util.extensions.toSpanned

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

import timber.log.Timber
import com.solnonia.hos.util.driverHistoryList

class AppUtils(
    context: Context,
    private val acctPropUtils: AccountPropertyUtil,
    private val applicationScope: CoroutineScope,
    private val checkUtil: CheckUtil,
    private val crashlytics: FirebaseCrashlytics,
    private val devicePrefs: VtDevicePreferences,
    private val equipmentUtil: EquipmentUtil,
    internal val eventFactory: EventFactory,
    private val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent?>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    private val databaseUtils: DatabaseUtils
) {
    /**
     * The application context is used for every preference, service and system lookup, so no
     * Activity is held by this long-lived object.
     */
    private val appContext = context.applicationContext
    /**
     * startVbusService and stopVbusService share this main-thread handler and both clear all of
     * its callbacks, so at most one delayed VbusService start is pending at a time.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun clearAppData(keepLoginData: Boolean) {
        Timber.tag(TAG).d("Clearing app data")
        appContext.deleteFile("private_keystore")

        // The last login has to be read before the loop below clears ACCOUNT_PREFS, which is where
        // it is stored; otherwise it would be wiped and could not be restored.
        val lastLogin = if (keepLoginData) readLastLogin() else ""

        listOf(
            "PREF_ADMIN_USER_WARNING_DIALOG",
            "com.solnonia.vtlib.authentication.AuthenticatorFragment.ACCOUNT_PREFS",
            "com.solnonia.vtlib.authentication.AuthenticatorFragment.PASSWORD_PREFS",
            "com.solnonia.drivetraq.dvir.pref",
            "PREF_VBUS_CONNECTION_FAILED_DIALOG",
            "com.solnonia.hvat.workorder.WORKORDER_PREFS"
        ).forEach { prefsName ->
            appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit(commit = true) {
                // commit = true writes each clear synchronously, so every preference file is empty
                // before the login is restored and before the database is cleared.
                clear()
            }
        }

        // A blank value is not written back, so after a reset with no stored login the key stays
        // absent.
        if (keepLoginData && lastLogin.isNotBlank()) {
            saveLastLogin(lastLogin)
        }

        databaseUtils.clearAppData()
    }

    /**
     * Falls back to an empty string when the last-login key is absent.
     */
    private fun readLastLogin(): String {
        return appContext.getSharedPreferences(
            "com.solnonia.vtlib.authentication.AuthenticatorFragment.ACCOUNT_PREFS",
            Context.MODE_PRIVATE
        ).getString("com.solnonia.vtlib.authentication.AuthenticatorFragment.LAST_LOGIN", "").toString()
    }

    private fun saveLastLogin(mobileIdentifier: String?) {
        appContext.getSharedPreferences(
            "com.solnonia.vtlib.authentication.AuthenticatorFragment.ACCOUNT_PREFS",
            Context.MODE_PRIVATE
        ).edit(commit = true) {
            putString("com.solnonia.vtlib.authentication.AuthenticatorFragment.LAST_LOGIN", mobileIdentifier)
        }
    }

    /**
     * The Settings.Secure "android_id" value is used when present; the identifier stored in device
     * preferences is used only when that lookup returns null.
     */
    fun getDeviceIdentifier(): String? {
        return Settings.Secure.getString(appContext.contentResolver, "android_id")
            ?: devicePrefs.getAppAlternativeIdentifier()
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) through reflection, for example
     * with one of the KNOX_* keys in the companion object; any reflection or cast failure is
     * logged and the result is null.
     */
    fun getKnoxVersion(entry: String?) = try {
        val classLoader = appContext.classLoader
        val classType = classLoader.loadClass("android.os.SystemProperties")
        val get = classType.getMethod("get", String::class.java)
        get.invoke(classType, entry) as String
    } catch (e: Exception) {
        Timber.tag(TAG).e(e)
        null
    }

    fun getPrivacyPolicyUrl(): String {
        return LocaleHelper.getLocalizedString(appContext, R.string.privacy_policy_url)
    }

    /**
     * Any exception while reading the flag is treated as false.
     */
    fun isAppetizePlatform() = try {
        appContext.getSharedPreferences("prefs.db", Context.MODE_PRIVATE)
            .getBoolean("isAppetize", false)
    } catch (e: Exception) {
        false
    }

    fun isKnoxEnabledApp(): Boolean {
        return appContext.resources.getBoolean(R.bool.is_knox_enabled_app)
    }

    fun isLocationEnabled(): Boolean {
        val locationManager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // From API 28 the single system location switch decides; on older versions location counts
        // as enabled when either the network or the GPS provider is on.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled
        } else {
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    }

    /**
     * Muted when notification sound is disabled in device preferences, or when a session exists
     * and its current duty-status event, read as a DriverHistory, has type Sleeper.
     */
    fun isMute(session: UserSession?) =
        devicePrefs.isDisableNotificationSound() ||
                (session != null && (session.rHosAlg.currentDutyStatusEvent as DriverHistory).eventType == Sleeper)

    fun launchBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
        // The flag is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        appContext.startActivity(intent)
    }

    fun shouldShowEula(): Boolean {
        return appContext.resources.getBoolean(R.bool.show_eula)
    }

    fun shouldShowPrivacy(): Boolean {
        return appContext.resources.getBoolean(R.bool.show_privacy)
    }

    fun showDisableYmPcDialog(context: Context, userSession: UserSession, regulationMode: RegulationMode?, fragmentManager: FragmentManager) {
        val connectionStatus = (vbusConnectionChangedEvents.value as VbusConnectionChangedEvent).connectionStatus
        val isDebugMode = devicePrefs.isDebugModeInternal()
        // Clearing yard moves or personal conveyance is offered only in debug mode or in ELD
        // regulation mode.
        val showYmAndPc = isDebugMode || regulationMode == RegulationMode.ELD
        val isConnected = showYmAndPc && connectionStatus.isConnected
        // For example, ELD mode outside Canada succeeds even while disconnected, ELD mode in
        // Canada needs a live connection, and non-ELD mode without debug always fails.
        val isSuccess = showYmAndPc && (!userSession.userPrefs.operatingZone.isCanada() || isConnected)

        if (!isSuccess) {
            val errorMessage = context.getString(R.string.clear_pc_ym_no_connection_error)
            val args = Bundle().apply { putString("errorMessage", errorMessage) }
            val dialog = ErrorDialog().apply { arguments = args }
            dialog.show(fragmentManager, "ErrorDialog")
            return
        }

        // The current duty status picks what is cleared: personal conveyance when it is flagged,
        // otherwise yard moves.
        val driverWasPersonalConveyance = (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
        val title = when (driverWasPersonalConveyance) {
            true -> context.getString(R.string.disable_personal_conveyance_title)
            else -> context.getString(R.string.disable_yard_moves_title)
        }
        val message = when (driverWasPersonalConveyance) {
            true -> context.getString(R.string.disable_personal_conveyance_message)
            else -> context.getString(R.string.disable_yard_moves_message)
        }
        val dialog = ConfirmationDialog.newInstance(
            title,
            message,
            context.getString(R.string.yes),
            context.getString(R.string.no)
        )

        dialog.listener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                // The time is taken at the moment of the tap, before the coroutine launches, so
                // the event carries the confirmation time rather than the time the coroutine runs.
                val time = RDateTime.now()
                when (driverWasPersonalConveyance) {
                    true -> {
                        applicationScope.launch {
                            // The vbus data is read inside the coroutine, so it is the latest
                            // value when the event is created.
                            val vbusData = (vbusChangedEvents.value as VbusChangedEvent).vbusData
                            eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, time)
                        }
                    }
                    else -> {
                        applicationScope.launch {
                            val vbusData = (vbusChangedEvents.value as VbusChangedEvent).vbusData
                            eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, time)
                        }
                    }
                }
            }

            // Declining or the neutral button records nothing and leaves the duty status
            // unchanged.
            override fun onNegativeClick(dialog: DialogFragment) {}

            override fun onNeutralClick(dialog: DialogFragment) {}
        }

        dialog.show(fragmentManager, null)
    }

    fun startServices(userSession: UserSession, restartMonitor: Boolean) {
        Timber.tag(TAG).d("Apputils : startServices")
        val selectedEquipment = equipmentUtil.getEquipmentById(devicePrefs.getAssetIdFromSelectedVehicle())
        val equipmentRegulationMode = selectedEquipment?.getRegulationMode(acctPropUtils)
        // LOGBOOK is handled the same way as AOBRD here.
        val isAobrd =
            equipmentRegulationMode == RegulationMode.AOBRD || equipmentRegulationMode == RegulationMode.LOGBOOK
        // VbusService is skipped only for the unidentified driver on AOBRD or LOGBOOK equipment.
        // Every other case attempts a start, including when no equipment is selected and the mode
        // is null.
        if (!userSession.isUnidentifiedDriver || !isAobrd) {
            Timber.tag(TAG).d("Apputils : startServices : startVbusService")
            startVbusService(selectedEquipment, driverStartsVbusService = false, showVbusProgressDialog = true, restartMonitor, userSession)
        }

        startVtService(userSession)
    }

    /** VtService runs for a logged-in driver who sees driver logs, never for the unidentified driver. */
    fun startVtService(userSession: UserSession) {
        if (!userSession.isUnidentifiedDriver && userSession.userPrefs.showDriverLogs) {
            appContext.startService(Intent(appContext, VtService::class.java))
        }
    }

    fun startVbusService(
        equipment: Asset?,
        driverStartsVbusService: Boolean,
        showVbusProgressDialog: Boolean,
        restartMonitor: Boolean,
        loggedInUserSession: UserSession?
    ) {
        Timber.tag(TAG).d("Apputils : startVbusService")
        val applicationComponent = VtApplication.getInstance().appComponent
        // Without a logged-in session, the background session's server id is used to look up the
        // enabled features.
        val userServerId = loggedInUserSession?.getUserServerId()
            ?: applicationComponent.applicationState.backgroundSession.getUserServerId()

        val enabledFeatures = applicationComponent.userUtils.getEnabledFeatures(userServerId)
        if (enabledFeatures.isEldEnabled(devicePrefs).not()) {
            Timber.tag(TAG)
                .e("ELD is not enabled for user %d. Not starting VBus service. Enabled features : %s", userServerId, enabledFeatures.toString())
            return
        }

        if (enabledFeatures.isDvirOnly()) {
            Timber.tag(TAG).e("Logged in user is DVIR only. Not starting VBus service")
            return
        }
        // Only an explicitly non-driver session stops here; a null session passes this check.
        if (loggedInUserSession?.isDriver == false) {
            Timber.tag(TAG).e("Logged in user is not driver. Not starting VBusService.")
            return
        }

        if (equipment == null) {
            // A missing asset is reported to Crashlytics instead of being thrown, and the service
            // is not started.
            crashlytics.recordException(VtReportErrorException("Tried to start VbusService without an asset.", null))
            return
        }

        if (!appContext.checkPermission(VtPermission.requiredPermissions)) {
            Timber.tag(TAG).e("Some of the permissions are missing. Not starting VBus Service.")
            return
        }

        val connectionStatus = applicationComponent.vbusEvents.vbusConnectionChangedEvents.value.connectionStatus
        // && binds tighter than ||, so the start goes ahead on restartMonitor, on a driver start,
        // or when the status is neither connected nor connecting. For example, while connecting
        // with both flags false, the start is skipped.
        if (restartMonitor || driverStartsVbusService || !connectionStatus.isConnected && !connectionStatus.isConnecting) {
            // Remove pending runnables at handler
            handler.removeCallbacksAndMessages(null)

            // The start runs after 1000 ms; a stopVbusService call in that window removes it. The
            // previously-started flag is set only when the runnable actually runs.
            handler.postDelayed({
                val serviceIntent = Intent(appContext, VbusService::class.java)
                    .putExtra("EXTRA_DRIVER_STARTS_VBUS_SERVICE", driverStartsVbusService)
                    .putExtra("EXTRA_SELECTED_VEHICLE", equipment.id)
                    .putExtra("EXTRA_SHOW_VBUS_PROGRESS_DIALOG", showVbusProgressDialog)
                devicePrefs.setVbusPreviouslyStarted(true)

                // On Android O and later the service is started as a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(appContext, serviceIntent)
                } else {
                    appContext.startService(serviceIntent)
                }
            }, 1000L)
        } else {
            Timber.tag(TAG).d("App is already connected/connecting to the device. Ignore restart.")
        }
    }

    fun stopServices(userSession: UserSession) {
        // Any active work order is checked out before the services are stopped.
        val activeWorkOrder = checkUtil.getActiveWorkOrder()
        if (activeWorkOrder != null) {
            checkUtil.checkOut(activeWorkOrder)
        }
        appContext.stopService(Intent(appContext, VtService::class.java))
        stopVbusService(userSession, false)
    }

    fun stopVbusService(loggedInUserSession: UserSession?, driverStoppingVbusService: Boolean) {
        // Remove pending runnables at handler
        handler.removeCallbacksAndMessages(null)
        // Only a driver-initiated stop resets the stationary timestamp to MAX_DATE_TIME and clears
        // the previously-started flag; stopServices passes false, so both values are kept.
        if (driverStoppingVbusService) {
            Timber.tag(TAG).i("We reset our timestamp by Driver stopping service ${RDateTime.now().toString("hh:mm:ss")}")
            devicePrefs.vehicleStationaryTimestamp = RDateTime.MAX_DATE_TIME
            devicePrefs.setVbusPreviouslyStarted(false)
        }
        appContext.stopService(Intent(appContext, VbusService::class.java))

        if (loggedInUserSession != null) {
            // Finds the latest ELD login or logout event among the DriverHistory entries in the
            // session's driver history.
            val dutyStatusEvent = loggedInUserSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().getLastEldLoginLogoutEvent()
            if (dutyStatusEvent?.eventType is Login) {
                // A logout event follows the last login when the service is stopped
                val vbusData = vbusChangedEvents.value?.vbusData ?: return
                applicationScope.launch {
                    eventFactory.createDriverEldLogoutEvent(
                        loggedInUserSession,
                        vbusData,
                        RDateTime.now()
                    )
                }
            }
        }
    }

    companion object {
        const val KNOX_SDK_KEY = "sys.knox.bbcid"
        const val KNOX_KEY = "net.knox.shareddevice.version"
        const val KNOX_VERIZON_KEY = "net.knoxsso.version"

        fun generateYmPmLegend(context: Context, drawHistoryList: List<DriverHistory>): Spanned? {
            val pcNote = context.getString(R.string.dl_pm_note)
            val ymNote = context.getString(R.string.dl_ym_note)
            var legendNotes = ""
            var hasPersonalConveyance = false
            var hasYardMoves = false
            // any() is used as an early-exit loop: it stops once both flags are true. Only Active
            // records count, so inactive PC or YM entries add no note.
            drawHistoryList.any { history ->
                if (history.recordStatus == RecordStatus.Active) {
                    hasPersonalConveyance = hasPersonalConveyance || history.isPersonalConveyance
                    hasYardMoves = hasYardMoves || history.isYardMoves
                }
                hasPersonalConveyance && hasYardMoves
            }

            if (hasPersonalConveyance) {
                // With both flags set the result is the PC note, an em space, then the YM note;
                // with PC alone the PC note ends with a trailing em space.
                legendNotes += pcNote + "&#8195;" // em space
            }
            if (hasYardMoves) {
                legendNotes += ymNote
            }
            if (hasPersonalConveyance || hasYardMoves) {
                return legendNotes.toSpanned()
            }

            // Null means no active PC or YM record, so there is no legend to show.
            return null
        }

        fun base64StringToBitmap(encodedString: String): Bitmap? {
            // Base64.decode throws on malformed input. decodeByteArray returns null when the bytes
            // are not a decodable image, and in that case null is returned without resizing.
            val imageAsBytes = Base64.decode(encodedString, Base64.DEFAULT)
            val bitmap: Bitmap? = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
            return bitmap?.let { resize(it, 500) }
        }

        fun bitmapSignatureToMedia(
            context: Context,
            bitmap: Bitmap?,
            filename: String,
            mediaDir: File,
            mediaFactory: () -> SignatureMedia
        ): SignatureMedia? {
            var fos: FileOutputStream? = null
            var returnedSignatureMedia: SignatureMedia? = null

            if (bitmap != null) {
                // A blank filename is replaced by the current time formatted as
                // yyyy-MM-dd-HH.mm.ss.SSS, and the file path becomes mediaDir/encr_<name>.png.
                val fileToUseName =
                    (if (filename.isBlank()) KotlinxFormatter("yyyy-MM-dd-HH.mm.ss.SSS").print(
                        RDateTime.now()
                    ) else filename)
                val dir = mediaDir.toString() + File.separator + "encr_" + fileToUseName + ".png"

                try {
                    val file = File(dir)
                    // Any existing file at the path is deleted before a new encrypted output is
                    // opened on it.
                    if (file.exists()) {
                        file.delete()
                    }

                    fos = VtFileUtils.getEncryptedFile(context, dir).openFileOutput()
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    returnedSignatureMedia = mediaFactory.invoke()

                    val absolutePath = Uri.fromFile(file).path
                    // A null path raises an error, which the catch below turns into a null result.
                    if (absolutePath != null) returnedSignatureMedia?.absolutePath =
                        absolutePath else error("${returnedSignatureMedia?.TAG} null")

                } catch (e: Exception) {
                    Timber.i(e, "Error writing inspection signature")
                    returnedSignatureMedia = null
                } finally {
                    VtFileUtils.closeStream(fos)
                }
            }
            return returnedSignatureMedia
        }

        fun convertValueToUnit(
            distance: Double,
            currentUnit: OdometerUnits,
            newUnit: OdometerUnits
        ): Double {
            val distanceInKm: Double
            // Equal units return the distance unchanged. A KILOMETERS target multiplies by
            // 1.609344, and any other target multiplies by 0.62137119223733. For example, 10
            // becomes 16.09344 km, and 100 km becomes about 62.137.
            if (currentUnit != newUnit) {
                if (newUnit == OdometerUnits.KILOMETERS) {
                    distanceInKm = if (currentUnit == newUnit) {
                        distance
                    } else {
                        val milesInKm = 1.609344
                        distance * milesInKm
                    }
                } else {
                    val kmToMiles = 0.62137119223733
                    distanceInKm = distance * kmToMiles
                }
            } else {
                distanceInKm = distance
            }

            return distanceInKm
        }

        fun getAttrColor(context: Context, @AttrRes attrRes: Int): Int {
            val typedValue = TypedValue()
            // With resolveRefs true, references are followed to the final value, so for a color
            // attribute data holds the color int.
            context.theme.resolveAttribute(attrRes, typedValue, true)
            return typedValue.data
        }

        fun turnScreenOn(context: Context, SCREEN_TAG: String = "VtApp: WakeScreen") {
            // Wake lock timeout in seconds
            val screenTimeout = 60L
            val pw = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // A wake lock is acquired only when the screen is not interactive. It wakes the screen
            // at full brightness and is released automatically after 60 000 ms.
            if (!pw.isInteractive) {
                val wl = pw.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                            or PowerManager.ACQUIRE_CAUSES_WAKEUP, SCREEN_TAG
                )
                wl.acquire(screenTimeout * 1000)
            }
        }

        fun getStringResourceByName(context: Context, resourceName: String, def: String): String {
            val packageName = context.packageName
            val resId = context.resources.getIdentifier(resourceName, "string", packageName)
            // getIdentifier returns 0 when no string resource has that name, so the caller's
            // default is returned instead.
            if (resId > 0) {
                return context.resources.getString(resId)
            } else {
                Timber.tag(TAG)
                    .i("Cannot find string resource with name \"" + resourceName + "\". Returns default value instead.")
            }
            return def
        }
    }
}

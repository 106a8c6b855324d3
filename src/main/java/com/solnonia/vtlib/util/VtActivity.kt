/*
 * A shared base activity for the driver screens. It turns application-wide events into toolbar
 * indicators, notification bars, a driving lock screen and a series of compliance dialogs. In
 * onCreate it takes its DAOs, utilities and event flows from appComponent and subscribes to
 * vehicle, vbus, malfunction, login/logout, force-logout and user-model updates. In onStart it
 * wraps the content view with a toolbar and the GeneralHOSNotificationBars view.
 * onPrepareOptionsMenu keeps the menu items that the toggle methods update later. onResume reloads
 * the selected vehicle, starts collecting hours-of-service algorithm updates and runs the account
 * and equipment checks; onPause and onDestroy undo parts of this. Many fields are lateinit and set
 * in onCreate, so any method that reads them must run after onCreate has got past those
 * assignments.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.permission.checkPermission
import com.solnonia.vtlib.permission.VtPermission
import android.accounts.Account
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hosrules.model.isDay2
import com.solnonia.hosrules.model.isCanada
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.AdminAccountWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ConnectedVbusDeviceInfoDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.isAuto
import com.solnonia.hos.util.PendingEditsUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.PostTripDvirNotPerformed
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RecordStatus
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.seconds
import com.solnonia.vtlib.authentication.PermissionsActivity
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog.Companion.MalfunctionDiagType
import com.solnonia.vtlib.compliance_tests.MalfunctionUtil
import com.solnonia.vtlib.crashreports.VTUncaughtExceptionHandler
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.vbus.VbusConnectionDialogChain
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.LockScreenStyle
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.getFilteredHistoryForDriver
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isEldEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.room.dao.AbstractDao
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.applicationState
import com.solnonia.vtlib.vbus.utils.GeneralHOSNotificationBars
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime
import timber.log.Timber
import java.io.Serializable
import java.util.concurrent.TimeUnit
import com.solnonia.hos.util.driverHistoryList

/**
 * Besides being the base screen, the class receives three callback sets: logout confirmations from
 * LogoutDialog, results from SyncDialog, and button presses from the vbus, personal
 * conveyance/yard moves and co-driver bars.
 */
abstract class VtActivity : VtAppCompatActivity(),
    LogoutDialog.LogoutDialogListener,
    SyncDialog.SyncDialogListener, GeneralHOSNotificationBars.HOSNotificationBarListener {

    /**
     * Set in onStart from the inflated settings_toolbar layout. It stays null until then, and also
     * if that layout has no R.id.toolbar view.
     */
    var toolbar: Toolbar? = null
    private lateinit var driverDailyUtil: DriverDailyUtil
    private lateinit var driverHistoryDao: DriverHistoryDao
    private lateinit var equipmentUtil: EquipmentUtil

    /**
     * Loaded in onCreate for userServerId and reloaded whenever the observed user model emits.
     * Most visibility and dialog decisions in this class read it.
     */
    private lateinit var enabledVtFeatures: Set<VtFeature>
    /**
     * Written from appState.selectedVehicle in onResume and in the vehicleUpdatedEvents handler.
     * It drives the vbus bar, the menu indicators and the lock screen speed threshold.
     */
    var selectedVehicle: Asset? = null
        private set
    private lateinit var permissionHelper: PermissionHelper
    /**
     * Copied from userPrefs once in onCreate. When it is false, onPrepareOptionsMenu leaves the
     * inflated menu untouched and onResume does not collect algorithm updates.
     */
    var showDriverLogs: Boolean = false
    /**
     * Recomputed by PendingEditsUtil in three places: in onCreate, on the io thread through
     * runWithHosAlg, and after the pending edits dialog calls back. Read by the edit suggestions
     * indicator and dialog.
     */
    var hasPendingRequests: Boolean = false
    private lateinit var generalHOSNotificationBars: GeneralHOSNotificationBars

    /**
     * True only between onResume and onPause. The lock screen and the account-deactivated and
     * no-feature warnings are shown only while it is true.
     */
    var isActivityResumed = false

    /**
     * Replaced on every moving vbus reading, so the lock screen timeout counts from the most
     * recent one.
     */
    private var lockScreenTimeoutSubscription: Disposable? = null
    /**
     * A single pending 3-second timer that closes the lock screen. processVbusChangedEvent does
     * not replace it while it is still pending.
     */
    private var lockScreenRemovalSubscription: Disposable? = null
    /**
     * Rebuilt on each toggleMalfunctionDiagnosticMenuIndicator call, after the previous
     * subscription is disposed, so that observers do not pile up.
     */
    private var malfunctionIndicatorSubscription: Disposable? = null
    private var diagnosticIndicatorSubscription: Disposable? = null
    /**
     * Cancelled and restarted in each onResume, so only one collector of rHosAlgSharedFlow is
     * running at a time.
     */
    private var hosAlgCollectJob: Job? = null

    /**
     * These flows come from appComponent in onCreate and are collected in lifecycleScope until the
     * activity is destroyed.
     */
    private lateinit var vehicleUpdatedEvents: StateFlow<*>
    private lateinit var malfunctionEvents: SharedFlow<*>
    private lateinit var eldLoginLogoutEvents: SharedFlow<*>
    private lateinit var forceLogoutEvents: SharedFlow<*>
    private lateinit var willPairWarningEvents: SharedFlow<*>
    private lateinit var httpCapturedExceptionEvents: SharedFlow<*>
    /**
     * Assigned from the dialog each time launchLogoutDialog runs. Reading it before any logout
     * dialog has been opened throws UninitializedPropertyAccessException.
     */
    lateinit var disconnectFromVbusOnLogoutState: StateFlow<Boolean>
    private lateinit var vtLocalBroadcastEvents: VtLocalBroadcastEvents

    val malUtil = MalfunctionUtil()

    /**
     * Written by showOffDutyDeferralWarningDialog and read by onHosAlgChanged, which uses it to
     * show the Canadian deferral warning at most once per 30 seconds.
     */
    private var lastDeferralWarningTimestamp: RDateTime? = RDateTime.EPOCH
    /**
     * Restored from saved state in onCreate and saved in onSaveInstanceState. When it is true,
     * onResume calls showEldDialogs, which sets it back to false.
     */
    var showPendingEldDialogs = false

    lateinit var activityInitializerFactory: ActivityInitializer
    lateinit var eldMalfunctionDao: EldMalfunctionDao

    private var checkEldMalfunctionJob: Job? = null

    lateinit var acctPropUtils: AccountPropertyUtil
    /**
     * The four menu item fields stay null until onPrepareOptionsMenu finds them. The toggle
     * methods check for null and do nothing before that.
     */
    private var menuEditSuggestionsIndicator: MenuItem? = null
    var menuMalfunctionIndicator: MenuItem? = null
    var menuDiagnosticIndicator: MenuItem? = null
    private var menuVbusConnectionIndicator: MenuItem? = null
    /**
     * Replaced in onCreate by the account's ELD threshold, then recalculated by
     * updateLockScreenSpeedThreshold on resume and whenever a matching preference changes.
     */
    private var lockScreenSpeedThresholdKph: Double = 8.04672 //5mph conversion

    /**
     * Registered in onResume and unregistered in onPause. Only the distance-unit key and the AOBRD
     * speed-threshold key cause the threshold to be recalculated; all other keys are ignored.
     */
    private val userPrefChangeListener: OnUserPreferenceChangeListener =
        object : OnUserPreferenceChangeListener {
            override fun onUserPreferenceChanged(key: String?) {
                if (key == getString(R.string.preference_unit_of_distance_key) ||
                    key == getString(R.string.preference_vbus_speed_threshold_aobrd_key)
                ) {
                    updateLockScreenSpeedThreshold()
                }
            }

            override fun onUserPreferenceReinitialized() {}
        }

    /**
     * Reads the current value of the state flow without suspending, so any thread can check it.
     */
    val isVbusConnected: Boolean
        get() = vbusConnectionChangedEvents.value.connectionStatus.isConnected

    /**
     * Shows the vbus bar only when all seven conditions hold; otherwise it hides it. A vehicle
     * whose name matches DUMMY_VEHICLE_NONE in any letter case counts as no vehicle here.
     */
    open fun showVbusConnectionBar() {
        if (selectedVehicle != null &&
            !EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(selectedVehicle?.name, ignoreCase = true) &&
            userSession.isBackgroundAccount() &&
            enabledVtFeatures.isEldEnabled(devicePrefs) &&
            userSession.isDriver &&
            selectedVehicle?.getRegulationMode(acctPropUtils) != RegulationMode.LOGBOOK &&
            !enabledVtFeatures.isDvirOnly()
        ) {
            generalHOSNotificationBars.vbusNotificationBar.visibility = View.VISIBLE
        } else {
            generalHOSNotificationBars.vbusNotificationBar.visibility = View.GONE
        }
    }

    /**
     * On movement, publishes a vehicle-started-moving update when the current duty status has a
     * next violation. It then opens the lock screen, either the clocks dialog or
     * LockScreenWarningActivity depending on the style. Any call that does not qualify closes the
     * lock screen. appState.isLockScreenDisplayed records the state for all activities.
     */
    open fun toggleLockScreen(isMoving: Boolean) {
        if (isMoving) {
            (rHosAlg.currentDutyStatusEvent as IDriverHistory).nextViolation?.let {
                appComponent.integrationPointsPublisher.publishVehicleStartedMovingUpdate(
                    rHosAlg.currentDutyStatusEvent.eventTime,
                    it.timestamp
                )
            }
        }

        // When the vehicle is moving but the session is not the background account, or the user
        // disabled the lock screen, control falls to the else branch and actively closes any lock
        // screen.
        if (isMoving && userSession.isBackgroundAccount() && !userPrefs.isLockScreenDisabled) {
            val vbusData = vbusChangedEvents.value.vbusData

            // Do not show the warning again if we are in the simulator
            if (!isActivityResumed ||
                (appState.isLockScreenDisplayed && vbusData.managerName == VbusDevice.SIMULATOR.label)
            ) {
                return
            }
            if (userPrefs.lockScreenStyle === LockScreenStyle.CLOCKS) {
                // The tag lookup keeps a second clocks dialog from being stacked on one that is
                // already showing.
                val timeRemainingClocksDialog =
                    supportFragmentManager.findFragmentByTag("LockedTimeRemainingClocks") as TimeRemainingClocksDialog?

                if (timeRemainingClocksDialog == null) {
                    val dialogFragment =
                        TimeRemainingClocksDialog.newInstance(true, true)
                    dialogFragment.show(supportFragmentManager, "LockedTimeRemainingClocks")

                    // Runs the show transaction at once, so the fragment can be found by its tag
                    // when the next vbus reading arrives a moment later.
                    supportFragmentManager.executePendingTransactions()
                    appState.isLockScreenDisplayed = true
                }
            } else {
                startActivity(Intent(appContext, LockScreenWarningActivity::class.java))
                appState.isLockScreenDisplayed = true
            }
        } else {
            // Published through the local event stream, so whichever lock screen is listening can
            // close itself.
            vtLocalBroadcastEvents.publishFinishLockScreenEvent()
            appState.isLockScreenDisplayed = false
        }
    }

    /**
     * Called from the hosAlgCollectJob inside withResumed, so it runs on the main thread and only
     * while resumed. It first decides whether to show the Canadian off-duty deferral warning, then
     * finds pending edit requests off the main thread.
     */
    fun onHosAlgChanged(alg: RHosAlg) {
        val now = RDateTime.now()
        val startOfDayDateTime = alg.toStartOfDayDateTime(now)
        val daily = userSession.driverDailyCache.getDaily(startOfDayDateTime)

        // The warning applies only in the Canadian operating zone, on a daily marked as deferral
        // day 2.
        if (userPrefs.operatingZone.isCanada() && daily.canOffDutyDeferDay.isDay2()) {
            // Keeps today's deferral events in the half-open range from the start of the day to
            // the end of the day.
            val todayDeferrals = alg.canOffDutyDeferralList.filter {
                it.eventTime >= daily.toStartOfDay() && it.eventTime < daily.toEndOfDay()
            }
            val deferralDialog =
                supportFragmentManager.findFragmentByTag("CanOffDutyDeferralWarningDialog")

            // When lastDeferralWarningTimestamp is null, both ends of the duration fall back to
            // Clock.System.now(). The duration is then about zero, which stays under 30 seconds,
            // so no warning is shown.
            val lastWarning = lastDeferralWarningTimestamp as KotlinxDateTime?
            val timeZone = lastWarning?.innerTimezone ?: KotlinxTimeZone.getDefault().inner
            val sinceLastWarning = KotlinxDuration(
                KotlinxDateTime(lastWarning?.innerInstant ?: Clock.System.now(), timeZone),
                KotlinxDateTime(now.innerInstant ?: Clock.System.now(), timeZone)
            )

            // Example: a warning was shown at 10:00:00 and the algorithm changes at 10:00:20. That
            // is 20 seconds, so nothing is shown. At 10:00:31 the warning appears again, but only
            // if no deferral dialog is present and no CanOffDutyDeferDay2 event exists today.
            if (sinceLastWarning >= 30.seconds &&
                deferralDialog == null &&
                todayDeferrals.none { it.eventType is CanOffDutyDeferDay2 }
            ) {
                // Passing now records this moment as the last warning time, even when the method
                // later decides not to show a dialog.
                showOffDutyDeferralWarningDialog(now)
            }
        }

        // fromCallable runs runWithHosAlg on the io scheduler and hands the Boolean back to the
        // main thread, where the menu indicator is updated.
        Observable.fromCallable { runWithHosAlg(alg) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { pendingRequests ->
                hasPendingRequests = pendingRequests
                toggleEditSuggestionsMenuIndicator()
            }
    }

    /**
     * The io-thread part of onHosAlgChanged: tells a background driver's on-duty chain to stop when
     * not driving, and returns whether edit requests are pending.
     */
    fun runWithHosAlg(alg: RHosAlg): Boolean {
        // The broadcast goes through LocalBroadcastManager, so it reaches only receivers in this
        // process that are registered for STOP_ON_DUTY_CHAIN. It is sent on every algorithm change
        // while the background driver is not in Driving.
        if (userSession.isBackgroundAccount() && alg.currentDutyStatusEvent.eventType != Driving) {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent("STOP_ON_DUTY_CHAIN"))
        }
        // This is the same query onCreate uses; because it runs here on the io thread, the DAO
        // read stays off the main thread.
        return PendingEditsUtil.hasPendingRequests(
            appState,
            devicePrefs,
            driverHistoryDao,
            enabledVtFeatures,
            userSession
        )
    }

    /**
     * A connected event hides the vbus bar directly. Any other status goes back through
     * showVbusConnectionBar to decide again. The toolbar icon is refreshed in both cases.
     */
    fun processConnectionChanged(event: VbusConnectionChangedEvent) {
        if (event.connectionStatus.isConnected) {
            generalHOSNotificationBars.vbusNotificationBar.visibility = View.GONE
        } else {
            showVbusConnectionBar()
        }
        toggleVbusConnectionMenuIndicator()
    }

    /**
     * Decides from each vbus reading whether to lock or unlock the screen. Readings are ignored
     * when the session is not a driver, when HOS is off, or when vbus is not connected.
     */
    fun processVbusChangedEvent(event: VbusChangedEvent) {
        val speedKph = event.vbusData.speedKph
        // Speeds above this are treated as invalid readings
        if (speedKph > 165.0 || !userSession.isDriver) {
            return
        }
        if (!enabledVtFeatures.isHosEnabled(devicePrefs) || !isVbusConnected) {
            return
        }

        // Outside Canada, movement means reaching the configured threshold. Example: with a
        // threshold of 8.04672 kph, a reading of 8.0 does not count and 8.1 does.
        val isMoving = speedKph >= lockScreenSpeedThresholdKph &&
                !userPrefs.operatingZone.isCanada()
        // In Canada the threshold is not used. Any positive speed locks the screen while the
        // current duty status is an automatically recorded Driving event.
        val isCanadaAutoDriving = speedKph > 0.0 &&
                userPrefs.operatingZone.isCanada() &&
                rHosAlg.currentDutyStatusEvent.eventType is Driving &&
                (rHosAlg.currentDutyStatusEvent as IDriverHistory).recordOrigin.isAuto

        // The screen is unlocked only when not moving and either no lock screen is shown or the
        // speed is 0. Example: a lock screen is displayed and the speed drops to 3 kph, below the
        // threshold. The else branch still runs, so the screen stays locked and its timeout
        // restarts.
        if (!isMoving && !isCanadaAutoDriving &&
            (!appState.isLockScreenDisplayed || !(speedKph > 0.0))
        ) {
            val removalSubscription = lockScreenRemovalSubscription
            // Only one removal timer runs at a time. A pending timer is not reset, so the unlock
            // follows 3 seconds after the first stopped reading, not the last one.
            if (removalSubscription == null || removalSubscription.isDisposed) {
                lockScreenRemovalSubscription = Observable.timer(3L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { toggleLockScreen(false) }
            }
        } else {
            // Movement cancels any pending unlock, so a short stop followed by more driving never
            // flashes the lock screen away.
            lockScreenRemovalSubscription?.dispose()
            toggleLockScreen(true)
            startLockScreenTimeoutSubscription()

            // Asks a lock screen that is already showing to restart its own timer, so it stays
            // visible while driving continues.
            if (appState.isLockScreenDisplayed) {
                vtLocalBroadcastEvents.publishRestartLockScreenTimerEvent()
            }
        }
    }

    /**
     * The previous timer is disposed first, so only the latest moving reading can close the lock
     * screen when lockscreenDuration elapses.
     */
    private fun startLockScreenTimeoutSubscription() {
        lockScreenTimeoutSubscription?.dispose()
        lockScreenTimeoutSubscription =
            Observable.timer(acctPropUtils.lockscreenDuration.millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { toggleLockScreen(false) }
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the vbus and malfunction
     * items follow the new vehicle.
     */
    fun setSelectedVehicle(selectedVehicle: Asset?) {
        this.selectedVehicle = selectedVehicle
        invalidateOptionsMenu()
    }

    /**
     * Order of checks: only the background account may connect; with no real vehicle the
     * switch-equipment dialog opens; inactive equipment blocks the connection. Only after these
     * does the vbus connection dialog chain start. An attempt still connecting is stopped before
     * the chain restarts.
     */
    fun connectToVbusDevice() {
        val btManager =
            appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val btAdapter = btManager.adapter
        // Logs the Bluetooth adapter state only in debug mode, and only when the device has an
        // adapter.
        if (devicePrefs.isDebugMode() && btAdapter != null) {
            Timber.tag(TAG).i(
                "VtActivity.connectToVbusDevice starting btAdapter.getState()=%s",
                btAdapter.state.toString()
            )
        }

        if (!userSession.isBackgroundAccount()) {
            displayVbusRestrictionErrorDialog()
        } else if (selectedVehicle == null ||
            EquipmentUtil.DUMMY_VEHICLE_NONE.name.equals(selectedVehicle?.name, ignoreCase = true)
        ) {
            SwitchEquipmentDialog.newInstance(
                true,
                null,
                true,
                SwitchEquipmentDialog.ActionType.SWITCH,
                0L
            ).show(supportFragmentManager, "switchTruckDialogFragment")
            return
        } else {
            val deactivatedEquipment = ArrayList<Asset>()

            selectedVehicle?.let {
                if (!it.isActive) {
                    deactivatedEquipment.add(it)
                }
            }

            // Today's attached trailers are resolved to Asset objects by id. Ids that
            // equipmentUtil cannot find are skipped without a message.
            val czar = userSession.driverDailyCache
            val attached = czar.getDaily(RDateTime.now()).trailersAttached
            val attachedEquipment = ArrayList<Asset>()
            val equipmentUtil: EquipmentUtil = this.equipmentUtil

            attached.forEach {
                equipmentUtil.getEquipmentById(it.id)?.let { i ->
                    attachedEquipment.add(i)
                }
            }

            attachedEquipment.forEach {
                if (!it.isActive) deactivatedEquipment.add(it)
            }

            // Any inactive vehicle or trailer stops the connection attempt and shows the alert
            // listing them all.
            if (deactivatedEquipment.isNotEmpty()) {
                showDeactivatedDeletedEquipmentAlert(deactivatedEquipment)
                return
            } else if (vbusConnectionChangedEvents.value.connectionStatus.isConnecting) {
                Timber.tag(TAG).d("VtActivity.connectToVbusDevice finishing isVbusConnecting()==true")

                // An attempt that is still connecting is stopped before the chain starts again, so
                // two connection attempts do not run at once.
                appComponent.appUtils.stopVbusService(
                    userSession,
                    false
                )
            }

            // VbusConnectionDialogChain is a shared instance, so it is pointed at this activity's
            // fragment manager before use. The `!!` holds because the null case returned in the
            // earlier branch.
            VbusConnectionDialogChain.instance.apply {
                fragmentManager = supportFragmentManager

                setSelectedVehicle(this@VtActivity.selectedVehicle!!)
                showVbusAutoConnectDialog(appContext)
            }
            Timber.tag(TAG).d("VtActivity.connectToVbusDevice finishing")
        }
    }

    /**
     * The badge appears only for an identified driver with HOS enabled and pending requests.
     * Before the menu is prepared there is nothing to toggle.
     */
    fun toggleEditSuggestionsMenuIndicator() {
        if (menuEditSuggestionsIndicator != null) {
            menuEditSuggestionsIndicator!!.isVisible = (
                    enabledVtFeatures.isHosEnabled(devicePrefs)
                            && hasPendingRequests
                            && !userSession.isUnidentifiedDriver
                            && userSession.isDriver)
        }
    }

    /**
     * Three states: connected shows the connected icon, connecting shows a progress view that
     * cancels the request when tapped, and anything else shows the disconnected icon. The action
     * view is cleared in the icon states because an action view replaces the icon.
     */
    fun toggleVbusConnectionMenuIndicator() {
        if (menuVbusConnectionIndicator != null) {
            if (isVbusConnected) {
                menuVbusConnectionIndicator!!.actionView = null
                menuVbusConnectionIndicator!!.setIcon(R.drawable.ic_vbus_connected_white_36dp)
            } else {
                if (vbusConnectionChangedEvents.value.connectionStatus.isConnecting) {
                    val actionView =
                        View.inflate(
                            this@VtActivity,
                            R.layout.vbus_indeterminate_progress_action,
                            null
                        )

                    actionView.setOnClickListener {
                        vtLocalBroadcastEvents.publishCancelVbusRequest()
                    }
                    menuVbusConnectionIndicator!!.actionView = actionView
                } else {
                    menuVbusConnectionIndicator!!.actionView = null
                    menuVbusConnectionIndicator!!.setIcon(R.drawable.ic_vbus_disconnected_white_36dp)
                }
            }
        }
    }

    /**
     * Shows or hides the malfunction and diagnostic menu indicators.
     */
    fun toggleMalfunctionDiagnosticMenuIndicator() {
        if (menuMalfunctionIndicator == null || menuDiagnosticIndicator == null) {
            // Nothing to do until the menu is initialized from onPrepareOptionsMenu
            return
        }

        // Without a selected vehicle id, both items keep whatever icon and visibility they already
        // had.
        val selectedVehicleId = appState.selectedVehicleId ?: return

        val showMalfunctionDialog =
            View.OnClickListener {
                showMalfsOrDiagsDialog(
                    MalfunctionDiagType.MALFUNCTIONS
                )
            }
        val showDiagnosticsDialog =
            View.OnClickListener { showMalfsOrDiagsDialog(MalfunctionDiagType.DIAGNOSTICS) }

        menuMalfunctionIndicator?.setIcon(R.drawable.ic_action_m)

        // Re-subscribing after dispose keeps one observer per item. This method runs on every menu
        // preparation and every malfunction event.
        malfunctionIndicatorSubscription?.dispose()
        malfunctionIndicatorSubscription = eldMalfunctionDao.getHasMalfunctionsObservable(userServerId, selectedVehicleId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { hasMalfunctions ->
                    if (hasMalfunctions) {
                        menuMalfunctionIndicator!!.isVisible = true
                    } else {
                        menuMalfunctionIndicator!!.isVisible = false
                    }
                }
            )

        menuDiagnosticIndicator?.setIcon(R.drawable.ic_action_d)
        diagnosticIndicatorSubscription?.dispose()
        diagnosticIndicatorSubscription = eldMalfunctionDao.getHasDiagnosticsObservable(userServerId, selectedVehicleId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { hasDiagnostics ->
                    if (hasDiagnostics) {
                        menuDiagnosticIndicator!!.isVisible = true
                    } else {
                        menuDiagnosticIndicator!!.isVisible = false
                    }
                }
            )

        // When an alert is unread, the static icon is replaced by an animated action view whose
        // click opens the same malfunction list as the menu item. It is reset first, so a fresh
        // view is inflated each time.
        if (devicePrefs.hasUnreadMalfunctionAlert(userSession)) {
            stopAnimatedUnreadMalfunctionMenuItem()
            menuMalfunctionIndicator?.also {
                val actionView = View.inflate(
                    this@VtActivity,
                    R.layout.eld_malfunction_action_animated,
                    null
                ).apply {
                    setOnClickListener { showMalfunctionDialog.onClick(it) }
                }
                it.actionView = actionView
            }
        } else {
            stopAnimatedUnreadMalfunctionMenuItem()
        }

        // The diagnostics indicator follows the same steps with its own unread flag, layout and
        // dialog type.
        if (devicePrefs.hasUnreadDiagnosticsAlert(userSession)) {
            stopAnimatedUnreadDiagMenuItem()
            menuDiagnosticIndicator?.also {
                val actionView = View.inflate(
                    this@VtActivity,
                    R.layout.eld_diagnostic_action_animated,
                    null
                ).apply {
                    setOnClickListener { showDiagnosticsDialog.onClick(it) }
                }
                it.actionView = actionView
            }
        } else {
            stopAnimatedUnreadDiagMenuItem()
        }
    }

    /**
     * A check that is still running is not started again. The job runs in applicationScope, so it
     * continues after this activity is destroyed.
     */
    fun checkEldMalfunctions() {
        if (checkEldMalfunctionJob?.isActive == true) return

        checkEldMalfunctionJob = applicationScope.launch {
            malUtil.checkEldMalfunctions(
                userSession,
                enabledVtFeatures
            )
        }
    }

    /**
     * Used once after the splash launch. It only adds the animated views when the DAO reports
     * true; a false emission never hides or resets the items. The two subscriptions are not kept
     * in fields.
     */
    fun showMalfsOrDiagsIndicator() {
        appState.selectedVehicleId?.let { vehicleId ->
            eldMalfunctionDao.getHasMalfunctionsObservable(userServerId, vehicleId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { hasMalfunctions ->
                        if (hasMalfunctions) {
                            val actionView =
                                View.inflate(
                                    this@VtActivity,
                                    R.layout.eld_malfunction_action_animated,
                                    null
                                )
                            actionView.setOnClickListener {
                                showMalfsOrDiagsDialog(MalfunctionDiagType.MALFUNCTIONS)
                            }
                            menuMalfunctionIndicator?.actionView = actionView
                        }
                    }
                )

            eldMalfunctionDao.getHasDiagnosticsObservable(userServerId, vehicleId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { hasDiagnostics ->
                        if (hasDiagnostics) {
                            val actionView =
                                View.inflate(
                                    this@VtActivity,
                                    R.layout.eld_diagnostic_action_animated,
                                    null
                                )
                            actionView.setOnClickListener {
                                showMalfsOrDiagsDialog(MalfunctionDiagType.DIAGNOSTICS)
                            }
                            menuDiagnosticIndicator?.actionView = actionView
                        }
                    }
                )
        }
    }

    fun showMalfsOrDiagsDialog(type: MalfunctionDiagType) {
        // When no vehicle is selected, vehicle id 0 is passed to the dialog. The dialog is shown
        // without a tag, so repeated taps can open more than one.
        val vehicleId = appState.selectedVehicleId ?: 0L
        val dialog = MalfunctionListDialog.newInstance(vehicleId, type = type)
        dialog.show(supportFragmentManager, null)
    }

    /**
     * Restores the plain icon by removing the animated action view, which otherwise takes the
     * icon's place.
     */
    fun stopAnimatedUnreadMalfunctionMenuItem() {
        menuMalfunctionIndicator?.actionView = null
        menuMalfunctionIndicator?.setIcon(R.drawable.ic_action_m)
    }

    fun stopAnimatedUnreadDiagMenuItem() {
        menuDiagnosticIndicator?.actionView = null
        menuDiagnosticIndicator?.setIcon(R.drawable.ic_action_d)
    }

    /**
     * Called at start of day and after the logout dialog opens, when vbus is not connected in the
     * Canadian operating zone.
     */
    fun showMissingVbusConnectionNotification() {
        val message = appContext.getString(
            R.string.eld_unable_to_establish_link_warning_message
        )
        activityInitializerFactory.sendMissingVbusConnectionDialog(
            supportFragmentManager,
            message,
            false
        )
    }

    /**
     * @param lastDeferralWarningTimestamp changes lastDeferralWarningTimestamp for dialog to be displayed
     */
    fun showOffDutyDeferralWarningDialog(lastDeferralWarningTimestamp: RDateTime = RDateTime.now()) {
        // The timestamp is stored before any check. Even a call that ends up showing nothing makes
        // onHosAlgChanged wait 30 seconds before trying again.
        this.lastDeferralWarningTimestamp = lastDeferralWarningTimestamp

        if (userPrefs.operatingZone.isCanada()) {
            val startOfDayDateTime =
                rHosAlg.toStartOfDayDateTime(lastDeferralWarningTimestamp)
            val daily = userSession.driverDailyCache.getDaily(startOfDayDateTime)
            // Only a daily marked as deferral day 2 can produce the warning.
            if (!daily.canOffDutyDeferDay.isDay2()) {
                return
            }

            // Don't show the alert if the driver missed day 1 of deferral.
            @Suppress("UNCHECKED_CAST")
            if ((rHosAlg as RHosAlgCan).canContinueDay1Deferral(startOfDayDateTime)) {
                val todayDaily = daily.toStartOfDay()
                // The hours sum covers the start of today up to now. The drive limits come from
                // the cargo type and the daily's Canadian cycle, and together they give the
                // off-duty limits reported at the stored timestamp.
                val sum = rHosAlg.calcHosSum(todayDaily, RDateTime.now())
                val limits = RDriveLimits.getDriveLimits(
                    userPrefs.cargo,
                    daily.getCycle(RCountry.Canada)
                )
                val offDutyWarning = rHosAlg.getCanPairOffDutyLimits(
                    lastDeferralWarningTimestamp,
                    sum,
                    limits
                )
                activityInitializerFactory.sendDeferralWarningDialog(
                    supportFragmentManager,
                    offDutyWarning
                )
            }
        }
    }

    /**
     * Connect button on the vbus notification bar; same path as tapping the disconnected toolbar
     * icon.
     */
    override fun onConnectVbusBtn() {
        connectToVbusDevice()
    }

    /**
     * Disable button on the personal conveyance/yard moves bar. The regulation mode is null when
     * no vehicle is selected.
     */
    override fun onDisableBtn() {
        appUtils.showDisableYmPcDialog(
            appContext,
            userSession,
            selectedVehicle?.getRegulationMode(acctPropUtils),
            supportFragmentManager
        )
    }

    override fun onManageBtn() {
        ManageCoDriversDialog().show(supportFragmentManager, "ManageCoDriversDialog")
    }

    /**
     * With more than one session, the current userSession is made the foreground account first,
     * and then logout begins for the chosen account.
     */
    override fun onLogoutConfirm(
        dialog: DialogFragment,
        accountToLogout: Account,
        createOffDutyOnLogout: Boolean,
        disconnectFromVbusOnLogout: Boolean
    ) {
        if (appState.allUserSessions.size > 1) {
            appState.switchForegroundVtAccount(userSession)
        }
        appState.beginLogout(
            accountToLogout,
            supportFragmentManager,
            createOffDutyOnLogout,
            disconnectFromVbusOnLogout
        )
    }

    /**
     * Uses the same equipment collection as connectToVbusDevice, but only for an identified driver
     * user. The alert is skipped after state is saved, because showing a fragment then makes the
     * fragment manager throw IllegalStateException.
     */
    fun checkDeactivatedDeletedEquipment() {
        val userUtils = appComponent.userUtils
        val isDriverUser = userSession.isDriver && userUtils.isDriverUser(userPrefs)

        if (isDriverUser && !userSession.isUnidentifiedDriver) {
            val deactivatedEquipment = ArrayList<Asset>()

            selectedVehicle?.let {
                if (!it.isActive) deactivatedEquipment.add(it)
            }

            val czar = userSession.driverDailyCache
            val attached = czar.getDaily(RDateTime.now()).trailersAttached
            val attachedEquipment = ArrayList<Asset>()
            val equipmentUtil: EquipmentUtil = this.equipmentUtil

            attached.forEach {
                equipmentUtil.getEquipmentById(it.id)?.let { i ->
                    attachedEquipment.add(i)
                }
            }

            attachedEquipment.forEach {
                if (!it.isActive) deactivatedEquipment.add(it)
            }

            if (deactivatedEquipment.isNotEmpty() && !supportFragmentManager.isStateSaved) {
                showDeactivatedDeletedEquipmentAlert(deactivatedEquipment)
            }
        }
    }

    /**
     * Does nothing while a message dialog or the switch-truck dialog is already showing, so
     * repeated calls from onResume and connect attempts do not stack alerts.
     */
    fun showDeactivatedDeletedEquipmentAlert(deactivatedEquipment: ArrayList<Asset>) {
        val showingMessageDialog =
            supportFragmentManager.findFragmentByTag("messageDialogFragment")
        val showingTruckDialog =
            supportFragmentManager.findFragmentByTag("switchTruckDialogFragment")

        if (showingMessageDialog != null || showingTruckDialog != null) return

        val args = Bundle()
        args.putBoolean("EXTRA_IS_CANCELABLE", false)
        // Example: inactive equipment named T1 and TR9 produces "T1 and TR9", which is inserted
        // into the deactivated-equipment message.
        val equipmentText = deactivatedEquipment.joinToString(separator = " and ") { it.name }
        val title = appContext.getString(R.string.invalid_equipment)
        val message = String.format(
            appContext.getString(R.string.deactivated_equipment_msg),
            equipmentText
        )

        val msgDialog = MessageDialog.newInstance(title, message, null, args)
        msgDialog.retainInstance = false

        // Confirming opens the switch-equipment dialog under the tag that the guard above checks,
        // so no new alert appears while the user is choosing.
        msgDialog.listener = object : MessageDialog.AbstractMessageDialogListener() {
            override fun onConfirm(dialogId: String?) {
                SwitchEquipmentDialog.newInstance(
                    true,
                    null,
                    true,
                    SwitchEquipmentDialog.ActionType.SWITCH,
                    0L
                ).show(supportFragmentManager, "switchTruckDialogFragment")
            }

            override fun onMessageDialogCancel(dialogId: String?) {}
            override fun onMessageDialogDestroy(dialogId: String?) {}
            override fun onMessageDialogDismiss(dialogId: String?) {}
        }

        msgDialog.show(supportFragmentManager, "messageDialogFragment")
    }

    /**
     * Reads the foreground session's user from the DAO. If that user is inactive or deleted while
     * this screen is resumed, a non-cancelable warning appears whose confirm button opens the
     * logout dialog.
     */
    fun checkUserIsActive() {
        val userDao: AbstractDao<*> = appComponent.userDao

        val foregroundSession = appState.foregroundSession

        val user = userDao.getByServerId(foregroundSession.getUserServerId()) as User?

        if (user != null && user.isInactiveOrDeleted && isActivityResumed) {
            displayDriverWarningAndLogoutDriver(
                foregroundSession.androidAccount,
                appContext.getString(R.string.driver_account_deactivated),
                appContext.getString(R.string.driver_account_deactivated_msg)
            )
        }
    }

    /**
     * A foreground user with no enabled features gets the same warning-then-logout path as a
     * deactivated user.
     */
    fun checkUserEnabledFeature() {
        val foregroundSession = appState.foregroundSession

        val enabledFeature = appComponent.userUtils.getEnabledFeatures(
            foregroundSession.getUserServerId()
        )

        if (enabledFeature.isEmpty() && isActivityResumed) {
            val account = foregroundSession.androidAccount
            val title = appContext.getString(R.string.error)
            val message = appContext.getString(R.string.error_login_failed_no_enabled_feature)
            displayDriverWarningAndLogoutDriver(
                account, title, message
            )
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is confirming, which opens the logout
     * dialog. Both callers pass the foreground session's Android account.
     */
    fun displayDriverWarningAndLogoutDriver(
        account: Account?,
        title: String?,
        message: String?
    ) {
        val args = Bundle()
        args.putBoolean("EXTRA_IS_CANCELABLE", false)
        val dialog =
            MessageDialog.newInstance(title, message, null, args)
        dialog.retainInstance = false

        dialog.listener = object : MessageDialog.AbstractMessageDialogListener() {
            override fun onConfirm(dialogId: String?) {
                launchLogoutDialog(account!!)
            }

            override fun onMessageDialogCancel(dialogId: String?) {}
            override fun onMessageDialogDestroy(dialogId: String?) {}
            override fun onMessageDialogDismiss(dialogId: String?) {}
        }
        dialog.show(supportFragmentManager, null)
    }

    /**
     * Finds equipment on today's daily, both trailers and the vehicle, that had a pre-trip DVIR
     * today but no post-trip one, and asks the driver about it. Confirming adds a "not performed"
     * remark for each such item, but only if some of them lack one.
     */
    private fun checkPostTripDvirPerformed() {
        val dailyCache = userSession.driverDailyCache
        val today = dailyCache.getDaily(RDateTime.now())

        val dvirUtil: DvirUtil = appComponent.dvirUtil
        val rHosAlg = userSession.rHosAlg
        val now = RDateTime.now()
        val interval = KotlinxInterval(today.toStartOfDay(), today.toEndOfDay())
        val assets = mutableListOf<Asset>()

        assets.addAll(today.trailersAttached)
        today.vehicle?.also { assets.add(it) }

        // Equipment with a pre-trip DVIR but no post-trip DVIR today
        val equipmentWithMissingPostTrip = ArrayList<Asset>()
        for (equipment in assets) {
            if (!dvirUtil.didPerformedDvirForInspectionType(
                    equipment.id, userPrefs.userServerId, interval,
                    InspectionType.POST_TRIP
                ) && dvirUtil.didPerformedDvirForInspectionType(
                    equipment.id, userPrefs.userServerId, interval,
                    InspectionType.PRE_TRIP
                )
            ) {
                equipmentWithMissingPostTrip.add(equipment)
            }
        }

        // True when some of that equipment has no active "not performed" remark yet
        val missingPostTripRemark = equipmentWithMissingPostTrip.any { equipment ->
            val histories = rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().getFilteredHistoryForDriver(
                interval.start, interval.end, false, false, false, true
            )
            histories.none { history ->
                (history.eventType == Remark || history.eventType == PostTripDvirNotPerformed) &&
                        history.recordStatus == RecordStatus.Active &&
                        history.note.startsWith("Post-trip DVIR not performed for ") &&
                        history.note.contains("${equipment.assetType.name} ${equipment.name}")
            }
        }

        // The question appears whenever equipment is missing a post-trip DVIR, even if every
        // remark already exists; in that case confirming adds nothing.
        if (equipmentWithMissingPostTrip.isNotEmpty()) {
            val title = appContext.getString(R.string.post_trip)
            val message = appContext.getString(R.string.warning_perform_post_trip_dvir)
            val yes = appContext.getString(R.string.yes)
            val no = appContext.getString(R.string.no)
            val dialog =
                ConfirmationDialog.newInstance(
                    title,
                    ConfirmationDialog.ConfirmType.INFO,
                    message,
                    yes,
                    no
                )
            dialog.listener = object : ConfirmationDialog.AbstractConfirmationDialogListener() {
                override fun onConfirm(dialogId: String?) {
                    if (missingPostTripRemark) {
                        /* Add post trip remark for each equipment that doesn't have post trip DVIR  **/
                        equipmentWithMissingPostTrip.forEach { equipment ->
                            applicationScope.launch {
                                appComponent.eventFactory.createPostTripDvirNotPerformedRemarkEvent(
                                    userSession,
                                    vbusChangedEvents.value.vbusData,
                                    "Post-trip DVIR not performed for ${equipment.assetType.name} ${equipment.name}",
                                    now
                                )
                            }
                        }
                    }
                }

                override fun onCancel(dialogId: String?) {}
                override fun onDestroy(dialogId: String?) {}
                override fun onDismiss(dialogId: String?) {}
            }
            dialog.show(supportFragmentManager, "PerfPostTripDvir")
        }
    }

    /**
     * The set-up order matters: window feature, then super.onCreate, then the permission check,
     * then the appComponent fields. Everything after depends on those lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        var savedInstanceStateNew: Bundle? = savedInstanceState
        // An activity started with a bundle under INTENT_ARGS_BUNDLE and no real saved state
        // treats that bundle as its saved state.
        if (intent.hasExtra(INTENT_ARGS_BUNDLE) && savedInstanceStateNew == null) {
            savedInstanceStateNew = intent.getBundleExtra(INTENT_ARGS_BUNDLE)
        }

        // Window features have to be requested before content is added, so this comes before
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)
        super.onCreate(savedInstanceStateNew)

        // When required permissions are missing, the user is sent to PermissionsActivity and this
        // activity is closed.
        if (!appContext.checkPermission(VtPermission.requiredPermissions)) {
            startActivity(Intent(this, PermissionsActivity::class.java))
            finish()
        }

        acctPropUtils = appComponent.accountPropertyUtil
        driverDailyUtil = appComponent.driverDailyUtil
        driverHistoryDao = appComponent.driverHistoryDao
        eldMalfunctionDao = appComponent.eldMalfunctionDao
        equipmentUtil = appComponent.equipmentUtil
        enabledVtFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
        lockScreenSpeedThresholdKph = acctPropUtils.eldSpeedThresholdKm

        eldLoginLogoutEvents = appComponent.driverEvents.loginLogoutEvents
        malfunctionEvents = appComponent.driverEvents.malfunctionEvents

        vehicleUpdatedEvents = appComponent.vehicleEvents.vehicleUpdatedEvents

        vtLocalBroadcastEvents = appComponent.vtLocalBroadcastEvents

        forceLogoutEvents = vtLocalBroadcastEvents.forceLogoutEvents
        willPairWarningEvents = vtLocalBroadcastEvents.willPairWarningEvents
        httpCapturedExceptionEvents = vtLocalBroadcastEvents.httpCapturedExceptionEvents

        activityInitializerFactory = appComponent.activityInitializerFactory.create()

        if (savedInstanceStateNew != null) {
            showPendingEldDialogs =
                savedInstanceStateNew.getBoolean(ARG_SHOW_PENDING_ELD_DIALOGS, false)
        }

        // The crash handler is installed only when the foreground user asked for uncaught
        // exceptions to be logged. It is not installed again if one of the same type is already in
        // place.
        if (applicationContext.applicationState.optionalForegroundSession?.userPrefs?.logUncaughtExceptions == true
            && Thread.getDefaultUncaughtExceptionHandler() !is VTUncaughtExceptionHandler
        ) {
            Thread.setDefaultUncaughtExceptionHandler(VTUncaughtExceptionHandler())
        }

        VtGlobals.keepScreenOn(this, userPrefs)

        hasPendingRequests = PendingEditsUtil.hasPendingRequests(
            appState,
            devicePrefs,
            driverHistoryDao,
            enabledVtFeatures,
            userSession
        )

        permissionHelper = PermissionHelper(this)

        showDriverLogs = userPrefs.showDriverLogs

        // The notification bar view is created and given its listener here, but it joins the view
        // tree only in onStart.
        generalHOSNotificationBars = GeneralHOSNotificationBars(this, null).apply {
            listener = this@VtActivity
        }
        toggleManageCoDriverBar()

        // Start-of-day dialogs
        if (intent.getIntExtra("launch_type", -1) == 0 ||
            intent.getBooleanExtra("HOS_SHOW_START_OF_DAY_DIALOGS", false)
        ) {
            // Turning these flags on means showEldDialogs, called just below, shows the personal
            // conveyance and yard moves warnings again.
            if (isPersonalConveyance) {
                devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
            }

            if (isYardMoves) {
                devicePrefs.setShowYardMovesWarningDialog(userSession, true)
            }

            if (!isVbusConnected && userPrefs.operatingZone.isCanada()) {
                showMissingVbusConnectionNotification()
            }

            showEldDialogs()

            val enabledFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
            if (!userSession.isDriver && !enabledFeatures.isDvirOnly()) {
                startActivity(
                    Intent(
                        appContext, AdminAccountWarningActivityDialog::class.java
                    ), null
                )
            }

            // Example: attached trailers named A and B produce the reminder prefix followed by "A,
            // B".
            if (acctPropUtils.showTrailerReminder) {
                val attachedEquipment =
                    equipmentUtil.getEquipmentByAssetIds(userPrefs.attachedTrailerIds)
                if (attachedEquipment.isNotEmpty()) {
                    val prefix = appContext.getString(R.string.trailer_reminder_message_prefix)
                    val message =
                        attachedEquipment.joinToString(prefix = prefix, separator = ", ") { it.name }
                    val title = appContext.getString(R.string.trailer_reminder_title)
                    MessageDialog.newInstance(title, message)
                        .show(supportFragmentManager, null)
                }
            }

            showAuthorizedPmYmNotification()

            val userUtils = appComponent.userUtils
            // The vehicle prompt is considered only for a driver user viewing logs, when no
            // selection dialog is open and the driver is not currently driving.
            if (userUtils.isDriverUser(userPrefs) &&
                userPrefs.showDriverLogs &&
                supportFragmentManager.findFragmentByTag(SELECT_VEHICLE_TAG) == null &&
                rHosAlg.currentDutyStatusEvent.eventType !is Driving
            ) {
                var showDialogOnLogin = false

                // When appState has no vehicle, the vehicle on today's daily (by local date) is
                // used instead.
                var vehicle = appState.selectedVehicle
                if (vehicle == null) {
                    val czar = userSession.driverDailyCache
                    val todayDate = Clock.System.now()
                        .toLocalDateTime(KotlinxTimeZone.getDefault().inner).date
                    val today = czar.getDaily(KotlinxLocalDate(todayDate))
                    vehicle = today.vehicle
                }

                // The prompt appears only for the background session. It appears when no vehicle
                // is known and "none" was not chosen, or when the account forces a switch at login
                // and appState has no vehicle. Example: today's daily has a vehicle, forced switch
                // is on, and appState has none, so the prompt opens.
                if (vehicle != null ||
                    !devicePrefs.isVehicleNoneSelected(userServerId)
                ) {
                    if (userSession == appState.backgroundSession &&
                        (vehicle == null || (acctPropUtils.forceSwitchVehicleOnLogin && appState.selectedVehicle == null))
                    ) {
                        showDialogOnLogin = true
                    }
                }

                if (showDialogOnLogin) {
                    val switchEquipmentDialog = SwitchEquipmentDialog.newInstance(
                        true,
                        null,
                        true,
                        SwitchEquipmentDialog.ActionType.SELECT
                    ).apply {
                        // The selection dialog cannot be dismissed; the driver has to choose
                        // equipment or manage co-drivers.
                        isCancelable = false
                        onManageClickListener = object : SwitchEquipmentDialog.OnManageEquipmentClickListener {
                            override fun onManageEquipmentClick() {
                                ManageCoDriversDialog().show(
                                    supportFragmentManager,
                                    "ManageCoDriversDialog"
                                )
                            }
                        }
                    }

                    switchEquipmentDialog.show(supportFragmentManager, SELECT_VEHICLE_TAG)
                }
            }
        }

        // After the splash screen, a sync of all object types is requested: a full sync if a full
        // sync was forced, otherwise incremental. The force flag is then cleared, so only one
        // launch gets a full sync.
        if (intent.getBooleanExtra("from_splash_screen", false)) {
            val requestType =
                if (devicePrefs.getForceFullSyncOnAppLaunch()) {
                    SyncRequestType.FULL_SYNC
                } else {
                    SyncRequestType.INCREMENTAL_SYNC
                }
            appComponent.syncHelper.createSyncRequest(
                userSession.androidAccount,
                ServerObjectType.ALL,
                requestType
            )
            devicePrefs.setForceFullSyncOnAppLaunch(false)
            checkEldMalfunctions()
            showMalfsOrDiagsIndicator()
        }

        intent.removeExtra("launch_type")
        intent.removeExtra("from_splash_screen")

        if (!appUtils.isLocationEnabled()) {
            // Warn the user that location is disabled
            val contentView = findViewById<View>(android.R.id.content)
            val locationDisabledMessage =
                appContext.getString(R.string.warning_location_is_disabled)
            val snackBarHelper = SnackBarHelper(this, contentView, locationDisabledMessage)
            snackBarHelper.setSnackBarDuration(15000)
            snackBarHelper.showSnackBar()
        }

        // These collectors live in lifecycleScope for the whole time the activity is created, not
        // just while resumed. That is why handlers such as toggleLockScreen check
        // isActivityResumed themselves.
        vehicleUpdatedEvents
            .onEach { setSelectedVehicle(appState.selectedVehicle) }
            .launchIn(lifecycleScope)

        vbusChangedEvents
            .onEach { processVbusChangedEvent(it) }
            .launchIn(lifecycleScope)

        vbusConnectionChangedEvents
            .onEach { processConnectionChanged(it) }
            .launchIn(lifecycleScope)

        malfunctionEvents
            .onEach { toggleMalfunctionDiagnosticMenuIndicator() }
            .launchIn(lifecycleScope)

        eldLoginLogoutEvents
            .onEach { toggleManageCoDriverBar() }
            .launchIn(lifecycleScope)

        // Each force-logout event carries the Android Account to warn about.
        forceLogoutEvents
            .onEach { activityInitializerFactory.sendForceLogoutWarn(it as Account) }
            .launchIn(lifecycleScope)

        willPairWarningEvents
            .onEach { showWillPairWarningDialog() }
            .launchIn(lifecycleScope)

        httpCapturedExceptionEvents
            .onEach { Timber.tag(TAG).w(it as? Throwable) }
            .launchIn(lifecycleScope)

        // Observes the current user's record, using id -1 when the user is not found locally. The
        // LiveData is tied to this activity's lifecycle, and null emissions are ignored.
        appComponent.userDao.observeModel(
            appComponent.userDao.getByServerId(
                userServerId
            )?.id
                ?: -1L
        ).observe(this) { user ->
            if (user == null) return@observe

            // The old ELD state is captured before reloading the features, so that a switch from
            // off to on, or from on to DVIR-only, can be detected.
            val wasEldEnabled = enabledVtFeatures.isEldEnabled(devicePrefs)
            enabledVtFeatures = appComponent.userUtils.getEnabledFeatures(userServerId)
            checkUserIsActive()
            checkUserEnabledFeature()

            if (appState.allUserSessions.isNotEmpty()) {
                if (!wasEldEnabled && enabledVtFeatures.isEldEnabled(devicePrefs)) {
                    // ELD was just enabled: restart if permissions are missing
                    if (!baseContext.checkPermission(VtPermission.requiredPermissions)) {
                        if (userPrefs.showDriverLogs) {
                            if (appComponent.accountGeneral.getUnidentifiedAccount() == null) {
                                runBlocking {
                                    with(UnidentifiedDriverCreation(this@VtActivity)) { createUnidentifiedDriver() }
                                }
                            } else {
                                appState.setupUnidentifiedDriverSession()
                            }
                        }
                        startActivity(Intent(appContext, StartMainActivity::class.java))
                        finish()
                        return@observe
                    }
                    invalidateOptionsMenu()
                } else if (wasEldEnabled && enabledVtFeatures.isDvirOnly()) {
                    invalidateOptionsMenu()
                }
            }

            // The vbus bar is hidden for DVIR-only accounts and whenever ELD is off or the user is
            // not a driver. The PC/YM bar just below follows the same kind of rule, using HOS
            // instead of ELD.
            if (enabledVtFeatures.isDvirOnly() ||
                !(enabledVtFeatures.isEldEnabled(devicePrefs) && userSession.isDriver)
            ) {
                generalHOSNotificationBars.vbusNotificationBar.visibility = View.GONE
            }

            if (!enabledVtFeatures.isHosEnabled(devicePrefs) ||
                !userSession.isDriver ||
                enabledVtFeatures.isDvirOnly()
            ) {
                generalHOSNotificationBars.PCYMnotificationbar.visibility = View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.actionbar_menu, menu)
        return true
    }

    /**
     * The dialog opens only for an identified driver viewing logs, with HOS enabled and pending
     * requests. Its callback recomputes the pending state and refreshes the badge once the user is
     * done.
     */
    fun showEditSuggestionsDialog() {
        if (enabledVtFeatures.isHosEnabled(devicePrefs)
            && userSession.isDriver
            && hasPendingRequests
            && showDriverLogs
            && !userSession.isUnidentifiedDriver
        ) {
            activityInitializerFactory.sendPendingEditsDialog(supportFragmentManager) {
                hasPendingRequests = PendingEditsUtil.hasPendingRequests(
                    appState,
                    devicePrefs,
                    driverHistoryDao,
                    enabledVtFeatures,
                    userSession
                )
                toggleEditSuggestionsMenuIndicator()
            }
        }
    }

    /**
     * Disposes the lock screen timeout and both indicator subscriptions and resets the diagnostic
     * icon. Flow collectors end with lifecycleScope.
     */
    override fun onDestroy() {
        super.onDestroy()
        lockScreenTimeoutSubscription?.dispose()
        malfunctionIndicatorSubscription?.dispose()
        diagnosticIndicatorSubscription?.dispose()
        stopAnimatedUnreadDiagMenuItem()
    }

    /**
     * Opening the logout dialog also starts other checks. The post-trip DVIR question, the
     * re-armed PC/YM warnings, the ELD dialog series and the Canadian missing-vbus warning can all
     * open together with it.
     */
    fun launchLogoutDialog(account: Account) {
        val logoutDialog = LogoutDialog.newInstance(account)
        logoutDialog.show(supportFragmentManager, LOGOUT_DIALOG_TAG)

        // The state flow is taken from the newly shown dialog, so it always belongs to the latest
        // logout dialog.
        disconnectFromVbusOnLogoutState = logoutDialog.disconnectFromVbusOnLogoutState

        if (enabledVtFeatures.isDvirEnabled(devicePrefs)
            && userSession.isDriver
            && acctPropUtils.dvirPostTripReminderDialogWarning
        ) {
            checkPostTripDvirPerformed()
        }

        if (enabledVtFeatures.isHosEnabled(devicePrefs) && userSession.isDriver) {
            if (isPersonalConveyance) {
                devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, true)
            }

            if (isYardMoves) {
                devicePrefs.setShowYardMovesWarningDialog(userSession, true)
            }

            showEldDialogs()
        }

        if (!isVbusConnected &&
            userPrefs.operatingZone.isCanada()
        ) {
            showMissingVbusConnectionNotification()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While the double-tap helper reports a repeated tap, the selection is consumed and
        // ignored.
        if (!DoubleTapButtonHelper.isDoubleClicked()) {
            when (item.itemId) {
                android.R.id.home -> {
                    val upIntent = NavUtils.getParentActivityIntent(this)
                    upIntent?.let { navigateUpTo(upIntent) }
                    return true
                }

                R.id.menu_edit_suggestions -> {
                    showEditSuggestionsDialog()
                    return true
                }

                R.id.menu_logout -> {
                    launchLogoutDialog(userSession.androidAccount)
                    return true
                }

                // Unlike the other cases, this one does not return true, so the tap also goes on
                // to the superclass handler.
                R.id.menu_diagnostic_indicator, R.id.menu_malfunction_indicator -> {
                    val malfType =
                        if (item.itemId == R.id.menu_malfunction_indicator) MalfunctionDiagType.MALFUNCTIONS else MalfunctionDiagType.DIAGNOSTICS
                    showMalfsOrDiagsDialog(malfType)
                }

                R.id.menu_refresh -> {
                    val syncDialog =
                        SyncDialog.newInstance(
                            userSession.androidAccount,
                            SyncRequestType.INCREMENTAL_SYNC,
                            null,
                            true,
                            false,
                            false
                        )

                    syncDialog.show(supportFragmentManager, "com.solnonia.vtlib.sync.SyncDialog")
                    return true
                }

                R.id.menu_settings -> {
                    val settingsIntent = Intent(this, AppPreferencesActivity::class.java)
                    settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(settingsIntent)
                    return true
                }

                // While connected, a background account with a selected vehicle sees the connected
                // device's details; other accounts get the restriction error. While disconnected,
                // a tap starts the connection flow.
                R.id.vbus_connection_indicator -> {
                    if (isVbusConnected) {
                        Timber.tag(TAG).d("VtActivity.disconnectFromVbusDevice isVbusConnected()=$isVbusConnected")

                        if (!userSession.isBackgroundAccount()) {
                            displayVbusRestrictionErrorDialog()
                        } else if (
                            appState.selectedVehicle != null
                        ) {
                            val selectedVehicle =
                                appState.selectedVehicle!!

                            with (ConnectedVbusDeviceInfoDialog()) {
                                arguments = Bundle().apply {
                                    putLong(
                                        "ARG_SELECTED_VEHICLE_ID",
                                        selectedVehicle.id
                                    )
                                }

                                show(
                                    supportFragmentManager,
                                    "ConnectedVbusDeviceInfoDialog"
                                )
                            }
                        }
                    } else {
                        connectToVbusDevice()
                    }
                }
            }
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Unregistering here pairs with the registration in onResume, so preference changes made while
     * paused do not update the threshold until the next resume.
     */
    override fun onPause() {
        super.onPause()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        isActivityResumed = false
    }

    /**
     * Handles the visibility of menu items.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Menu items are adjusted only when driver logs are shown; otherwise the inflated defaults
        // stay as they are.
        if (showDriverLogs) {
            menu.findItem(R.id.menu_logout)
                .setVisible(
                    !devicePrefs.getHideLogoutButtons()
                            && !resources.getBoolean(R.bool.hide_hosDash_logout)
                            && !userSession.isUnidentifiedDriver
                )

            menu.findItem(R.id.menu_settings).setVisible(false)

            if (enabledVtFeatures.isHosEnabled(devicePrefs) && userSession.isDriver) {
                // The vbus, malfunction and diagnostic items are found only for a real,
                // non-logbook vehicle. When no such vehicle is selected the fields keep their
                // earlier value, which may be null.
                if (selectedVehicle != null &&
                    EquipmentUtil.DUMMY_VEHICLE_NONE.name != selectedVehicle?.name &&
                    selectedVehicle?.getRegulationMode(acctPropUtils) != RegulationMode.LOGBOOK
                ) {
                    menuVbusConnectionIndicator = menu.findItem(R.id.vbus_connection_indicator)
                    menuVbusConnectionIndicator?.isVisible = true

                    menuMalfunctionIndicator = menu.findItem(R.id.menu_malfunction_indicator)
                    menuDiagnosticIndicator = menu.findItem(R.id.menu_diagnostic_indicator)
                }

                menuEditSuggestionsIndicator = menu.findItem(R.id.menu_edit_suggestions)
            }

            // For DVIR-only accounts the vbus item is always hidden, even if it was made visible
            // just above.
            if (enabledVtFeatures.isDvirOnly()) {
                menuVbusConnectionIndicator = menu.findItem(R.id.vbus_connection_indicator)
                menuVbusConnectionIndicator?.isVisible = false
            }

            // The three toggles run after the items are found, so a new menu gets correct badges,
            // icons and action views right away.
            toggleEditSuggestionsMenuIndicator()
            toggleMalfunctionDiagnosticMenuIndicator()
            toggleVbusConnectionMenuIndicator()
        }

        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are also passed to the PermissionHelper created in onCreate, which tracks this
        // activity's permission requests.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun updateLockScreenSpeedThreshold() {
        // With no vehicle, or an ELD vehicle, both comparisons are true and the account's
        // threshold in km is used. AOBRD and logbook vehicles use the user's own threshold if
        // allowed, otherwise the account's, multiplied by the km factor for the user's odometer
        // unit.
        lockScreenSpeedThresholdKph = if (selectedVehicle?.getRegulationMode(acctPropUtils) != RegulationMode.AOBRD &&
            selectedVehicle?.getRegulationMode(acctPropUtils) != RegulationMode.LOGBOOK) {
                acctPropUtils.eldSpeedThresholdKm
        } else {
            val eldSpeedThresholdMph: Double = if (userPrefs.canSetAobrdSpeedThreshold) {
                userPrefs.aobrdSpeedThreshold.toDouble()
            } else {
                acctPropUtils.aobrdSpeedThreshold.toDouble()
            }

            eldSpeedThresholdMph * VtGlobals.convUnitToKm(userPrefs.odometerUnits)
        }
    }

    fun displayVbusRestrictionErrorDialog() {
        ErrorDialog.newInstance(appContext.getString(R.string.this_action_can_be_done_by_primary_driver))
            .show(supportFragmentManager, "VbusRestrictionErrorDialog")
    }

    /**
     * Shows the manage co-drivers bar when the foreground user is a co-driver.
     */
    fun toggleManageCoDriverBar() {
        // A foreground co-driver sees a bar with their full name and a manage button; the
        // background driver's bar is hidden.
        val isMainAccount = userSession.isBackgroundAccount()
        if (!isMainAccount) {
            val userUtils = appComponent.userUtils
            val driverName = userUtils.getFullName(userSession.userPrefs.userServerId)

            val managecodriverTv: TextView =
                generalHOSNotificationBars.findViewById(R.id.ManageCoDriversTv)

            val manageBtn: Button =
                generalHOSNotificationBars.findViewById(R.id.manageBtn)

            val template = generalHOSNotificationBars.context
                .getString(R.string.hos_manage_co_driver_bar_label)

            managecodriverTv.text = String.format(template, driverName)

            generalHOSNotificationBars.manageCodriversBar.visibility = View.VISIBLE
            manageBtn.visibility = View.VISIBLE
        } else {
            generalHOSNotificationBars.manageCodriversBar.visibility = View.GONE
        }
    }

    /**
     * Shows the series of ELD reminders, and is skipped entirely once state is saved. The order
     * is: PC warning, YM warning, exempt driver, deferral, edit suggestions, missing locations,
     * uncertified logs, will-pair. After all of them it clears showPendingEldDialogs.
     */
    fun showEldDialogs() {
        if (supportFragmentManager.isStateSaved ||
            !enabledVtFeatures.isHosEnabled(devicePrefs) ||
            enabledVtFeatures.isDvirOnly() ||
            !userSession.isDriver
        ) {
            return
        }

        val currentVbusConnectionStatus = vbusConnectionChangedEvents.value.connectionStatus
        val currentSelectedVehicle = appState.selectedVehicle
        // In Canada, an ELD vehicle that is not connected gets no PC warning. It is shown
        // everywhere else, in internal debug mode, or once vbus connects.
        if (devicePrefs.isDebugModeInternal() ||
            !userPrefs.country.isCanada() ||
            currentSelectedVehicle?.getRegulationMode(acctPropUtils) != RegulationMode.ELD ||
            currentVbusConnectionStatus.isConnected
        ) {
            val czar = userSession.driverDailyCache
            val today = czar.getDaily(RDateTime.now())
            // The PC warning also requires that the PC limit has not been reached today and that
            // its show flag is set.
            if (today.canPCLimitReachedTs == null && isPersonalConveyance &&
                devicePrefs.showPersonalConveyanceWarningDialog(userSession)
            ) {
                activityInitializerFactory.sendPcWarningDialog()
            }
        }

        if (devicePrefs.isDebugModeInternal() ||
            !userPrefs.country.isCanada() ||
            currentSelectedVehicle?.getRegulationMode(acctPropUtils) != RegulationMode.ELD ||
            currentVbusConnectionStatus.isConnected
        ) {
            if (isYardMoves &&
                devicePrefs.showYardMovesWarningDialog(userSession)
            ) {
                activityInitializerFactory.sendYmWarningDialog()
            }
        }

        if (userPrefs.isExemptDriver && showDriverLogs) {
            activityInitializerFactory.sendExemptDriverDialogConfirmation(supportFragmentManager)
        }

        showOffDutyDeferralWarningDialog()
        showEditSuggestionsDialog()

        if (!userSession.isUnidentifiedDriver) {
            val czar = userSession.driverDailyCache
            val daily = czar.getDaily(RDateTime.now())
            val cycleDays =
                RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.inner
            // Example: with 7 cycle days, the range runs from 7 days before today's start to
            // today's end. Any duty-status history in that range with a missing location opens the
            // dialog.
            val start = daily.toStartOfDay().minusDays(cycleDays)
            val end = daily.toEndOfDay()

            val localHistories = rHosAlg.getMissingLocationHistories()

            val hasMissingLocForDateRange = localHistories
                .filter { it.eventType.isDutyStatusType }
                .any { it.eventTime in start..end }

            if (hasMissingLocForDateRange) {
                activityInitializerFactory.sendMissLocDialog(cycleDays)
            }
        }

        // Warn about uncertified logs from previous days
        if (!appState.foregroundSession.isUnidentifiedDriver) {
            val rHos = rHosAlg
            val warnDate = rHos.toRLocalDate(RDateTime.now())
            // Uncertified logs are checked against the days before today's date as given by the
            // algorithm.
            val uncertifiedLogs =
                !DriverDailyUtil.isPreviousDaysCertified(userSession, warnDate, false)

            if (uncertifiedLogs) {
                activityInitializerFactory.sendUncertifiedLogsDialog(supportFragmentManager)
            }
        }
        showWillPairWarningDialog()
        showPendingEldDialogs = false
    }

    /**
     * Shown each time it is called while the will-pair preference is on: from showEldDialogs and
     * from every willPairWarningEvents emission.
     */
    fun showWillPairWarningDialog() {
        if (userPrefs.willPairOffSbPeriods) {
            val warnTitle = appContext.getString(R.string.warning)
            val warnMsg = appContext.getString(R.string.will_pair_sb_enabled_warn_msg)
            val dialog = ConfirmationDialog.newInstance(
                warnTitle, ConfirmationDialog.ConfirmType.ADVISORY,
                warnMsg, appContext.getString(R.string.ok), null
            )
            dialog.listener = object :
                ConfirmationDialog.AbstractConfirmationDialogListener() {}
            dialog.show(supportFragmentManager, null)
        }
    }

    /**
     * Each mode counts as authorized only when both the account property and the user preference
     * allow it. The first slot of the template gets the personal conveyance status, the second the
     * yard moves status.
     */
    fun showAuthorizedPmYmNotification() {
        if (enabledVtFeatures.isHosEnabled(devicePrefs)
            && userSession.isDriver
            && !userSession.isUnidentifiedDriver
        ) {
            val contentView = findViewById<View>(android.R.id.content)
            val template = appContext.getString(R.string.pcym_authorize_use_notification_content)
            val modesStatus =
                arrayOf(
                    if (acctPropUtils.showPersonalConveyance &&
                        userPrefs.showPersonalConveyance
                    ) {
                        appContext.getString(R.string.authorized)
                    } else {
                        appContext.getString(R.string.not_authorized)
                    },

                    if (acctPropUtils.showYardMoves && userPrefs.showYardMoves) {
                        appContext.getString(R.string.authorized)
                    } else {
                        appContext.getString(R.string.not_authorized)
                    }
                )
            val message =
                String.format(
                    template,
                    modesStatus[0],
                    modesStatus[1]
                )

            activityInitializerFactory.sendAuthPcYm(this, message, contentView)
        }
    }

    /**
     * The bar shows whenever the driver is in personal conveyance or yard moves. Its disable
     * button needs internal debug mode or an ELD vehicle, and in Canada a vbus connection as well.
     * Example: Canada, ELD vehicle, disconnected: the bar shows with no button.
     */
    fun togglePersonalConveyanceYardMovesBar() {
        val currentVbusConnectionStatus = vbusConnectionChangedEvents.value.connectionStatus

        var showBar = devicePrefs.isDebugModeInternal() ||
                appState.selectedVehicle?.getRegulationMode(acctPropUtils) == RegulationMode.ELD

        // In Canada the button also requires a vbus connection
        if (userSession.userPrefs.operatingZone.isCanada()) {
            showBar = showBar && currentVbusConnectionStatus.isConnected
        }

        if (!isPersonalConveyance && !isYardMoves) {
            generalHOSNotificationBars.PCYMnotificationbar.visibility = View.GONE
            return
        }

        // The property is read once into a local, so the label and the button use the same value.
        val isPersonalConveyance = isPersonalConveyance
        // If we are in Personal Conveyance, the disable button is to exit it
        // If we are in Yard Moves, the disable button is to exit it
        val button = generalHOSNotificationBars.disableButton
        generalHOSNotificationBars.PCYMnotificationbar.visibility = View.VISIBLE

        val messageTv: TextView =
            generalHOSNotificationBars.findViewById(R.id.notificationMessagePCYMTV)

        if (isPersonalConveyance) {
            messageTv.setText(R.string.PersonalConveyance_label)
        } else {
            messageTv.setText(R.string.scd_yard_moves_label)
        }

        if (showBar) {
            button.visibility = View.VISIBLE
        } else {
            button.visibility = View.GONE
        }
    }

    /**
     * onStart runs every time the activity becomes visible, so the parent check makes the content
     * wrapping happen only once.
     */
    override fun onStart() {
        super.onStart()

        val contentListView =
            this@VtActivity.findViewById<View>(android.R.id.content) as ViewGroup

        val layout = LinearLayout(contentListView.getContext()).apply {
            setOrientation(LinearLayout.VERTICAL)
            setLayoutParams(
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }

        // Moves the original content into a vertical layout below the toolbar and the notification
        // bars, then puts that layout back as the first child of the content view.
        if (contentListView.childCount != 0 && generalHOSNotificationBars.getParent() == null) {
            val mainHosContentLayout: ViewGroup = contentListView.getChildAt(0) as ViewGroup
            contentListView.removeViewAt(0)

            val toolbarView = LayoutInflater.from(contentListView.getContext())
                .inflate(R.layout.settings_toolbar, contentListView, false)

            layout.addView(toolbarView)
            layout.addView(generalHOSNotificationBars)
            layout.addView(mainHosContentLayout)
            contentListView.addView(layout, 0)

            val toolbar = toolbarView.findViewById<Toolbar?>(R.id.toolbar)
            this.toolbar = toolbar
            if (toolbar != null) {
                setSupportActionBar(toolbar)
            }
            // Fix for edge to edge
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // The listener returns the insets unchanged and applies no padding to the wrapper
                // layout.
                ViewCompat.setOnApplyWindowInsetsListener(layout) { v, insets ->
                    insets
                }
            }
        }

        val actionBar = supportActionBar
        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayUseLogoEnabled(true)
        }

        // With the axis toolbar the title is hidden; otherwise the logo image is hidden.
        if (resources.getBoolean(R.bool.use_axis_toolbar)) {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        } else {
            toolbar?.findViewById<ImageView?>(R.id.logo)?.visibility = View.GONE
        }

        //custom action button to add to the toolbar.
        if (resources.getBoolean(R.bool.support_partner_app_navigation) || acctPropUtils.partnerAppNavEnabled) {
            supportActionBar?.apply {
                val actionBarLayout: View = View.inflate(
                    this@VtActivity,
                    R.layout.partner_app_nav_custom_view,
                    null
                )

                actionBarLayout.findViewById<View>(R.id.partnerAppNavigationBtn)
                    .setOnClickListener(VtActivityClickListener(this@VtActivity, 3))

                val params = ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.CENTER_VERTICAL or Gravity.END
                setCustomView(actionBarLayout, params)
                setDisplayShowCustomEnabled(true)
            }
        }
    }

    /**
     * Only when the logout sync dialog is present does a dismissed sync close this screen and hand
     * each account to the logout process.
     */
    override fun onSyncDismissed(accounts: ArrayList<Account>?) {
        for (account in accounts.orEmpty()) {
            if (supportFragmentManager.findFragmentByTag("syncDialogLogout") != null) {
                finish()
                appState.forwardAccountsToLogout(account)
            }
        }
    }

    /**
     * Does the same as onSyncDismissed for a completed sync.
     */
    override fun onSyncComplete(accounts: ArrayList<Account>?) {
        for (account in accounts.orEmpty()) {
            if (supportFragmentManager.findFragmentByTag("syncDialogLogout") != null) {
                finish()
                appState.forwardAccountsToLogout(account)
            }
        }
    }

    override fun onSyncCancelled(accounts: ArrayList<Account>?) {}

    /**
     * The shared dialog chain is pointed at this activity's fragment manager, so the most recently
     * resumed screen hosts its dialogs.
     */
    override fun onResume() {
        super.onResume()
        val vbusConnectionDialogChain: VbusConnectionDialogChain =
            VbusConnectionDialogChain.instance

        vbusConnectionDialogChain.fragmentManager = supportFragmentManager

        // The vehicle is read straight from appState, which catches changes made while this screen
        // was in the background.
        selectedVehicle = appState.selectedVehicle
        invalidateOptionsMenu()

        if (showDriverLogs && !devicePrefs.isVbusPreviouslyStarted() && !isVbusConnected) {
            showVbusConnectionBar()
        }

        if (selectedVehicle != null) {
            vbusConnectionDialogChain.setSelectedVehicle(selectedVehicle!!)
        }

        if (showDriverLogs) {
            hosAlgCollectJob?.cancel()
            // withResumed delays each algorithm update until the activity is resumed, so
            // onHosAlgChanged never shows dialogs while the screen is paused.
            hosAlgCollectJob = hosContainer.rHosAlgSharedFlow
                .onEach { model ->
                    withResumed {
                        onHosAlgChanged(model.rHosAlg)
                    }
                }
                .launchIn(lifecycleScope)
        }

        updateLockScreenSpeedThreshold()

        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        // The flag is set before the account checks below, because checkUserIsActive and
        // checkUserEnabledFeature do nothing while it is false.
        isActivityResumed = true

        if (showPendingEldDialogs) {
            showEldDialogs()
        }

        // The clock drift warning is checked only when the account allows mobile time validation
        // and the device is not in internal debug mode.
        if (acctPropUtils.allowMobileTimeValidation && !devicePrefs.isDebugModeInternal()) {
            if (!UniversalTimeHelper.isMobileTimeSynchronized()) {
                activityInitializerFactory.sendClockDriftWarningDialog()
            }
        }

        checkUserIsActive()

        checkUserEnabledFeature()

        //check for deleted or deactivated equipment which the driver selected
        checkDeactivatedDeletedEquipment()

        togglePersonalConveyanceYardMovesBar()

        // The stored pair holds an account name and whether the multiple-drivers message applies.
        // The warning is sent only if that account still exists on the device.
        val forceLogoutAccountPair = devicePrefs.getForceLogoutAccountName()
        forceLogoutAccountPair?.apply {
            val driverName = first
            val multipleDriversWarnMsg = second
            val accountToLogout: Account? = appComponent.accountGeneral.getAccountByName(
                driverName
            )

            if (accountToLogout != null) {
                if (multipleDriversWarnMsg) {
                    activityInitializerFactory.sendDriverMultWarn(accountToLogout)
                } else {
                    activityInitializerFactory.sendForceLogoutWarn(accountToLogout)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saving the flag lets a recreated activity show, on its next resume, the ELD dialogs that
        // were still pending.
        outState.putBoolean(ARG_SHOW_PENDING_ELD_DIALOGS, showPendingEldDialogs)
        super.onSaveInstanceState(outState)
    }

    /**
     * INTENT_ARGS_BUNDLE names the intent extra that onCreate uses as saved state. The tag
     * constants let dialogs be found again through supportFragmentManager.
     */
    companion object {
        private const val ARG_SHOW_PENDING_ELD_DIALOGS: String = "ARG_SHOW_PENDING_ELD_DIALOGS"
        const val INTENT_ARGS_BUNDLE: String = "bundle"

        const val LOGOUT_DIALOG_TAG: String = "LOGOUT_DIALOG_TAG"
        const val SELECT_VEHICLE_TAG: String = "SELECT_VEHICLE_TAG"
    }
}

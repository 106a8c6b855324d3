/*
 * Keeps the app-wide driver state: logged-in sessions in a copy-on-write list, plus the
 * foreground, background and unidentified-driver sessions, the selected vehicle, position and
 * cached asset status. addLoggedInAccount stores an account and builds its session, and the first
 * one takes both roles; switching the background session reloads the vehicle and restarts
 * VtService and a running Vbus connection. Logout takes two calls in order: beginLogout records
 * the options and starts a sync dialog, then forwardAccountsToLogout writes the duty and
 * unauthenticate events and drops the session and Android account on the main dispatcher.
 */
package com.solnonia.vtlib.app

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.fragment.app.FragmentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.geospatial.ReverseGeocodeLocation
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.AccountPropertyApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.UserSessionFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent.ActionType
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.CarrierInformation
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.LoggedInUserDao
import com.solnonia.vtlib.room.dao.UserDao
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.services.service_position.EldPos
import com.solnonia.vtlib.services.service_position.GpsFix
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.vtlib.sync.SyncDialog
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.AssetStatusUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.KeyStoreUtil
import com.solnonia.vtlib.util.extensions.TAG
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The app-wide state: the logged-in driver sessions (foreground, background, unidentified driver),
 * the selected vehicle, the last position and the vehicle power state. Built once by the
 * application component.
 */
class ApplicationState(
    val appContext: Context,
    val accountPropertyApiRequest: AccountPropertyApiRequest,
    val accountGeneral: AccountGeneral,
    val acctPropUtils: AccountPropertyUtil,
    val applicationScope: CoroutineScope,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val appUtils: AppUtils,
    val assetStatusUtil: AssetStatusUtil,
    val driverDailyUtil: DriverDailyUtil,
    val driverHistoryDao: DriverHistoryDao,
    val equipmentUtil: EquipmentUtil,
    val eventFactory: EventFactory,
    val crashlytics: FirebaseCrashlytics,
    val integrationPointsPublisher: IntegrationPointsPublisher,
    val loggedInUserDao: LoggedInUserDao,
    val sharedPrefs: SharedPreferences,
    val syncHelper: SyncHelper,
    val userDao: UserDao,
    val userSessionFactory: UserSessionFactory,
    val vehicleEvents: VehicleEvents,
    val vbusEvents: VbusEvents,
    val vtDevicePrefs: VtDevicePreferences,
) {
    /** Sessions of the logged-in accounts (the unidentified driver is not among them). */
    val loggedInSessionsCache: MutableList<UserSession> = CopyOnWriteArrayList()

    /**
     * A copy is taken at each read, so a list that was handed out does not change with later
     * logins or logouts.
     */
    val allUserSessions: List<UserSession>
        get() = loggedInSessionsCache.toList()

    /**
     * Null before the first login, after newAccountReset, or after a removal that leaves nobody;
     * foregroundSession reads it and throws while it is null.
     */
    var optionalForegroundSession: UserSession? = null
    /**
     * Changing this session reloads the selected vehicle and restarts VtService;
     * applySelectedVehicle and requestAssetStatusUpdate try it before the foreground session.
     */
    var optionalBackgroundSession: UserSession? = null
    /**
     * Only setupUnidentifiedDriverSession sets it. It is never in loggedInSessionsCache and is
     * never written through loggedInUserDao, but it takes the foreground and background roles when
     * no logged-in session is left.
     */
    var unidentifiedDriverSession: UserSession? = null

    /** Throws IllegalStateException while no foreground session is set. */
    var foregroundSession: UserSession
        get() = optionalForegroundSession ?: throw IllegalStateException("No foreground session")
        set(value) {
            optionalForegroundSession = value
        }

    /** Throws IllegalStateException while no background session is set. */
    var backgroundSession: UserSession
        get() = optionalBackgroundSession ?: throw IllegalStateException("No background session")
        set(value) {
            optionalBackgroundSession = value
        }

    /**
     * Every assignment publishes an update, including null and an unchanged vehicle; the field is
     * set first, so listeners that read it see the new value.
     */
    var selectedVehicle: Asset? = null
        set(value) {
            field = value
            vehicleEvents.publishVehicleUpdatedEvent(value)
        }
    val selectedVehicleId: Long?
        get() = selectedVehicle?.id

    /** No position until the position core reports one: 0/0 coordinates count as no fix. */
    var eldPos: EldPos = EldPos(
        GpsFix(0.0, 0.0, 0, GpsSource.EITHER_DEVICE, RDateTime.EPOCH, Double.NaN),
        50.0,
        true,
        null,
        dispatcherProvider,
    )
    var lastReverseGeocodeLocation: ReverseGeocodeLocation? = null
    var isVehiclePowerOn = false
    var isLockScreenDisplayed = false
    /**
     * Cached server status: requestAssetStatusUpdate replaces it only with a non-null reply,
     * newAccountReset clears it, and getLastRecordedEngineHours prefers it to a fresh lookup.
     */
    var assetStatus: AssetStatus? = null

    /**
     * Reads the current value on each access; the coroutines below read it once, so every event of
     * one action carries the same reading.
     */
    val vbusData: VbusData
        get() = vbusEvents.vbusChangedEvents.value.vbusData

    /** Logout options chosen in the logout dialog, read when the logout sync has finished. */
    private val pendingLogouts = HashMap<String, Pair<Boolean, Boolean>>()

    /** A logged-in session other than the foreground one whose driver is driving, or null. */
    val otherLoggedInUserDriving: UserSession?
        get() = loggedInSessionsCache.firstOrNull {
            // Compared by identity, so the foreground session is skipped even when it is driving;
            // the unidentified driver is never checked because it is not in the cache.
            it !== optionalForegroundSession && it.rHosAlg.currentDutyStatusEvent.eventType is Driving
        }

    /**
     * Exact, case-sensitive name match over the logged-in sessions first, then the unidentified
     * session; null or an unknown name gives null.
     */
    fun getUserSessionByAccountName(accountName: String?): UserSession? {
        accountName ?: return null
        return loggedInSessionsCache.firstOrNull { it.username == accountName }
            ?: unidentifiedDriverSession?.takeIf { it.username == accountName }
    }

    fun setupUnidentifiedDriverSession() {
        val account = accountGeneral.getUnidentifiedAccount() ?: return
        // Keeps the existing session when the account name is unchanged, so repeated calls build
        // no duplicate.
        if (unidentifiedDriverSession?.username == account.name) return
        unidentifiedDriverSession = userSessionFactory.create(VtAccount(account.name, false, false), account)
    }

    /** Turns a freshly logged-in account into a session; the first one becomes foreground and background. */
    fun addLoggedInAccount(accountName: String): UserSession {
        // An already logged-in account gets its existing session back, with no new row, co-driver
        // update or login events. A name that matches only the unidentified driver still gets a
        // real session.
        getUserSessionByAccountName(accountName)?.takeIf { it !== unidentifiedDriverSession }?.let { return it }
        // Checked before the add, so only the account that logs into an empty cache takes the
        // foreground and background roles.
        val isFirst = loggedInSessionsCache.isEmpty()
        val vtAccount = VtAccount(accountName, isFirst, isFirst)
        loggedInUserDao.insert(vtAccount)
        val session = userSessionFactory.create(vtAccount)
        loggedInSessionsCache.add(session)
        // If the unidentified driver held these roles, switchBackgroundVtAccount finds it as the
        // previous session and restarts the services for the new driver.
        if (isFirst) {
            switchForegroundVtAccount(session)
            switchBackgroundVtAccount(session, true)
        }
        updateCoDrivers()
        integrationPointsPublisher.publishLoginDetails(session)
        // Returns before the login blocks are written; vbusData is read when the coroutine runs.
        applicationScope.launch { loginDriverEld(session, vbusData) }
        return session
    }

    fun updateCoDrivers() {
        // One shared set goes to every session, and each session is in its own co-driver set;
        // duplicates fold by UserSession's equality.
        val sessions = HashSet(loggedInSessionsCache)
        loggedInSessionsCache.forEach { it.setCoDrivers(sessions) }
    }

    fun switchForegroundVtAccount(userSession: UserSession) {
        // Only a different previous session loses the role; calling with the current foreground
        // session just sets its flag again and rewrites its row.
        optionalForegroundSession?.takeIf { it !== userSession }?.let {
            it.setForeground(false)
            // The unidentified session has no stored login row, so only real accounts are written.
            if (it !== unidentifiedDriverSession) loggedInUserDao.update(it.vtAccount as VtAccount)
        }
        userSession.setForeground(true)
        optionalForegroundSession = userSession
        if (userSession !== unidentifiedDriverSession) loggedInUserDao.update(userSession.vtAccount as VtAccount)
    }

    fun switchBackgroundVtAccount(userSession: UserSession, updateSelectedVehicle: Boolean) {
        // Null when no session held the role or the same one is chosen again; this decides whether
        // the services restart below.
        val previous = optionalBackgroundSession?.takeIf { it !== userSession }
        previous?.let {
            it.vtAccount.isBackgroundAccount = false
            if (it !== unidentifiedDriverSession) loggedInUserDao.update(it.vtAccount as VtAccount)
        }
        userSession.setBackgroundAccount()
        optionalBackgroundSession = userSession
        if (userSession !== unidentifiedDriverSession) loggedInUserDao.update(userSession.vtAccount as VtAccount)
        if (updateSelectedVehicle) {
            setupSelectedVehicle(userSession)
        }
        // Example: the first login, with nobody in the role, restarts nothing; a co-driver taking
        // over from driver A restarts VtService and, if it is running, the Vbus connection.
        if (previous != null) {
            runVtServiceFor(userSession)
            // a running VbusService connection starts again for the new driver
            if (VbusService.instance != null) {
                appUtils.stopVbusService(null, false)
                // The Vbus connection restarts for the vehicle whose asset id the device
                // preferences hold, not for the one just loaded into selectedVehicle.
                appUtils.startVbusService(equipmentUtil.getEquipmentById(vtDevicePrefs.getAssetIdFromSelectedVehicle()), false, false, true, userSession)
            }
        }
    }

    /** VtService's cores hold the background session of its start: it stops and runs again for [driver]. */
    private fun runVtServiceFor(driver: UserSession?) {
        // With null the service stays stopped. removeSession passes null when no logged-in session
        // remains, even though the unidentified driver then takes the background role.
        appContext.stopService(Intent(appContext, VtService::class.java))
        driver?.let { appUtils.startVtService(it) }
    }

    /** A co-driver's password was accepted: the named driver becomes foreground, and with [makeDriver] the driver. */
    fun forwardSwitchVtAccount(accountName: String, makeDriver: Boolean) {
        val newSession = getUserSessionByAccountName(accountName) ?: return
        val previous = optionalForegroundSession
        // Nothing to do when the account is already foreground and either no driver change is
        // asked or it is already background.
        if (previous === newSession && (!makeDriver || optionalBackgroundSession === newSession)) return
        switchForegroundVtAccount(newSession)
        // Without makeDriver only the foreground changes: the vehicle, the services and the
        // authentication events stay as they are.
        if (!makeDriver) return
        switchBackgroundVtAccount(newSession, true)
        integrationPointsPublisher.publishSwitchDriverDetails(newSession)
        applicationScope.launch {
            val vbusData = vbusData
            // The previous foreground session, not the previous background one, is
            // unauthenticated, before the new driver's authenticate event; both events use one
            // vbus reading.
            previous?.takeIf { !it.isUnidentifiedDriver && it !== newSession }?.let { unauthenticateDriver(it, vbusData) }
            authenticateDriver(newSession, vbusData)
        }
    }

    /** The session's vehicle; the unidentified driver drives the device's (the last one chosen on it). */
    fun setupSelectedVehicle(userSession: UserSession?) {
        // A null session leaves no selected vehicle, and the setter publishes that null.
        selectedVehicle = userSession?.let {
            if (it.isUnidentifiedDriver) equipmentUtil.getEquipmentById(vtDevicePrefs.getAssetIdFromSelectedVehicle())
            else equipmentUtil.getSelectedVehicle(it)
        }
    }

    /**
     * Stores the vehicle in the background driver's preferences and as the device's vehicle, which
     * the services' restart reads (when an id is given), and reloads the selected vehicle.
     */
    fun applySelectedVehicle(vehicleId: Long?) {
        // Falls back from the background to the foreground to the unidentified session when
        // picking whose preferences change.
        val session = optionalBackgroundSession ?: optionalForegroundSession ?: unidentifiedDriverSession
        if (vehicleId != null && session != null) {
            session.userPrefs.vehicleAssetId = vehicleId
            vtDevicePrefs.setAssetIdFromSelectedVehicle(vehicleId)
        }
        setupSelectedVehicle(session)
    }

    fun getAssetStatus(assetId: Long? = selectedVehicleId, context: Context? = null): AssetStatus? =
        assetStatusUtil.getAssetStatus(assetId)

    /**
     * The cached status wins; otherwise a lookup runs on the io dispatcher, and its result is not
     * cached.
     */
    suspend fun getLastRecordedEngineHours(): AssetStatus? = withContext(dispatcherProvider.io) {
        assetStatus ?: getAssetStatus(selectedVehicleId)
    }

    /** Fetches the selected vehicle's status from the server; the listener gets the result. */
    fun requestAssetStatusUpdate(listener: ((AssetStatus?) -> Unit)?) {
        val vehicleId = selectedVehicleId
        val account = optionalBackgroundSession?.androidAccount ?: optionalForegroundSession?.androidAccount
        // Without a vehicle or an account, the listener gets null at once, on the calling thread.
        if (vehicleId == null || account == null) {
            listener?.invoke(null)
            return
        }
        applicationScope.launch(dispatcherProvider.io) {
            // A null reply keeps the cached status but is still passed to the listener.
            assetStatusUtil.applyAssetStatusChangesFromServer(account, vehicleId) { status ->
                if (status != null) assetStatus = status
                listener?.invoke(status)
            }
        }
    }

    fun requestPrivateKey(account: Account, accountId: Long, accountToken: String) {
        // Runs off the caller's thread; the private overload logs failures and never throws them
        // to the caller.
        applicationScope.launch(dispatcherProvider.io) {
            requestPrivateKey(this, account, accountId, accountToken)
        }
    }

    /**
     * Null without a foreground session; otherwise the user row that matches that session's server
     * id.
     */
    fun getSignedInUser(): User? =
        optionalForegroundSession?.let { userDao.getByServerId(it.getUserServerId()) }

    fun getSignedInUserCarrierId(): Long? = getSignedInUserCarrier()?.id

    /** The carrier the driver's days take (DriverDailyCache): the only one, else the user's, the default or the first. */
    fun getSignedInUserCarrier(): CarrierInformation? {
        // Without a carrier id in the foreground preferences the result is null, even when only
        // one carrier exists. Example: carriers A (id 1) and B (id 2, default) with id 3 give B,
        // and with id 1 give A; a list holding only C gives C for any id.
        val carrierId = optionalForegroundSession?.userPrefs?.carrierId ?: return null
        val carriers = acctPropUtils.carrierInformationList
        return carriers.singleOrNull() ?: carriers.firstOrNull { it.id == carrierId }
            ?: carriers.firstOrNull { it.isDefault } ?: carriers.firstOrNull()
    }

    fun getSelectedAccountProps(): AccountPropertyUtil = acctPropUtils

    /** An exempt driver no longer uses the short-haul exception. */
    fun removeShortHaulException(userSession: UserSession) {
        val exception = RHosException.ShortHaulNoLog
        // Only the daily for the current moment changes; without such a daily the preferences also
        // keep the exception.
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now()) ?: return
        daily.exceptions = daily.exceptions - exception
        driverDailyUtil.updateDaily(daily, userSession)
        userSession.userPrefs.hosExceptions = userSession.userPrefs.hosExceptions.orEmpty() - exception
    }

    /**
     * Starts a logout: syncs the account first (the sync dialog, tagged "syncDialogLogout", reports
     * to [syncDialogListener] or the hosting activity, which then calls [forwardAccountsToLogout]).
     */
    fun beginLogout(
        account: Account,
        fragmentManager: FragmentManager,
        syncDialogListener: SyncDialog.SyncDialogListener?,
        createOffDutyOnLogout: Boolean,
        disconnectFromVbusOnLogout: Boolean
    ) {
        // Recorded before the dialog so forwardAccountsToLogout can read the options after the
        // sync; a second call for the same account overwrites them.
        pendingLogouts[account.name] = createOffDutyOnLogout to disconnectFromVbusOnLogout
        accountGeneral.setLoggingOut(account)
        val syncDialog = SyncDialog.newInstance(account, SyncRequestType.INCREMENTAL_SYNC, null, true, false, false)
        syncDialog.syncDialogListener = syncDialogListener
        syncDialog.show(fragmentManager, "syncDialogLogout")
    }

    fun beginLogout(
        account: Account,
        fragmentManager: FragmentManager,
        createOffDutyOnLogout: Boolean,
        disconnectFromVbusOnLogout: Boolean
    ) = beginLogout(account, fragmentManager, null, createOffDutyOnLogout, disconnectFromVbusOnLogout)

    /** Ends the account's session: off-duty and unauthenticate events, then the session is dropped. */
    fun forwardAccountsToLogout(account: Account) {
        // Removed so the options apply once. Callers that skip beginLogout, such as
        // ForceLogoutWarningActivityDialog, get off-duty true and Vbus disconnect false.
        val (createOffDuty, disconnectVbus) = pendingLogouts.remove(account.name) ?: (true to false)
        val userSession = getUserSessionByAccountName(account.name) ?: return
        applicationScope.launch {
            val vbusData = vbusData
            // Duty events come before the unauthenticate event, and all of them use the vbus
            // reading taken above.
            if (createOffDuty) {
                beginLogout(account, vbusData)
            }
            unauthenticateDriver(userSession, vbusData)
            // The service stop, session removal and account deletion run on the main dispatcher,
            // and only after the events are written.
            withContext(dispatcherProvider.main) {
                if (disconnectVbus) {
                    appUtils.stopVbusService(userSession, true)
                }
                removeSession(account.name)
                accountGeneral.deleteAccount(account)
            }
        }
    }

    /** The Android account is gone: its session and stored login are dropped without events. */
    fun removeDeletedAccount(accountName: String) {
        // Unlike forwardAccountsToLogout, this writes no duty or authentication events and does
        // not call deleteAccount.
        removeSession(accountName)
    }

    /** A new account (or server) replaces the old one: every session is dropped. */
    fun newAccountReset() {
        loggedInSessionsCache.forEach {
            loggedInUserDao.deleteByAccountName(it.username)
            it.dispose()
        }
        loggedInSessionsCache.clear()
        unidentifiedDriverSession?.dispose()
        unidentifiedDriverSession = null
        optionalForegroundSession = null
        optionalBackgroundSession = null
        selectedVehicle = null
        assetStatus = null
        // Stops VtService and starts nothing; the Vbus connection is not touched here.
        runVtServiceFor(null)
    }

    private fun removeSession(accountName: String) {
        // The stored row is deleted even when no cached session matches the name.
        loggedInUserDao.deleteByAccountName(accountName)
        // Only logged-in sessions are searched, so the unidentified session is never removed here.
        val session = loggedInSessionsCache.firstOrNull { it.username == accountName } ?: return
        loggedInSessionsCache.remove(session)
        integrationPointsPublisher.publishLogoutDetails(session)
        session.dispose()
        updateCoDrivers()
        // The first remaining logged-in session takes over any role the removed one held; with
        // none left, the unidentified session does.
        val next = loggedInSessionsCache.firstOrNull()
        if (optionalForegroundSession === session) {
            // Cleared first so switchForegroundVtAccount neither resets the disposed session's
            // flag nor writes its deleted row.
            optionalForegroundSession = null
            (next ?: unidentifiedDriverSession)?.let { switchForegroundVtAccount(it) }
        }
        if (optionalBackgroundSession === session) {
            // Cleared for the same reason. switchBackgroundVtAccount then sees no previous session
            // and restarts nothing, so VtService is restarted on the next line and the Vbus
            // connection is left as it is.
            optionalBackgroundSession = null
            (next ?: unidentifiedDriverSession)?.let { switchBackgroundVtAccount(it, true) }
            runVtServiceFor(next)
        }
    }

    private suspend fun beginLogout(accountToLogout: Account, vbusData: VbusData) {
        val userSession = getUserSessionByAccountName(accountToLogout.name) ?: return
        val currentDutyStatus = userSession.rHosAlg.currentDutyStatusEvent as DriverHistory

        if (currentDutyStatus.eventType is OffDuty) {
            return
        }

        if (currentDutyStatus.isYardMoves) {
            // Each of the two events takes its own RDateTime.now() when it is called.
            eventFactory.createDriverClearYardMovesEvent(
                userSession, vbusData, RDateTime.now()
            )

            // Yard moves are cleared first, then the driver goes off duty
            eventFactory.createDriverOffDutyEvent(
                userSession, vbusData, eventTime = RDateTime.now()
            )
        } else if (currentDutyStatus.isPersonalConveyance) {
            // Personal conveyance gets only its clear event here; no separate off-duty event is
            // written.
            eventFactory.createDriverClearPersonalConveyanceEvent(
                userSession, vbusData, RDateTime.now()
            )
        } else {
            eventFactory.createDriverOffDutyEvent(
                userSession, vbusData, eventTime = RDateTime.now()
            )
        }
    }

    private suspend fun unauthenticateDriver(
        userSession: UserSession,
        vbusData: VbusData
    ) {
        executeRemark(ActionType.DRIVER_UNAUTHENTICATE, userSession, vbusData)
    }

    private suspend fun authenticateDriver(userSession: UserSession, vbusData: VbusData) {
        executeRemark(ActionType.DRIVER_AUTHENTICATE, userSession, vbusData)
    }

    private suspend fun executeRemark(
        type: ActionType, userSession: UserSession, vbusData: VbusData
    ) {
        withContext(eventFactory.dispatcherProvider.io) {
            executeDriverRemark(type, userSession, eventFactory, vbusData, driverDailyUtil)
        }
    }

    private suspend fun executeDriverRemark(
        type: ActionType,
        userSession: UserSession,
        eventFactory: EventFactory,
        vbusData: VbusData,
        driverDailyUtil: DriverDailyUtil
    ) {
        EldAuthenticationRemarkEvent(
            userSession,
            eventFactory.applicationScope,
            vbusData,
            type,
            driverDailyUtil,
            null,
            vbusEvents.vbusConnectionChangedEvents,
            vbusEvents.vbusChangedEvents
        ).addEvent()
    }

    private suspend fun offDutyDriver(userSession: UserSession, vbusData: VbusData) {
        eventFactory.createDriverOffDutyEvent(userSession, vbusData, eventTime = RDateTime.now())
    }

    private suspend fun autoOnDuty(userSession: UserSession, vbusData: VbusData) {
        eventFactory.createAutoOnDutyEvent(
            userSession = userSession,
            vbusData = vbusData,
            eventTime = RDateTime.now()
        )
    }

    private suspend fun loginDriverAndCanCycle(userSession: UserSession, vbusData: VbusData) {
        withContext(eventFactory.dispatcherProvider.io) {
            eventFactory.createDriverEldLoginEvent(userSession, vbusData, RDateTime.now(), false)
        }

        withContext(eventFactory.dispatcherProvider.io) {
            eventFactory.createCanCycle1Event(userSession, vbusData, RDateTime.now(), 18)
        }

    }

    private suspend fun loginDriverEld(userSession: UserSession, vbusData: VbusData) {
        // Two login blocks are written one after the other, the second only after the first
        // returns, each with its own timestamp.
        withContext(eventFactory.dispatcherProvider.io) {
            eventFactory.createDriverEldLoginBlock(userSession, vbusData, RDateTime.now(), false, 0)
        }

        withContext(eventFactory.dispatcherProvider.io) {
            eventFactory.createDriverEldLoginBlock(userSession, vbusData, RDateTime.now(), false, 1)
        }

    }

    private suspend fun resumeGetAssetStatus() {
        getAssetStatus(context = null)
    }

    private suspend fun requestPrivateKey(
        scope: CoroutineScope, account: Account, accountId: Long, accountToken: String
    ) {
        // The certificate and the key are both fetched before anything is stored, so a failure in
        // either stores nothing.
        try {
            val certificate = accountPropertyApiRequest.getCertificate(account)
            val privateKey = accountPropertyApiRequest.getPrivateKey(account)
            KeyStoreUtil.storePrivateKey(
                appContext, accountId, accountToken, privateKey, certificate
            )
        } catch (e: Exception) {
            // Failures are reported and logged, not rethrown; the caller's scope serves only as
            // the log tag.
            crashlytics.recordException(VtReportErrorException("Unable to store certificates", e))
            Timber.tag(scope.TAG).e(e, "Unable to store certificates")
        }
    }

    companion object {
        /** Held while account sessions and their preferences are read or replaced. */
        @JvmField
        val accountAccessLock = Any()
    }
}

/*
 * Turns an incoming HOS request Intent into the receiver object that will handle it, or sends a
 * failure result itself and returns null. createHandlerByAction first refuses every request while
 * no user session exists. It then picks the target session from the HOS_USER_ID extra, falling
 * back to the background session, and decodes the optional DRIVER_ALERT_EXTRAS JSON. Finally it
 * dispatches on the action string to a receiver built from the injected DAOs, utilities, coroutine
 * scope and vbus state flows. The one piece of state kept between calls is the last driver history
 * change request, which a later general dialog request can replay.
 */
package com.solnonia.vtlib.di.factories

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos_integration.receivers.AbstractReceiver
import com.solnonia.hos_integration.receivers.AccountSettingsReceiver
import com.solnonia.hos_integration.receivers.CertifiedLogPdfReceiver
import com.solnonia.hos_integration.receivers.DriverHistoryChangeReceiver
import com.solnonia.hos_integration.receivers.DriverProfileReceiver
import com.solnonia.hos_integration.receivers.DriverStatusRequestReceiver
import com.solnonia.hos_integration.receivers.EldLoginReceiver
import com.solnonia.hos_integration.receivers.EldLogoutReceiver
import com.solnonia.hos_integration.receivers.ExemptionsAlertReceiver
import com.solnonia.hos_integration.receivers.GetEquipmentListReceiver
import com.solnonia.hos_integration.receivers.GetLoggedInUsersReceiver
import com.solnonia.hos_integration.receivers.HosAllowedDriverStatusesReceiver
import com.solnonia.hos_integration.receivers.HosClockReceiver
import com.solnonia.hos_integration.receivers.MalfunctionAndDiagnosticCountReceiver
import com.solnonia.hos_integration.receivers.PendingHistoryUpdatesReceiver
import com.solnonia.hos_integration.receivers.PinReceiver
import com.solnonia.hos_integration.receivers.SSOJwtTokenReceiver
import com.solnonia.hos_integration.receivers.ShipmentReceiver
import com.solnonia.hos_integration.receivers.SwitchDriverReceiver
import com.solnonia.hos_integration.receivers.SwitchToIntrastateReceiver
import com.solnonia.hos_integration.receivers.SwitchVehicleReceiver
import com.solnonia.hos_integration.receivers.SwitchYardMovesReceiver
import com.solnonia.hos_integration.receivers.TrailerReceiver
import com.solnonia.hos_integration.receivers.UncertifiedLogsReceiver
import com.solnonia.hos_integration.receivers.VbusConnectionChangedReceiver
import com.solnonia.hos_integration.receivers.VehicleQueryReceiver
import com.solnonia.hos_integration.receivers.VehicleUpdateReceiver
import com.solnonia.hos_integration.receivers.ViolationUpdateRequestReceiver
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.room.dao.LoggedInUserDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.extensions.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Holds the collaborators that are handed to each receiver it builds. lastDutyStatusIntentRequest
 * lives on the instance, so a general dialog can only replay a change request that went through
 * this same factory object.
 */
class BroadcastHandlerFactory(
    val context: Context,
    val appState: ApplicationState,
    val applicationScope: CoroutineScope,
    val accountPropUtil: AccountPropertyUtil,
    val assetDao: AssetDao,
    val eldMalfunctionDao: EldMalfunctionDao,
    val loggedInUserDao: LoggedInUserDao,
    val equipmentUtil: EquipmentUtil,
    val eventFactory: EventFactory,
    val driverDailyUtil: DriverDailyUtil,
    val driverHistoryDao: DriverHistoryDao,
    val userUtils: UserUtils,
    val gson: Gson,
    val syncHelper: SyncHelper,
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    // Last duty status change request, replayed when a general dialog confirms it
    lateinit var lastDutyStatusIntentRequest: Intent

    /**
     * Returns null whenever a failure result has already been broadcast here. That result's action
     * is the request action plus "_RESULT", e.g. HOS_SWITCH_VEHICLE gives
     * HOS_SWITCH_VEHICLE_RESULT. Any action without a branch below, including a null action, ends
     * in IllegalArgumentException rather than a failure broadcast.
     */
    fun createHandlerByAction(intent: Intent): AbstractReceiver<*>? {
        // This check comes before any action is looked at, so every action, login included, gets
        // HOS_NO_AUTHENTICATED_USER while allUserSessions is empty.
        if (appState.allUserSessions.isEmpty()) {
            AbstractReceiver.sendFailure(
                context,
                Intent("${intent.action}_RESULT"),
                intent,
                ResultCode.HOS_NO_AUTHENTICATED_USER,
                "No Authenticated User"
            )
            return null
        }
        // The request is stored before the user id check below. A change request whose HOS_USER_ID
        // is rejected still replaces the previously stored one.
        if (intent.action == "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY")
            lastDutyStatusIntentRequest = intent
        // An absent extra is looked up as an empty account name. Whenever the lookup finds no
        // session, the background session is used instead.
        val accountName = intent.getStringExtra("HOS_USER_ID")
        val targetUserSession = appState.getUserSessionByAccountName(accountName ?: "")
        val userSession = targetUserSession ?: appState.backgroundSession

        // Only a non-blank id that matches no session is an error. For example, HOS_USER_ID absent
        // gives the background session, but HOS_USER_ID set to an unknown name fails with
        // HOS_ERROR_NO_USER_FOUND and returns null.
        if (!accountName.isNullOrBlank() && targetUserSession == null) {
            AbstractReceiver.sendFailure(
                context,
                Intent("${intent.action}_RESULT"),
                intent,
                ResultCode.HOS_ERROR_NO_USER_FOUND,
                "Invalid User Id"
            )
            return null
        }
        // Taken from the application singleton rather than injected. Several receivers below take
        // their event factory or network utils from it instead of from the constructor fields.
        val appComponent = VtApplication.instance.appComponent
        // A blank or absent extra yields null. Malformed JSON is logged and also yields null
        // instead of throwing, so the request still proceeds. A new Gson instance does the parse,
        // not the injected gson. Only the general dialog and intrastate branches read the result.
        val bundleExtras = intent.getStringExtra("DRIVER_ALERT_EXTRAS")?.let {
            if (it.isNotBlank()) {
                return@let try {
                    Gson().fromJson(it, Bundle::class.java)
                } catch (e: JsonSyntaxException) {
                    Timber.tag(TAG).w(e, "Unreadable DRIVER_ALERT_EXTRAS")
                    null
                }
            }
            return@let null
        }
        // These logs run only after both user checks have passed, so they always name a resolved
        // session.
        Timber.tag(TAG).i("PROCESSING THE INTENT: ${intent.action}")
        Timber.tag(TAG).i("FOR THE USER SESSION: ${userSession.username}")
        Timber.tag(TAG).i("ALL LOGGED IN SESSIONS: ${appState.allUserSessions.joinToString(", "){it.username}}")

        // Several pairs of actions share one receiver type: the two equipment list actions, the
        // two shipping manifest actions, the two PIN actions and the two exception removal
        // actions. The receiver presumably tells the pair apart from the intent it is given.
        return when (intent.action) {
            "com.solnonia.intent.action.HOS_ELD_LOGIN" ->
                EldLoginReceiver(
                    context, intent, userSession, appState, driverDailyUtil, equipmentUtil,
                    eventFactory, syncHelper, applicationScope, vbusConnectionChangedEvents
                )

            "com.solnonia.intent.action.HOS_ELD_LOGOUT" ->
                EldLogoutReceiver(context, intent, userSession, vbusConnectionChangedEvents)

            "com.solnonia.intent.action.HOS_GET_DRIVERS_PROFILE" ->
                DriverProfileReceiver(context, intent, userSession, accountPropUtil, userUtils)

            "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY" ->
                DriverHistoryChangeReceiver(
                    context,
                    intent,
                    userSession,
                    applicationScope = applicationScope,
                    appComp = appComponent,
                    eventFactory = appComponent.eventFactory,
                    vbusConnectionChangedEvents = vbusConnectionChangedEvents,
                    vbusChangedEvents = vbusChangedEvents,
                    changeStatusConfirmIntent = null
                )

            "com.solnonia.intent.action.HOS_GET_ALLOWED_STATUSES" ->
                HosAllowedDriverStatusesReceiver(
                    context,
                    intent,
                    userSession,
                    appState,
                    vbusConnectionChangedEvents,
                    vbusChangedEvents
                )

            "com.solnonia.intent.action.HOS_ACCOUNT_SETTINGS" ->
                AccountSettingsReceiver(context, intent, appState, userSession, accountPropUtil, gson)

            "com.solnonia.intent.action.HOS_GET_CLOCKS" ->
                HosClockReceiver(
                    context, intent, userSession,
                    appComponent, gson, vbusChangedEvents, vbusConnectionChangedEvents
                )

            "com.solnonia.intent.action.HOS_GET_EQUIPMENT_ATTACHED_LIST",
            "com.solnonia.intent.action.HOS_GET_EQUIPMENT_LIST" ->
                GetEquipmentListReceiver(
                    context,
                    intent,
                    userSession,
                    assetDao,
                    gson
                )

            "com.solnonia.intent.action.HOS_GET_CERTIFIED_LOG_PDF" ->
                CertifiedLogPdfReceiver(context, intent, userSession)

            "com.solnonia.intent.action.HOS_GET_LOGGED_IN_USERS" ->
                GetLoggedInUsersReceiver(context, intent, userSession, gson, loggedInUserDao)

            "com.solnonia.intent.action.HOS_GET_SHIPPING_MANIFEST",
            "com.solnonia.intent.action.HOS_CHANGE_SHIPPING_MANIFEST" ->
                ShipmentReceiver(
                    session = userSession,
                    applicationScope = applicationScope,
                    context = context,
                    intent = intent,
                    driverDailyUtil = driverDailyUtil,
                    eventFactory = eventFactory,
                    vbusChangedEvents = vbusChangedEvents
                )

            "com.solnonia.intent.action.HOS_NUMBER_OF_UNCERTIFIED_LOGS" ->
                UncertifiedLogsReceiver(context, intent, userSession, gson)

            "com.solnonia.intent.action.HOS_MALFUNCTION_AND_DIAGNOSTICS_CHECK" ->
                MalfunctionAndDiagnosticCountReceiver(
                    context,
                    intent,
                    userSession,
                    eldMalfunctionDao,
                    gson
                )

            "com.solnonia.intent.action.HOS_CHANGE_DISTANCE_UNITS" ->
                object : AbstractReceiver<String?>(context, intent, userSession) {
                    // The extra must equal an OdometerUnits constant name exactly, since the match
                    // is a case-sensitive name comparison. An absent extra becomes "" and fails as
                    // blank. A name that matches no constant fails as unknown. Both failures use
                    // HOS_CANCELED.
                    override fun go() {
                        val unitsAsString = intent.getStringExtra("HOS_DISTANCE_UNITS") ?: ""
                        if (unitsAsString.isBlank()) {
                            sendFailure(ResultCode.HOS_CANCELED, "No Distance Units Received")
                        } else {
                            val distanceUnits = OdometerUnits.values().firstOrNull { it.name == unitsAsString }
                            if (distanceUnits == null) {
                                sendFailure(ResultCode.HOS_CANCELED, "Unknown Distance Units Received")
                            } else {
                                // The preference is written on the session resolved from
                                // HOS_USER_ID. The stored value is then read back and echoed
                                // through toString in the success intent.
                                userSession.userPrefs.odometerUnits = distanceUnits
                                val extras = Intent(resultAction)
                                extras.putExtra(
                                    "HOS_DISTANCE_UNITS",
                                    userSession.userPrefs.odometerUnits.toString()
                                )
                                sendSuccess(extras)
                            }
                        }
                    }
                }

            "com.solnonia.intent.action.HOS_CHANGE_TRAILER" ->
                TrailerReceiver(
					context, intent, userSession, gson, driverDailyUtil,
                    equipmentUtil, eventFactory, userUtils, syncHelper,
                    applicationScope, vbusChangedEvents, appComponent.getNetworkUtils()
                )

            "com.solnonia.intent.action.HOS_SWITCH_VEHICLE" ->
                SwitchVehicleReceiver(
                    context,
                    intent,
                    userSession,
                    appState,
                    equipmentUtil,
                    appComponent.getNetworkUtils()
                )

            "com.solnonia.intent.action.HOS_PIN_VALIDATION",
            "com.solnonia.intent.action.HOS_SET_PIN" ->
                PinReceiver(context, intent, userSession, appComponent, applicationScope)

            "com.solnonia.intent.action.HOS_SWITCH_DRIVER" ->
                SwitchDriverReceiver(
                    context,
                    intent,
                    userSession,
                    appState,
                    applicationScope,
                    vbusChangedEvents
                )

            "com.solnonia.intent.action.HOS_PENDING_EDIT_REQUESTS" ->
                PendingHistoryUpdatesReceiver(
                    context, intent, userSession, appState, driverHistoryDao, gson
                )

            "com.solnonia.intent.action.HOS_GENERAL_DIALOG" ->
                if (bundleExtras?.getBoolean("com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY") == true && this::lastDutyStatusIntentRequest.isInitialized) {
                    // The replay happens only when the dialog's extras carry a true flag under the
                    // change-history action name and this factory has already stored a change
                    // request. The isInitialized check avoids reading the lateinit field before
                    // that. The stored request, not the dialog intent, becomes the request. The
                    // dialog's own extras are copied into a result-action intent and passed as the
                    // confirmation.
                    DriverHistoryChangeReceiver(
                        context = context,
                        requestIntent = lastDutyStatusIntentRequest,
                        userSession = userSession,
                        applicationScope = applicationScope,
                        appComp = appComponent,
                        eventFactory = appComponent.eventFactory,
                        vbusConnectionChangedEvents = vbusConnectionChangedEvents,
                        vbusChangedEvents = vbusChangedEvents,
                        changeStatusConfirmIntent = Intent("${intent.action}_RESULT").putExtras(intent)
                    )
                } else object : AbstractReceiver<String>(context, intent, userSession) {
                    /**
                     * Any other dialog, or a confirmation that arrives before a change request has
                     * been stored, is acknowledged with an empty success and nothing else.
                     */
                    override fun go() {
                        sendSuccess("")
                    }
                }

            "com.solnonia.intent.action.HOS_REQUEST_DRIVER_STATUS_UPDATE" ->
                DriverStatusRequestReceiver(context, intent, userSession, accountPropUtil)

            "com.solnonia.intent.action.HOS_REQUEST_DRIVER_VIOLATION_UPDATE" ->
                ViolationUpdateRequestReceiver(context, intent, userSession)

            "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES" ->
                if (bundleExtras == null) {
                    // Switching to intrastate rules needs the decoded alert extras. An absent,
                    // blank or unparseable DRIVER_ALERT_EXTRAS ends here with HOS_CANCELED and a
                    // null handler.
                    AbstractReceiver.sendFailure(
                        context,
                        Intent("${intent.action}_RESULT"),
                        intent,
                        ResultCode.HOS_CANCELED,
                        "No Driver Alert Extras Received"
                    )
                    null
                } else SwitchToIntrastateReceiver(
                    context,
                    intent,
                    userSession,
                    appComponent,
                    applicationScope,
                    bundleExtras,
                    vbusChangedEvents
                )

            "com.solnonia.intent.action.INTENT_HOS_CREATE_UVA" ->
                object : AbstractReceiver<String>(context, intent, userSession) {
                    override fun go() {
                        // The vbus snapshot is read synchronously when go runs, so the records use
                        // the vehicle data as of the request, not as of when the coroutine
                        // executes.
                        val vbusData = vbusChangedEvents.value.vbusData
                        val unidentifiedDriverSession = appState.unidentifiedDriverSession
                        if (unidentifiedDriverSession != null) {
                            // Records are created on the application scope without waiting. The
                            // success sent next only means the work was started, not that the
                            // records exist.
                            applicationScope.launch {
                                appComponent.eventFactory.createUnidentifiedDriverRecords(
                                    unidentifiedDriverSession, vbusData
                                )
                            }
                            sendSuccess("")
                        } else {
                            // There is no unidentified driver session, so no records can be
                            // attached to one.
                            sendFailure(ResultCode.HOS_ERROR_NO_USER_FOUND, "NO UNID SESSION")
                        }
                    }
                }

            "com.solnonia.intent.action.HOS_VEHICLE_UPDATE" ->
                VehicleUpdateReceiver(
                    context,
                    intent,
                    userSession,
                    equipmentUtil,
                    syncHelper,
                    userUtils
                )

            "com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED" ->
                VbusConnectionChangedReceiver(
                    context, intent, userSession, vbusConnectionChangedEvents
                )

            "com.solnonia.intent.action.HOS_VEHICLE_QUERY" ->
                VehicleQueryReceiver(context, intent, userSession, equipmentUtil)

            "com.solnonia.intent.action.HOS_SSO_JWT_TOKEN" -> SSOJwtTokenReceiver(
                context, intent, userSession, appComponent
            )

            "com.solnonia.intent.action.HOS_SET_LOCKSCREEN_DISABLED" ->
                object : AbstractReceiver<String?>(context, intent, userSession) {
                    // A missing DISABLE_LOCKSCREEN extra counts as false, which turns the lock
                    // screen setting back on. The flag is written on the foreground session, not
                    // on the session chosen from HOS_USER_ID, so that extra does not decide whose
                    // preference changes.
                    override fun go() {
                        val isDisabled =
                            intent.getBooleanExtra("DISABLE_LOCKSCREEN", false)
                        appState.foregroundSession.userPrefs.isLockScreenDisabled = isDisabled
                        sendSuccess("")
                    }
                }

            "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES" -> SwitchYardMovesReceiver(
                context, intent, userSession, appComponent,
                applicationScope, appState, vbusChangedEvents
            )

            "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION",
            "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION" -> ExemptionsAlertReceiver(
                context,
                intent,
                userSession,
                appComponent,
                applicationScope,
                vbusChangedEvents
            )
            else -> throw IllegalArgumentException("Unknown Intent")
        }
    }
}

/*
 * Turns hours-of-service rule events into alerts the user sees. Most methods read a title and
 * message from string resources through appContext and may pack extra keys into a Bundle. They
 * then pass everything to driverAlertsUtil.sendBroadcast, and the intent action string chooses
 * what handles the alert. A few methods show a fragment dialog directly when a FragmentManager is
 * given, and otherwise fall back to a broadcast or return. The class keeps no mutable state of its
 * own, and appType only changes how the missing-vbus case is routed.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.time.millis
import android.accounts.Account
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager

import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.hos_integration.util.DriverAlertsUtil
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.evvivan.R
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.dialogs.ConfirmMissingVbusConnectionDialog
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtActivity

/**
 * Every alert goes out through driverAlertsUtil and appContext supplies the localized strings.
 * appType is read only in sendMissingVbusConnectionDialog.
 */
class ActivityBroadcaster(
    internal val appContext: Context,
    private val driverAlertsUtil: DriverAlertsUtil,
    private val appType: AppType
) : ActivityInitializer {

    /**
     * Sends a medium-priority general dialog. The TITLE and MESSAGE extras repeat the title and
     * message arguments, so both also travel in the broadcast bundle.
     */
    override fun sendPreTripDvirWarn() {
        val title = appContext.getString(R.string.warning)
        val message = appContext.getString(R.string.warning_perform_pre_trip_dvir)
        // Inside with(Bundle()) the receiver this is the new Bundle, so extras = this passes the
        // bundle that was just filled.
        with(Bundle()) {
            putString("TITLE", title)
            putString("MESSAGE", message)

            driverAlertsUtil.sendBroadcast(
                title, message, Priority.MEDIUM,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG", extras = this
            )
        }
    }

    /**
     * A null warningMessage becomes an empty string through orEmpty. No extras bundle is attached,
     * and the action is a dedicated one rather than the general dialog.
     */
    override fun sendShortHaulViolation(warningMessage: String?) {
        val title = appContext.getString(R.string.warning)
        driverAlertsUtil.sendBroadcast(
            title, warningMessage.orEmpty(), Priority.HIGH,
            broadcastIntentAction = "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION"
        )
    }

    override fun sendClockDriftWarningDialog() {
    }

    /**
     * The account name is placed into the resource format string. For example, a format holding %s
     * and an account named d01 yields a message with d01 in place of %s.
     */
    override fun sendForceLogoutWarn(driverAccount: Account) {
        val msgFormat = appContext.getString(R.string.force_logout_msg_format)
        val msg = String.format(msgFormat, driverAccount.name)
        with(Bundle()) {
            putString("TITLE", appContext.getString(R.string.force_logout_title))
            putString("MESSAGE", msg)
            // ARG_ACCOUNT carries the raw account name next to the already formatted message.
            putString("ARG_ACCOUNT", driverAccount.name)

            val title = appContext.getString(R.string.force_logout_title)
            driverAlertsUtil.sendBroadcast(
                title, msg, Priority.MEDIUM, extras = this,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
            )
        }
    }

    /**
     * Follows the same steps as sendForceLogoutWarn (format with the account name, then TITLE,
     * MESSAGE and ARG_ACCOUNT) but uses the multiple-session strings.
     */
    override fun sendDriverMultWarn(driverAccount: Account) {
        val msgFormat = appContext.getString(R.string.driver_multiple_session_msg_format)
        val msg = String.format(msgFormat, driverAccount.name)
        with(Bundle()) {
            putString("TITLE", appContext.getString(R.string.driver_multiple_session))
            putString("MESSAGE", msg)
            putString("ARG_ACCOUNT", driverAccount.name)

            val title = appContext.getString(R.string.driver_multiple_session)
            driverAlertsUtil.sendBroadcast(
                title, msg, Priority.MEDIUM, extras = this,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
            )
        }
    }

    override fun sendInterstateCommerceDialog() {
        with(Bundle()) {
            putString("TITLE", appContext.getString(R.string.interstate_commerce_warning_title))
            putString(
                "MESSAGE",
                appContext.getString(R.string.driving_rules_has_been_switched)
            )

            val title = appContext.getString(R.string.interstate_commerce_warning_title)
            val message = appContext.getString(R.string.driving_rules_has_been_switched)
            // Unlike most calls here, this one passes the ok and no strings as the two positional
            // arguments after the priority.
            driverAlertsUtil.sendBroadcast(
                title, message, Priority.HIGH, appContext.getString(R.string.ok),
                appContext.getString(R.string.no), extras = this,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
            )
        }
    }

    /**
     * No TITLE key is set. MESSAGE holds the warningMessage as given, so it may be null in the
     * bundle while the broadcast message argument is the empty string.
     */
    override fun sendMinnesotaExceptionWarn(warningMessage: String?) {
        with(Bundle()) {
            putString("MESSAGE", warningMessage)

            val title = appContext.getString(R.string.warning)
            driverAlertsUtil.sendBroadcast(
                title, warningMessage.orEmpty(), Priority.HIGH, extras = this,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION"
            )
        }
    }

    /**
     * The bundle's MESSAGE may be null while the message argument is orEmpty; TITLE is the generic
     * warning string.
     */
    override fun sendVbusDataLossWarnDialog(warningMessage: String?) {
        val title = appContext.getString(R.string.warning)
        with(Bundle()) {
            putString("TITLE", title)
            putString("MESSAGE", warningMessage)

            driverAlertsUtil.sendBroadcast(
                title, warningMessage.orEmpty(), Priority.HIGH, extras = this,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
            )
        }
    }

    override fun sendVbusConnectionFailedDialog(vbusDeviceName: String) {
        // isBlank is true for an empty or whitespace-only name such as "  ", which selects the
        // generic message. Any other name is substituted into the format resource.
        val message = if (vbusDeviceName.isBlank()) {
            appContext.getString(R.string.vbus_connection_failed_dialog_msg)
        } else {
            String.format(
                appContext.getString(R.string.vbus_connection_failed_message),
                vbusDeviceName
            )
        }

        val title = appContext.getString(R.string.warning)
        driverAlertsUtil.sendBroadcast(
            title, message, Priority.HIGH,
            broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    override fun sendVbusConnectionTimeoutDialog() {
        val title = appContext.getString(R.string.vbus_reconnection_timeout_title)
        val message = appContext.getString(R.string.vbus_reconnection_timeout_message)
        driverAlertsUtil.sendBroadcast(
            title, message, Priority.HIGH,
            broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    /**
     * Not part of the interface. The username travels under HOS_USER_ID, and the resource title
     * serves as both title and message. ignoreShown = false is passed explicitly, as in a few
     * other methods.
     */
    fun sendPinAuthDialog(username: String) {
        with(Bundle()) {
            putString("HOS_USER_ID", username)

            val title = appContext.getString(R.string.authenticate_pin_dialog)
            driverAlertsUtil.sendBroadcast(
                title, title, Priority.HIGH, extras = this,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_PIN_AUTHENTICATION_DIALOG", ignoreShown = false
            )
        }
    }

    override fun sendDriverViolationWarnDialog(title: String?, message: String, removeWarning: Boolean) {
    }

    override fun sendCanLocalNoLogViolation(warningMessage: String?) {
    }

    override fun sendDriverAuthentication(
        supportFragmentManager: FragmentManager,
        rodsActivity: RoadsideInspectionStartActivity?,
        devicePreferences: VtDevicePreferences,
        title: String?,
        accountName: String
    ) {
        // The fragment manager, title and account name are not used. Roadside inspection mode is
        // turned off first, then the inspection activity is finished if one was passed; a null
        // rodsActivity skips the finish.
        devicePreferences.setRoadsideInspectionMode(false)
        rodsActivity?.finish()
    }

    /**
     * activity and view are not used. The call goes to sendBasicWarningDialog with a null message
     * turned into an empty string.
     */
    override fun sendAuthPcYm(activity: VtActivity, warningMessage: String?, view: View?) {
        val title = appContext.getString(R.string.warning)

        sendBasicWarningDialog(title, warningMessage.orEmpty(), Priority.HIGH)
    }

    /**
     * Drops dismissListener and forwards with showEditsFromOld false and no listener, so a null
     * manager here returns at the guard below.
     */
    override fun sendPendingEditsDialog(manager: FragmentManager?, dismissListener: DialogInterface.OnDismissListener?) =
        sendPendingEditsDialog(manager, false, null)

    fun sendPendingEditsDialog(
        manager: FragmentManager?,
        showEditsFromOld: Boolean,
        defaultDateSetListener: ((title: String, message: String) -> Unit)?
    ) {

        // The guard returns only when manager is null and showEditsFromOld is false. Past it the
        // dialog is shown tagged with its simple class name. defaultDateSetListener is never read.
        if (manager == null && !showEditsFromOld) return
        ViewHistorySuggestionsDialog.newInstance().show(
            manager!!,
            ViewHistorySuggestionsDialog::class.java.simpleName
        )
    }

    override fun sendCertifyDailyLogActivityDialog(
        logDate: RLocalDate, showEditsFromOld: Boolean, showOnWeekendOnly: Boolean
    ) {
    }
    override fun sendGoOnDutyDialog(onDutyTimerStartTime: RDateTime, noVbusDataReceived: Boolean) {
        with(Bundle()) {
            // The start time is stored as the millis value of the RDateTime, because a Bundle
            // holds a Long rather than the RDateTime object.
            putLong(
                "ON_DUTY_TIMER_START_TIME",
                onDutyTimerStartTime.millis
            )
            // The flag is sent along so whatever handles HOS_GO_ONDUTY can tell whether vbus data
            // was missing.
            putBoolean("NO_VBUS_DATA_RECEIVED", noVbusDataReceived)

            val title =  appContext.getString(R.string.warning)
            val message = appContext.getString(R.string.vehicle_stationary_message)
            driverAlertsUtil.sendBroadcast(
                title,
                message, Priority.HIGH, extras = this,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_GO_ONDUTY", ignoreShown = false
            )
        }
    }

    /**
     * Both strings come from the yard-move resources. The HOS_END_YARD_MOVES action is sent with
     * ignoreShown = false.
     */
    override fun sendYmWarningDialog() {
        val title = appContext.getString(R.string.ym_warning_dialog_title)
        val message = appContext.getString(R.string.ym_warning_dialog_message)
        driverAlertsUtil.sendBroadcast(
            title, message, Priority.HIGH,
            broadcastIntentAction = "com.solnonia.intent.action.HOS_END_YARD_MOVES", ignoreShown = false
        )
    }

    override fun sendYmSwitchDialog() {
        val title = appContext.getString(R.string.ym_notification_arriving_terminal)
        val message = appContext.getString(R.string.ym_notification_switch_message)
        // Passes ok and no labels like sendInterstateCommerceDialog, but uses the
        // HOS_SWITCH_YARD_MOVES action and no extras.
        driverAlertsUtil.sendBroadcast(
            title, message, Priority.HIGH,
            appContext.getString(R.string.ok), appContext.getString(R.string.no),
            broadcastIntentAction = "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES"
        )
    }

    override fun sendPcLimitReachedDialog(nearLimit: Boolean) {
        val message: String
        // nearLimit true picks the limit-reached message and false picks the reset message. The
        // title is the generic warning in both cases.
        if (nearLimit) message =
            appContext.getString(R.string.personal_conveyance_limit_dialog_msg)
        else message =
            appContext.getString(R.string.pc_limit_reset_msg)

        val tilt = appContext.getString(R.string.warning)
        driverAlertsUtil.sendBroadcast(
            tilt, message, Priority.HIGH,
            broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    override fun sendPcWarningDialog() {
        val tilt = appContext.getString(R.string.pc_warning_dialog_title)
        val message = appContext.getString(R.string.pc_warning_dialog_message)
        // Uses the HOS_END_PERSONAL_USE action with ignoreShown = false and no extras.
        driverAlertsUtil.sendBroadcast(
            tilt, message, Priority.HIGH,
            broadcastIntentAction = "com.solnonia.intent.action.HOS_END_PERSONAL_USE", ignoreShown = false
        )
    }

    /**
     * Shared helper, also used by sendAuthPcYm. It always uses the general dialog action with the
     * caller's priority and attaches no extras.
     */
    fun sendBasicWarningDialog(title: String, warningMessage: String, priority: Priority) {
        driverAlertsUtil.sendBroadcast(
            title, warningMessage, priority,
            broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    /**
     * The caller's extras are forwarded unchanged and may be null. The message is always the
     * out-of-service resource.
     */
    override fun sendDeviceServiceDialog(extras: Bundle?) {
        val title = appContext.getString(R.string.warning)
        val message = appContext.getString(R.string.device_out_of_service_message)
        driverAlertsUtil.sendBroadcast(
            title, message, Priority.MEDIUM,
            extras = extras, broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    override fun sendChangeOperatingZoneDialog(
        newStateCountry: RStateCountry?,
        newOperatingZone: ROperatingZone,
        lastOperatingZone: ROperatingZone
    ) {
        // A null newStateCountry ends the call with no broadcast. Otherwise the overload below
        // gets an empty warning message and showOperatingZoneWarning = true, so on this path it
        // always passes its guard.
        newStateCountry ?: return
        sendChangeOperatingZoneDialog("", newStateCountry, newOperatingZone, lastOperatingZone, true)
    }

    fun sendChangeOperatingZoneDialog(
        warningMessage: String,
        newStateCountry: RStateCountry,
        newOperatingZone: ROperatingZone,
        lastOperatingZone: ROperatingZone,
        showOperatingZoneWarning: Boolean
    ) {
        // False means nothing is sent at all.
        if (!showOperatingZoneWarning) return
        with(Bundle()) {
            // The state and both zones are stored through toString, so the bundle carries their
            // string forms, not the objects.
            putString("ARG_NEW_STATE_COUNTRY", newStateCountry.toString())
            putString(
                "ARG_NEW_OPERATING_ZONE",
                newOperatingZone.toString()
            )
            putString(
                "ARG_LAST_OPERATING_ZONE",
                lastOperatingZone.toString()
            )

            val tilt = appContext.getString(R.string.operating_zone_dialog_title)

            // The message argument is warningMessage as passed, which is empty when the call comes
            // through the interface overload.
            driverAlertsUtil.sendBroadcast(
                tilt, warningMessage, Priority.HIGH, extras = this,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_CHANGE_ZONES", ignoreShown = false
            )
        }
    }

    override fun sendExemptDriverDialogConfirmation(manager: FragmentManager?) {
    }

    override fun sendDeferralWarningDialog(manager: FragmentManager?, offDutyLimits: Pair<RDuration, RDuration>) {
        // With a manager, the fragment dialog receives the duration pair directly. Without one,
        // both durations are formatted and sent as a single broadcast.
        if (manager != null) {
            CanOffDutyDeferralWarningDialog.newInstance(offDutyLimits)
                .show(manager, "CanOffDutyDeferralWarningDialog")
        } else {
            val title = appContext.getString(R.string.off_duty_deferral_hours_title)
            // first fills the yesterday message and second fills the today message, matching the
            // resources they are paired with below.
            val limit1 = DateTimeUtil.formatHhMmSsWithSuffix(offDutyLimits.first, true)
            val limit2 = DateTimeUtil.formatHhMmSsWithSuffix(offDutyLimits.second, true)
            val messageYesterday =
                String.format(
                    appContext.getString(R.string.off_duty_deferral_hours_yesterday_message),
                    limit1
                )
            val messageToday =
                String.format(
                    appContext.getString(R.string.off_duty_deferral_hours_today_message),
                    limit2
                )

            // The two sentences are joined with a newline, so yesterday's line comes first and
            // today's second.
            driverAlertsUtil.sendBroadcast(
                title, "$messageYesterday\n$messageToday", Priority.HIGH,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
            )
        }
    }

    override fun sendCanDeferralResetWarningDialog() {
        val message = appContext.getString(R.string.can_deferral_reset_msg)
        val title = appContext.getString(R.string.can_deferral_reset_title)
        // Both strings are fixed resources, sent as a high-priority general dialog with no extras.
        driverAlertsUtil.sendBroadcast(
            title, message, Priority.HIGH,
            broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
        )
    }

    override fun sendUncertifiedLogsDialog(manager: FragmentManager?, showOnWeekendOnly: Boolean) {}

    override fun sendCargoSecurementCoreDialog() {}

    override fun sendMissElementsDialog(warningMessage: String) {
        // getString with a format argument substitutes warningMessage into the missing-element
        // resource before the message is stored and sent.
        val message = appContext.getString(
            R.string.eld_missing_element_warning_message,
            warningMessage
        )
        with(Bundle()) {
            putString("MESSAGE", message)

            val title = appContext.getString(R.string.warning)
            driverAlertsUtil.sendBroadcast(
                title,
                message, Priority.HIGH, appContext.getString(R.string.ok),
                appContext.getString(R.string.no), extras = this,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG"
            )
        }
    }

    override fun sendIntrastateDialog(currentState: RStateCountry?) {
        with(Bundle()) {
            // currentState is nullable, and Kotlin's toString on a null receiver gives the string
            // "null", which is what gets stored in that case.
            putString(SwitchToIntrastateDialogActivity.ARG_STATE, currentState.toString())

            val title = appContext.getString(R.string.switch_to_intrastate_title)
            val message = appContext.getString(R.string.switch_to_intrastate_message)
            driverAlertsUtil.sendBroadcast(
                title, message, Priority.HIGH,
                appContext.getString(R.string.ok), appContext.getString(R.string.no),
                extras = this, broadcastIntentAction = "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES"
            )
        }
    }

    override fun sendMissingVbusConnectionDialog(manager: FragmentManager?, warningMessage: String?, changeDriverHistory: Boolean) {
        // The broadcast path runs when appType is DRIVE or changeDriverHistory is false. For
        // example, DRIVE with true still broadcasts. Only a non-DRIVE app with true reaches the
        // fragment dialog.
        if (appType == AppType.DRIVE || !changeDriverHistory) {
            with(Bundle()) {
                // The action string is reused here as a bundle key for the boolean, not as the
                // broadcast action.
                putBoolean(
                    "com.solnonia.intent.action.HOS_CHANGE_DRIVER_HISTORY",
                    changeDriverHistory
                )
                val title = appContext.getString(R.string.warning)
                driverAlertsUtil.sendBroadcast(
                    title, warningMessage.orEmpty(), Priority.MEDIUM,
                    broadcastIntentAction = "com.solnonia.intent.action.HOS_GENERAL_DIALOG", extras = this
                )
            }
        } else {
            // On the dialog path, a missing manager means nothing is shown and nothing is
            // broadcast.
            if (manager == null) return
            with(
                ConfirmMissingVbusConnectionDialog.newInstance(
                    appContext.getString(R.string.warning), warningMessage,
                    appContext.getString(R.string.confirm), null
                )
            ) {
                // A non-cancelable DialogFragment cannot be dismissed by back or an outside touch.
                // The listener receives the history flag and this broadcaster, and the dialog is
                // shown without a tag.
                this.isCancelable = false
                this.listener =
                    MissingVbusConnectionListener(
                        changeDriverHistory, this@ActivityBroadcaster
                    )
                this.show(manager, null)
            }
        }
    }

    override fun sendMissLocDialog(oldestMissingLocationInCycleMillis: Int) {
        with(Bundle()) {
            // The Int parameter is stored unchanged under
            // EventMissingLocationActivity.ARG_CYCLE_DAYS.
            putInt(
                EventMissingLocationActivity.ARG_CYCLE_DAYS,
                oldestMissingLocationInCycleMillis
            )

            val title = appContext.getString(R.string.dialog_missing_locations_title)
            // The title resource is used as both title and message, with the HOS_MISSING_LOC
            // action and ignoreShown = false.
            driverAlertsUtil.sendBroadcast(
                title, title, Priority.HIGH, extras = this,
                broadcastIntentAction = "com.solnonia.intent.action.HOS_MISSING_LOC", ignoreShown = false
            )
        }
    }

    override fun sendMalfuncPopUpDialog(eventType: REventType) {
    }
}

/*
 * Turns each ActivityInitializer request into UI for the driver: most methods build an explicit
 * Intent for a dialog-styled activity, put the arguments into it as strings, numbers or parcelable
 * extras, and start it from the application context. A few methods instead show a DialogFragment
 * on a FragmentManager the caller passes in, and one shows a snackbar on a view. Because
 * appContext is not an Activity, every Intent started here carries FLAG_ACTIVITY_NEW_TASK, and
 * many also add FLAG_ACTIVITY_CLEAR_TOP. The extra keys and action strings are the contract with
 * the receiving screens, so they must match what those screens read. The only state held is the
 * context, so calls can come in any order. The fragment methods commit transactions through
 * show(), so they belong on the main thread while the host can still commit.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.CanDeferralResetWarningActivityDialog
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.ConfirmExemptDriverDialog
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.DvirInspectionWarningDialogActivity
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ViewHistorySuggestionsDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.dialogs.ZoneChangeConfirmationActivityDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationActivity
import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsActivity
import com.solnonia.drivertraq.dialogs.uncertified_logs_dialog.UncertifiedLogsDialog
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.activities.CanLocalNoLogViolationActivityDialog
import com.solnonia.vtlib.activities.CanMissingDataElementsWarningActivityDialog
import com.solnonia.vtlib.activities.CertifyDailyLogActivityDialog
import com.solnonia.vtlib.activities.ClockDriftWarningActivityDialog
import com.solnonia.vtlib.activities.DeviceOutOfServiceActivityDialog
import com.solnonia.vtlib.activities.ForceLogoutWarningActivityDialog
import com.solnonia.vtlib.activities.MinnesotaExemptionWarningActivityDialog
import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog
import com.solnonia.vtlib.activities.OneMinuteConfirmOnDutyActivityDialog
import com.solnonia.vtlib.activities.ShortHaulViolationActivityDialog
import com.solnonia.vtlib.activities.SwitchRulesWarningDialogActivity
import com.solnonia.vtlib.activities.SwitchToIntrastateDialogActivity
import com.solnonia.vtlib.activities.VbusConnectionFailedActivityDialog
import com.solnonia.vtlib.activities.VbusConnectionFailedMessageActivityDialog
import com.solnonia.vtlib.activities.VbusReconnectionTimeoutDialog
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog
import com.solnonia.vtlib.compliance_tests.MalfunctionPopupDialogActivity
import com.solnonia.vtlib.dialogs.ConfirmMissingVbusConnectionDialog
import com.solnonia.vtlib.model.ActivityInitializer
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementWarningActivityDialog
import com.solnonia.vtlib.services.service_personal_use_limit.PersonalConveyanceLimitActivityDialog
import com.solnonia.vtlib.services.service_violation.DriverViolationActivityDialog
import com.solnonia.vtlib.util.SnackBarHelper
import com.solnonia.vtlib.util.VtActivity

import kotlin.Pair

class LocalActivityLauncher(private val appContext: Context) : ActivityInitializer {

    /**
     * Shows the message as a snackbar anchored to the given view. With no view nothing is shown,
     * and a null message is shown as an empty string instead of failing.
     */
    override fun sendAuthPcYm(activity: VtActivity, message: String?, view: View?) {
        if (view == null) {
            return
        }
        
        val snackbar = SnackBarHelper(activity, view, message.orEmpty())
        snackbar.setSnackBarDuration(10000)
        snackbar.showSnackBar()
    }

    override fun sendCanDeferralResetWarningDialog() {
        appContext.startActivity(Intent(appContext, CanDeferralResetWarningActivityDialog::class.java).apply {
            addFlags(FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /**
     * A null message is still stored under MESSAGE, so the receiving screen reads it back as null.
     */
    override fun sendCanLocalNoLogViolation(message: String?) {
        appContext.startActivity(Intent(appContext, CanLocalNoLogViolationActivityDialog::class.java).apply {
            putExtra("MESSAGE", message)
            addFlags(FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendCargoSecurementCoreDialog() {
        appContext.startActivity(Intent(appContext, CargoSecurementWarningActivityDialog::class.java).apply {
            addFlags(FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendCertifyDailyLogActivityDialog(logDate: RLocalDate, isReCertify: Boolean, isFromPendingEvents: Boolean) {
        appContext.startActivity(Intent(appContext, CertifyDailyLogActivityDialog::class.java).apply {
            // The cast accepts only the KotlinxLocalDate implementation, and any other RLocalDate
            // throws ClassCastException. The date travels as the text form of its inner value.
            putExtra("LOG_DATE", (logDate as KotlinxLocalDate).inner.toString())
            putExtra("IS_RE_CERTIFY", isReCertify)
            putExtra("IS_FROM_PENDING_EVENTS", isFromPendingEvents)
            // With CLEAR_TOP, if this activity is already in the task, the activities above it are
            // closed and the launch lands on that instance, so a second copy is not piled on top.
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendChangeOperatingZoneDialog(
        newStateCountry: RStateCountry?,
        newOperatingZone: ROperatingZone,
        lastOperatingZone: ROperatingZone
    ) {
        appContext.startActivity(Intent(appContext, ZoneChangeConfirmationActivityDialog::class.java).apply {
            action = "com.solnonia.intent.action.HOS_CHANGE_ZONES"
            // The state or country goes in as-is and may be null. Both zones go only as their
            // strName text, so the receiver has to map the names back.
            putExtra("ARG_NEW_STATE_COUNTRY", newStateCountry)
            putExtra("ARG_NEW_OPERATING_ZONE", newOperatingZone.strName)
            putExtra("ARG_LAST_OPERATING_ZONE", lastOperatingZone.strName)
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendClockDriftWarningDialog() {
        appContext.startActivity(Intent(appContext, ClockDriftWarningActivityDialog::class.java).apply {
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendDeferralWarningDialog(fm: FragmentManager?, offDutyLimits: Pair<RDuration, RDuration>) {
        // The tag lookup stops a second deferral dialog from being added while one is already
        // attached. A null fm skips showing entirely.
        val removeIntent = fm?.findFragmentByTag("CanOffDutyDeferralWarningDialog")

        if (fm != null && removeIntent == null) {
            val offDurationDialog = CanOffDutyDeferralWarningDialog()
            val args = Bundle().apply {
                // Both casts accept only KotlinxDuration, and each limit travels as its millis
                // Long, first as ARG_YEST_TIME and second as ARG_REMAIN_TIME.
                putLong("ARG_YEST_TIME", (offDutyLimits.first as KotlinxDuration).millis)
                putLong("ARG_REMAIN_TIME", (offDutyLimits.second as KotlinxDuration).millis)
            }

            offDurationDialog.arguments = args
            // The dialog is not cancelable, so a back press or a tap outside does not dismiss it,
            // and only the dialog's own controls can close it.
            offDurationDialog.isCancelable = false
            offDurationDialog.show(fm, "CanOffDutyDeferralWarningDialog")
        }
    }

    /**
     * When the caller supplies a bundle, its entries are copied onto the intent. A null bundle
     * launches the screen with only the action set.
     */
    override fun sendDeviceServiceDialog(extras: Bundle?) {
        appContext.startActivity(Intent(appContext, DeviceOutOfServiceActivityDialog::class.java).apply {
            action = "com.solnonia.intent.action.INTENT_HOS_DEVICE_SERVICE_DIALOG"
            extras?.let { putExtras(it) }
            addFlags(FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendDriverAuthentication(
        fm: FragmentManager,
        callback: RoadsideInspectionStartActivity?,
        devicePreferences: VtDevicePreferences,
        dialogTitle: String?,
        accountName: String
    ) {
        // The button label is resolved from the app resources here, so the dialog receives a plain
        // string rather than a resource id.
        val dialogButton = appContext.getString(R.string.ok)

        val driverAuthBundle = Bundle().apply {
            putString("ACCOUNT_NAME", accountName)
            putString("ARG_DIALOG_TITLE", dialogTitle)
            putString("ARG_DIALOG_BUTTON", dialogButton)
            putBoolean("MAKE_DRIVER", false)
        }

        DriverAuthenticationDialog().apply {
            arguments = driverAuthBundle
            // A retained instance keeps the same fragment object, and with it the listener set
            // below, across configuration changes. The callback may be null.
            retainInstance = true
            this.listener = callback
            show(fm, "DriverAuthenticationDialog")
        }
    }

    /**
     * Account is Parcelable, so the whole account travels as ARG_ACCOUNT together with a dedicated
     * action string.
     */
    override fun sendDriverMultWarn(driverAccount: Account) {
        appContext.startActivity(
            Intent(appContext, MultipleLoginWarningActivityDialog::class.java)
                .setAction("com.solnonia.intent.action.INTENT_DRIVER_MULTI_DIALOG")
                .addFlags(FLAG_ACTIVITY_NEW_TASK)
                .putExtra("ARG_ACCOUNT", driverAccount)
        )
    }

    /**
     * The title may be null, and the multi-message flag is forwarded unchanged for the receiving
     * screen to act on.
     */
    override fun sendDriverViolationWarnDialog(title: String?, message: String, multMsg: Boolean) {
        appContext.startActivity(
            Intent(appContext, DriverViolationActivityDialog::class.java)
                .putExtra("ARG_TITLE", title)
                .putExtra("ARG_MESSAGE", message)
                .putExtra("ARG_MULTI_MESSAGE", multMsg)
                .addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun sendExemptDriverDialogConfirmation(fm: FragmentManager?) {
        // Without a FragmentManager this call is a silent no-op. Unlike the deferral dialog, it
        // does not look up an existing tag before showing.
        fm ?: return
        ConfirmExemptDriverDialog().show(fm, "ExemptDriverPrompt")
    }

    override fun sendForceLogoutWarn(driverAccount: Account) {
        appContext.startActivity(
            Intent(appContext, ForceLogoutWarningActivityDialog::class.java)
                .addFlags(FLAG_ACTIVITY_NEW_TASK)
                .putExtra("ARG_ACCOUNT", driverAccount)
        )
    }

    /**
     * The start time goes as epoch milliseconds of the underlying instant, so an instant one
     * minute after the epoch becomes 60000. The cast accepts only KotlinxDateTime.
     */
    override fun sendGoOnDutyDialog(onDutyTimerStartTime: RDateTime, noVbusDataReceived: Boolean) {
        appContext.startActivity(Intent(appContext, OneMinuteConfirmOnDutyActivityDialog::class.java).apply {
            action = "com.solnonia.intent.action.HOS_GO_ONDUTY"
            addFlags(FLAG_ACTIVITY_NEW_TASK)
            putExtra(
                "ON_DUTY_TIMER_START_TIME",
                (onDutyTimerStartTime as KotlinxDateTime).innerInstant.toEpochMilliseconds()
            )
            putExtra("NO_VBUS_DATA_RECEIVED", noVbusDataReceived)
        })
    }

    override fun sendInterstateCommerceDialog() {
        appContext.startActivity(Intent(appContext, SwitchRulesWarningDialogActivity::class.java).apply {
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendIntrastateDialog(stateCountry: RStateCountry?) {
        appContext.startActivity(Intent(appContext, SwitchToIntrastateDialogActivity::class.java).apply {
            action = "com.solnonia.intent.action.HOS_SWITCH_INTRASTATE_RULES"
            putExtra("ARG_STATE", stateCountry)
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /**
     * The title is the localized alert string, resolved here from app resources, and the event
     * type is passed by its strName.
     */
    override fun sendMalfuncPopUpDialog(eventType: REventType) {
        appContext.startActivity(Intent(appContext, MalfunctionPopupDialogActivity::class.java).apply {
            putExtra("MF_TITLE", appContext.getString(R.string.alert))
            putExtra("MF_EVENT_TYPE", eventType.strName)
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendMinnesotaExceptionWarn(msg: String?) {
        appContext.startActivity(Intent(appContext, MinnesotaExemptionWarningActivityDialog::class.java).apply {
            action = "com.solnonia.intent.action.HOS_REMOVE_MINNESOTA_EXCPETION"
            putExtra("MESSAGE", msg)
            addFlags(FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendMissElementsDialog(warningMessage: String) {
        appContext.startActivity(Intent(appContext, CanMissingDataElementsWarningActivityDialog::class.java).apply {
            action = "com.solnonia.intent.action.INTENT_HOS_MISS_ELEMENTS_DIALOG"
            putExtra("MESSAGE", warningMessage)
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendMissLocDialog(cycleDays: Int) {
        appContext.startActivity(Intent(appContext, EventMissingLocationActivity::class.java).apply {
            action = "com.solnonia.intent.action.HOS_MISSING_LOC"
            putExtra("ARG_CYCLE_DAYS", cycleDays)
            addFlags(FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendMissingVbusConnectionDialog(
        fm: FragmentManager?,
        warningMsg: String?,
        isDutyStatusChange: Boolean
    ) {
        fm ?: return

        // Both strings are resolved from app resources before the dialog is built, so the dialog
        // gets ready text rather than resource ids.
        val dialogTitle = appContext.getString(R.string.warning)
        val buttonText = appContext.getString(R.string.confirm)

        val args = Bundle().apply {
            putString("ARG_TITLE", dialogTitle ?: "")
            // The message and button text are nested in their own bundle under ARG_EXTRAS, so the
            // dialog must read them from that inner bundle, not the top level.
            putBundle("ARG_EXTRAS", Bundle().apply {
                putString("ARG_MESSAGE", warningMsg)
                putString("ARG_BUTTON_TEXT", buttonText)
            })
        }

        // The dialog is shown with a null tag, so it cannot be found by tag later, and repeated
        // calls each add their own non-cancelable dialog.
        ConfirmMissingVbusConnectionDialog().apply {
            arguments = args
            retainInstance = true
            isCancelable = false
            // On confirm, a duty-status change is announced by a local broadcast before the dialog
            // is dismissed. Only receivers registered with LocalBroadcastManager in this process
            // hear it. When isDutyStatusChange is false, the dialog just closes.
            listener = MissingVbusConnectionListener { dialog: DialogFragment ->
                if (isDutyStatusChange) {
                    val intent = Intent("ACTION_CONFIRM_DUTY_STATUS_CHANGE")
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
                }
                dialog.dismiss()
            }
        }.show(fm, null)
    }

    override fun sendPcLimitReachedDialog(isLimitReached: Boolean) {
        appContext.startActivity(Intent(appContext, PersonalConveyanceLimitActivityDialog::class.java).apply {
            addFlags(FLAG_ACTIVITY_NEW_TASK)
            putExtra("ARG_LIMIT_REACHED", isLimitReached)
        })
    }

    override fun sendPcWarningDialog() {
        appContext.startActivity(Intent(appContext, PersonalConveyanceWarningActivityDialog::class.java).apply {
            action = "com.solnonia.intent.action.HOS_END_PERSONAL_USE"
            addFlags(FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendPendingEditsDialog(fm: FragmentManager?, dismissListener: DialogInterface.OnDismissListener?) {
        fm ?: return

        ViewHistorySuggestionsDialog().apply {
            // Adapts the platform OnDismissListener to the dialog's two-argument callback and
            // ignores the second argument. A null listener leaves the callback null.
            onDismissListener = dismissListener?.let { listener -> { dialog, _ -> listener.onDismiss(dialog) } }
            show(fm, "ViewHistorySuggestionsDialog")
        }
    }

    override fun sendPreTripDvirWarn() {
        appContext.startActivity(Intent(appContext, DvirInspectionWarningDialogActivity::class.java).apply {
            action = "com.solnonia.intent.action.INTENT_HOS_PRE_TRIP_DIALOG"
            // Sends the resource id rather than the text, so the receiving activity resolves the
            // warning string itself.
            putExtra("MESSAGE_RES_ID", R.string.warning_perform_pre_trip_dvir)
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendShortHaulViolation(msg: String?) {
        appContext.startActivity(Intent(appContext, ShortHaulViolationActivityDialog::class.java).apply {
            action = "com.solnonia.intent.action.HOS_REMOVE_SHORT_HAUL_EXCPETION"
            putExtra("MESSAGE", msg)
            addFlags(FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /**
     * With no FragmentManager the list opens as a standalone activity, and with one it opens as a
     * fragment dialog. showRecertified is forwarded only in the activity branch.
     */
    override fun sendUncertifiedLogsDialog(fm: FragmentManager?, showRecertified: Boolean) {
        if (fm == null) {
            val intent = Intent(appContext, UncertifiedLogsActivity::class.java).apply {
                putExtra("showRecertify", showRecertified)
                addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
            }
            appContext.startActivity(intent)
        } else {
            UncertifiedLogsDialog.newInstance().show(fm, "UncertifiedLogsDialog")
        }
    }

    override fun sendVbusConnectionFailedDialog(vbusDeviceName: String) {
        appContext.startActivity(Intent(appContext, VbusConnectionFailedActivityDialog::class.java).apply {
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
            // The device name is carried under the ERROR_MESSAGE key, so the receiving screen gets
            // the name as its error text.
            putExtra("ERROR_MESSAGE", vbusDeviceName)
        })
    }

    override fun sendVbusConnectionTimeoutDialog() {
        appContext.startActivity(Intent(appContext, VbusReconnectionTimeoutDialog::class.java).apply {
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendVbusDataLossWarnDialog(message: String?) {
        appContext.startActivity(Intent(appContext, VbusConnectionFailedMessageActivityDialog::class.java).apply {
            addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
            putExtra("EXTRA_MESSAGE", message)
            // On this path the dont-show-again extra is always true.
            putExtra("EXTRA_DONT_SHOW_AGAIN", true)
        })
    }

    override fun sendYmSwitchDialog() {
        appContext.startActivity(Intent(appContext, SwitchYardMovesActivityDialog::class.java).apply {
            action = "com.solnonia.intent.action.HOS_SWITCH_YARD_MOVES"
            addFlags(FLAG_ACTIVITY_NEW_TASK)
        })
    }

    override fun sendYmWarningDialog() {
        appContext.startActivity(Intent(appContext, YardMovesWarningActivityDialog::class.java).apply {
            action = "com.solnonia.intent.action.HOS_END_YARD_MOVES"
            addFlags(FLAG_ACTIVITY_NEW_TASK)
        })
    }
}

/*
 * Lists the driver-facing warnings and dialogs a host activity can be asked to show. They cover
 * hours-of-service limits, deferral, vehicle bus connection problems, log certification, personal
 * conveyance and yard moves, operating zone changes and exemptions. How each one appears is left
 * to the implementation. Every method returns Unit, so callers get no answer back through this
 * interface. Where a result matters, it travels through a passed listener, callback or
 * FragmentManager.
 */
package com.solnonia.vtlib.model

import android.accounts.Account
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.VtActivity

interface ActivityInitializer {
    fun sendDriverMultWarn(account: Account)
    /**
     * The pair carries two off-duty durations. Their order is set by the implementation and
     * caller.
     */
    fun sendDeferralWarningDialog(
        fragmentManager: FragmentManager?,
        offDutyLimits: Pair<RDuration, RDuration>,
    )

    /**
     * Both parameters have defaults, so callers may pass nothing and rely on the implementation to
     * find a FragmentManager.
     */
    fun sendUncertifiedLogsDialog(fragmentManager: FragmentManager? = null, showRecertified: Boolean = false)
    fun sendForceLogoutWarn(account: Account)
    fun sendMissLocDialog(numberMissedLocs: Int)
    fun sendClockDriftWarningDialog()
    fun sendExemptDriverDialogConfirmation(fragmentManager: FragmentManager?)
    fun sendMissingVbusConnectionDialog(
        fragmentManager: FragmentManager?,
        message: String?,
        isDutyStatusChange: Boolean,
    )

    /**
     * Unlike the other methods, this one takes the activity itself and an optional view, instead
     * of a FragmentManager.
     */
    fun sendAuthPcYm(
        activity: VtActivity,
        message: String?,
        view: View?,
    )

    /**
     * The listener, if given, is how the caller learns the dialog has closed.
     */
    fun sendPendingEditsDialog(fragmentManager: FragmentManager?, dismissListener: DialogInterface.OnDismissListener?)
    fun sendPcWarningDialog()
    fun sendYmWarningDialog()
    fun sendCanDeferralResetWarningDialog()
    fun sendCanLocalNoLogViolation(message: String?)
    fun sendCargoSecurementCoreDialog()
    fun sendCertifyDailyLogActivityDialog(logDate: RLocalDate, isReCertify: Boolean, isFromPendingEvents: Boolean)
    fun sendChangeOperatingZoneDialog(
        newStateCountry: RStateCountry?,
        newOperatingZone: ROperatingZone,
        lastOperatingZone: ROperatingZone,
    )

    fun sendDeviceServiceDialog(extras: Bundle?)
    /**
     * This is the only method that requires a non-null FragmentManager. It also needs device
     * preferences and an account name, and the inspection activity may be null.
     */
    fun sendDriverAuthentication(
        fm: FragmentManager,
        callback: RoadsideInspectionStartActivity?,
        devicePreferences: VtDevicePreferences,
        dialogTitle: String?,
        accountName: String,
    )

    fun sendDriverViolationWarnDialog(title: String?, message: String, multMsg: Boolean)
    /**
     * Receives the time the on-duty timer started, plus a flag for when no vehicle bus data has
     * arrived.
     */
    fun sendGoOnDutyDialog(onDutyTimerStartTime: RDateTime, noVbusDataReceived: Boolean)
    fun sendInterstateCommerceDialog()
    fun sendIntrastateDialog(stateCountry: RStateCountry?)
    fun sendMalfuncPopUpDialog(eventType: REventType)
    fun sendMinnesotaExceptionWarn(msg: String?)
    fun sendMissElementsDialog(warningMessage: String)
    fun sendPcLimitReachedDialog(isLimitReached: Boolean)
    fun sendPreTripDvirWarn()
    fun sendShortHaulViolation(msg: String?)
    fun sendVbusConnectionFailedDialog(vbusDeviceName: String)
    fun sendVbusConnectionTimeoutDialog()
    fun sendVbusDataLossWarnDialog(message: String?)
    fun sendYmSwitchDialog()
}

/*
 * Shows a logout confirmation for the account passed in the arguments and hands the driver's
 * choices back to a listener. onCreateDialog inflates the layout and decides which checkboxes and
 * messages to show. It bases this on account properties, user preferences, the current connection
 * status and the session's current duty status event. The OK button works out whether to create an
 * off-duty event and whether to disconnect, then publishes the disconnect choice on a StateFlow.
 * It then calls the listener field or, failing that, the host activity. Cancel either finishes the
 * host activity with a result intent or just dismisses, and back presses and outside taps never
 * close the dialog.
 */
package com.solnonia.vtlib.dialogs

import android.accounts.Account
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hosrules.extensions.isPcOrYmType
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.model.impl.ConnectionStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

open class LogoutDialog : VtDialogFragment() {

    var logoutDialogListener: LogoutDialogListener? = null

    /**
     * Set only in onCreateDialog when off-duty is forced; OK ORs it with the checkbox, so the
     * forced case creates off-duty even though its checkbox stays hidden.
     */
    private var forceCreateOffDutyOnLogout = false
    private lateinit var createOffDutyOnLogoutCb: CheckBox
    private lateinit var disconnectFromVbusOnLogoutCb: CheckBox
    private lateinit var logoutConfirmMessageTv: TextView

    /**
     * Stays false until OK is pressed, then holds the same disconnect value given to the listener.
     */
    private val _disconnectFromVbusOnLogoutState = MutableStateFlow(false)
    val disconnectFromVbusOnLogoutState: StateFlow<Boolean> = _disconnectFromVbusOnLogoutState.asStateFlow()

    interface LogoutDialogListener {
        fun onLogoutConfirm(dialog: DialogFragment, account: Account, shouldCreateOffDuty: Boolean, disconnectFromVbus: Boolean)
    }

    companion object {

        const val ARG_IS_INTENT = "isIntent"
        private const val ARG_ACCOUNT = "account"
        private const val ARG_IS_HIDDEN = "isHidden"

        /**
         * Always sets the hidden and intent flags to false; ARG_IS_INTENT is public so other
         * callers can build arguments with it set to true.
         */
        fun newInstance(account: Account): LogoutDialog {
            val args = Bundle()
            args.putBoolean(ARG_IS_HIDDEN, false)
            args.putParcelable(ARG_ACCOUNT, account)
            args.putBoolean(ARG_IS_INTENT, false)
            val fragment = LogoutDialog()
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater

        val view = inflater.inflate(R.layout.dialog_logout, null)
        createOffDutyOnLogoutCb = view.findViewById(R.id.cb_logout_go_off_duty)
        disconnectFromVbusOnLogoutCb = view.findViewById(R.id.cb_disconnect_from_vbus)
        logoutConfirmMessageTv = view.findViewById(R.id.tv_logout_confirm_message)
        // Shown only for stop-go drivers whose connection status is anything but DISCONNECTED;
        // when hidden, OK treats the disconnect as chosen.
        disconnectFromVbusOnLogoutCb.isVisible = acctPropUtils.stopGoDriver &&
                vbusConnectionChangedEvents.value.connectionStatus != ConnectionStatus.DISCONNECTED

        // A fragment built without ARG_ACCOUNT throws here.
        val account = requireArguments().getParcelable<Account>(ARG_ACCOUNT)!!

        val appState = (appComponent as ApplicationComponentImpl).applicationState
        val userSession = appState.getUserSessionByAccountName(account.name)

        if (userPrefs.showDriverLogs) {
            // With no session or no current event, OffDuty is assumed, which hides the checkbox
            // and skips the forced message.
            val currentEventType = userSession?.rHosAlg?.currentDutyStatusEvent?.eventType ?: OffDuty
            val connected = vbusConnectionChangedEvents.value.connectionStatus.isConnected
            val forceOffDuty = acctPropUtils.forceGoOffDutyOnLogout

            // Offers the pre-checked checkbox only when off-duty isn't forced, the status isn't
            // already off-duty, and it isn't PC/YM on a Canada cycle while disconnected; for
            // example, YardMoves on a non-Canada cycle with forcing off shows it.
            if (!forceOffDuty && !(currentEventType.isPcOrYmType && userPrefs.cycle.isCanada && !connected) && !currentEventType.isOffDutyType) {
                createOffDutyOnLogoutCb.isChecked = true
                createOffDutyOnLogoutCb.visibility = View.VISIBLE
            }

            var logoutMessage = appContext.getString(R.string.logout_confirm)
            logoutConfirmMessageTv.text = logoutMessage

            // Forcing applies to every status except PersonalConveyance and OffDuty, and YardMoves
            // gets its own appended line.
            if (currentEventType !is PersonalConveyance && currentEventType !is OffDuty && forceOffDuty) {
                forceCreateOffDutyOnLogout = true
                if (currentEventType is YardMoves) {
                    logoutMessage += "\n${appContext.getString(R.string.force_ym_clear_go_offduty_logout_message)}"
                } else {
                    logoutMessage += "\n${appContext.getString(R.string.force_go_offduty_logout_message)}"
                }
                logoutConfirmMessageTv.text = logoutMessage
            }
        }

        val cancelBtn = view.findViewById<Button>(R.id.cancelBtn)
        cancelBtn.setOnClickListener {
            // Intent mode returns HOS_CANCELED with the launching intent's request code (0 if
            // absent) and the account name, then finishes the activity.
            if (arguments?.getBoolean(ARG_IS_INTENT) == true) {
                val resultCode = ResultCode.HOS_CANCELED
                val requestCode = requireActivity().intent.getIntExtra("REQUEST_CODE", 0)

                val resultIntent = Intent("com.solnonia.intent.action.HOS_LOGOUT_RESULT")
                resultIntent.putExtra("RESULT_CODE", resultCode.code)
                resultIntent.putExtra("RESULT_DESC", "Logout Canceled for ${account.name}")
                resultIntent.putExtra("REQUEST_CODE", requestCode)
                resultIntent.putExtra("HOS_USER_ID", account.name)

                activity?.setResult(resultCode.code, resultIntent)
                activity?.finish()
            } else {
                dismiss()
            }
        }

        val okBtn = view.findViewById<Button>(R.id.okBtn)
        okBtn.setOnClickListener {
            // When the checkbox is hidden the driver is always disconnected from the vbus
            val disconnectFromVbus =
                if (disconnectFromVbusOnLogoutCb.isVisible) disconnectFromVbusOnLogoutCb.isChecked
                else true

            // Updated before the listener runs, so flow collectors and the listener see the same
            // value.
            _disconnectFromVbusOnLogoutState.value = disconnectFromVbus

            val createOffDuty = forceCreateOffDutyOnLogout || createOffDutyOnLogoutCb.isChecked
            // The field listener wins; if neither it nor the activity implements the interface,
            // the choice is only recorded in the flow.
            val listener = logoutDialogListener
            if (listener != null) {
                listener.onLogoutConfirm(this, account, createOffDuty, disconnectFromVbus)
            } else if (activity is LogoutDialogListener) {
                (activity as LogoutDialogListener).onLogoutConfirm(this, account, createOffDuty, disconnectFromVbus)
            }

            // Allowing state loss avoids the exception plain dismiss throws after the activity has
            // saved its state.
            dismissAllowingStateLoss()
        }

        val builder = AlertDialog.Builder(requireContext()).setView(view)
        builder.setCancelable(false)
        // The fragment's own flag is what stops back presses from closing a DialogFragment; the
        // builder flag alone is not enough.
        isCancelable = false
        return builder.create()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume; hide keeps the dialog alive instead of dismissing it.
        if (arguments?.getBoolean(ARG_IS_HIDDEN) == true) {
            dialog?.hide()
        }
    }
}

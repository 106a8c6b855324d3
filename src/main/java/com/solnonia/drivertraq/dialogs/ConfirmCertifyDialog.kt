/*
 * Asks the driver to agree to certify a log, with a checkbox for emailing it. The answer goes to
 * the parent fragment or, if that does not match, to the activity. onCreateDialog reads resultCode
 * from the arguments, picks the message by userPrefs.operatingZone.isCanada(), and wires the
 * layout's own buttons to onClick. onStart may then open a missing vehicle-bus connection warning.
 * onSaveInstanceState sets didRestart so that this warning appears on the first start only and not
 * after the fragment is recreated from saved state.
 */
package com.solnonia.drivertraq.dialogs

import androidx.appcompat.app.AlertDialog
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.model.impl.LocalActivityLauncher
import com.solnonia.hosrules.model.isCanada

class ConfirmCertifyDialog : VtDialogFragment(), View.OnClickListener {

    /**
     * Only its presence is checked on the parent; the actual call is made through
     * CertifyLogFragmentHelper.
     */
    interface ConfirmCertifyDialogListener {
        fun onPositiveClick(certifyDialog: ConfirmCertifyDialog, sendEmail: Boolean, resultCode: Int?)
    }

    /**
     * getInt returns 0 when the key is absent, so after onCreateDialog this is never null; it is
     * forwarded unchanged to onPositiveClick.
     */
    var resultCode: Int? = null
    lateinit var checkbox: CheckBox
    lateinit var positiveButton: Button
    lateinit var negativeButton: Button
    /**
     * False on first creation and true after restoring from saved state; onStart reads it to
     * decide on the warning.
     */
    var didRestart = false

    override fun onClick(v: View) {
        // Compared by identity against the two buttons assigned in onCreateDialog.
        if (v === positiveButton) {
            // The parent fragment wins over the activity. The target must be a
            // CertifyLogFragmentHelper as well as a listener, or the cast throws
            // ClassCastException.
            if (parentFragment is ConfirmCertifyDialogListener) {
                val parentFragment = parentFragment as ConfirmCertifyDialogListener
                (parentFragment as CertifyLogFragmentHelper).onPositiveClick(this, checkbox.isChecked, resultCode)
            } else if (activity is ConfirmCertifyDialogListener) {
                val parentActivity = activity as ConfirmCertifyDialogListener
                (parentActivity as CertifyLogFragmentHelper).onPositiveClick(this, checkbox.isChecked, resultCode)
            }
        } else if (v === negativeButton) {
            // "Not ready" certifies nothing and only signals onComplete to the helper's listener
            // when one is set.
            if (parentFragment is ConfirmCertifyDialogListener) {
                val parentFragment = parentFragment as ConfirmCertifyDialogListener
                (parentFragment as CertifyLogFragmentHelper).listener?.onComplete()
            } else if (activity is ConfirmCertifyDialogListener) {
                val parentActivity = activity as ConfirmCertifyDialogListener
                (parentActivity as CertifyLogFragmentHelper).listener?.onComplete()
            }
        }

        // The dialog closes after either button, even when neither the fragment nor the activity
        // matched.
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // onSaveInstanceState always writes true, so only a restored instance sees true here.
        didRestart = savedInstanceState?.getBoolean("didRestart", false) ?: false

        val title: String = getString(R.string.certify_log)
        val message: String = when {
            userPrefs.operatingZone.isCanada() -> {
                getString(R.string.can_certification_message)
            }
            else -> {
                getString(R.string.certification_message)
            }
        }
        val agreeButton = getString(R.string.agree)
        val dismissButton = getString(R.string.not_ready)

        val checkboxDialogLayoutInflater: LayoutInflater = dialogActivityLayoutInflater
        @SuppressLint("InflateParams")
        val view = checkboxDialogLayoutInflater.inflate(R.layout.confirmation_dialog_checkbox, null)

        val arguments = requireArguments()
        resultCode = arguments.getInt("resultCode")

        checkbox = view.findViewById(R.id.confirmationDialogCheckbox)
        checkbox.text = getString(R.string.email_log)
        // Only the initial state comes from the preference; the current checked state is read at
        // click time and passed as sendEmail.
        checkbox.isChecked = userPrefs.emailLogsOnCertify

        val messageTV: TextView = view.findViewById(R.id.message)
        messageTV.text = message
        // A blank message string hides the view instead of leaving an empty gap.
        messageTV.visibility = if (message.isBlank()) View.GONE else View.VISIBLE

        positiveButton = view.findViewById(R.id.okBtn)
        positiveButton.text = agreeButton
        positiveButton.setOnClickListener(this)
        negativeButton = view.findViewById(R.id.negativeBtn)
        negativeButton.text = dismissButton
        negativeButton.setOnClickListener(this)

        // Only agree and not-ready are offered, so the neutral button is hidden.
        view.findViewById<Button>(R.id.neutralBtn).visibility = View.GONE

        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(false)
        builder.setTitle(title)
        builder.setView(view)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("didRestart", true)
    }

    override fun onStart() {
        super.onStart()

        // The warning opens only when all three conditions hold. For example, on a first start
        // with the vehicle bus disconnected in the Canada zone it opens, but after a rotation
        // didRestart is true and it does not open again.
        if (!vbusConnectionChangedEvents.value.connectionStatus.isConnected && userPrefs.operatingZone.isCanada() && !didRestart) {
            val activityInitializer: LocalActivityLauncher =
                (appComponent as DaggerApplicationComponent.ApplicationComponentImpl).activityInitializerFactory.create()
            activityInitializer.sendMissingVbusConnectionDialog(
                parentFragmentManager,
                getString(R.string.eld_unable_to_establish_link_warning_message),
                false
            )
        }
    }
}

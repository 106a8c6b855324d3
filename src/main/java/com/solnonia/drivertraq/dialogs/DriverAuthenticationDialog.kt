/*
 * Shows a dialog that asks for the password, or the PIN when the account property utility reports
 * SSO enabled, of one named account, checks it with the injected credential validator, and reports
 * the outcome to a listener. injectComponent reads the arguments and stops early when the account
 * no longer exists. onCreateDialog relies on the fields it fills to build the labels and buttons.
 * The OK button starts one coroutine at a time that validates the entry, then either shows an
 * error or notifies the listener and dismisses. Each exit path calls dialogClosedListener before
 * dismiss.
 */
package com.solnonia.drivertraq.dialogs

import androidx.appcompat.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.util.CredentialValidator
import com.solnonia.hosrules.model.Driving
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.util.AccountPropertyUtil

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


class DriverAuthenticationDialog : VtDialogFragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Success goes to listener when set, otherwise to the target fragment; account-not-found goes
     * to both.
     */
    interface OnAccountAuthenticatedListener {
        fun onAccountAuthenticated(
            accountName: String,
            dlgFragment: DriverAuthenticationDialog,
            makeDriver: Boolean,
        )

        fun onAuthenticationCancelled(accountName: String, dlgFragment: DriverAuthenticationDialog)

        fun onAccountNotFound(accountName: String)
    }

    /**
     * Filled from arguments in injectComponent and used in the labels, the account lookup,
     * validation and every callback.
     */
    private var accountName = ""

    private lateinit var passwordField: EditText

    private lateinit var showPassword: CheckBox

    /**
     * Handed back in onAccountAuthenticated; when true while the current duty status event is
     * Driving, onCreateDialog refuses and closes.
     */
    private var makeDriver: Boolean = false

    /**
     * Chooses the PIN or the password texts, the error message and which validator method is
     * called.
     */
    private var isPinValidation: Boolean = false

    private lateinit var progressBar: LinearLayout

    /**
     * May be assigned by the caller; onAttach only fills it from the host context while it is
     * still null, so an explicit assignment wins.
     */
    var listener: OnAccountAuthenticatedListener? = null

    @Inject lateinit var accountPropertyUtil: AccountPropertyUtil

    @Inject lateinit var credentialValidator: CredentialValidator

    @Inject lateinit var accountGeneral: AccountGeneral

    /**
     * Tracks the running validation so repeated OK clicks don't start overlapping attempts;
     * onResume also reads it to restore the progress view.
     */
    private var serverLoginJob: Job? = null

    /**
     * This and the next three strings are chosen in onCreateDialog from isPinValidation.
     */
    private var errorMessage: String = ""

    private var passwordFieldLabel: String = ""

    private var passwordHint: String = ""

    private var showPasswordLabel: String = ""

    /**
     * Assigned only inside the arguments block of injectComponent; an empty value makes
     * onCreateDialog fall back to sda_title.
     */
    private lateinit var dialogtitle: String

    private lateinit var buttonText: String

    /**
     * Injects dependencies, then reads the SSO flag and arguments before checking that the account
     * still exists.
     */
    override fun injectComponent(appComponent: ApplicationComponent) {
        appComponent.inject(this)
        isPinValidation = accountPropertyUtil.getSsoEnabled()

        arguments?.let {
            accountName = it.getString(ARG_ACCOUNT_NAME, "")
            makeDriver = it.getBoolean(ARG_MAKE_DRIVER, false)
            dialogtitle = it.getString(ARG_DIALOG_TITLE, "")
            buttonText = it.getString(ARG_DIALOG_BUTTON, "")
        }

        // The run block executes only when the lookup returns null: the account is dropped from
        // appState, both possible listeners are told, the dialog closes and a toast names the
        // account.
        accountGeneral.getAccountByName(accountName) ?: run {
            appState.removeDeletedAccount(accountName)
            listener?.onAccountNotFound(accountName)

            (targetFragment as? OnAccountAuthenticatedListener)?.onAccountNotFound(accountName)

            dialogClosedListener?.onFinish(this, null)
            dismiss()

            val title = String.format(getString(R.string.sda_account_not_found), accountName)
            Toast.makeText(activity, title, Toast.LENGTH_LONG).show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (listener == null && context is OnAccountAuthenticatedListener) {
            listener = context
        }
    }

    /**
     * Toggles masking of the password field when the show-password checkbox changes.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.showPassword -> {
                if (isChecked) {
                    passwordField.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    // Masked text needs the text class combined with the password variation.
                    passwordField.inputType =
                        InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }

                // Puts the cursor back at the end of the entered text after the input type change.
                passwordField.setSelection(passwordField.length())
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout =
            dialogActivityLayoutInflater.inflate(R.layout.dialog_switch_driver_authentication, null)

        val title = layout.findViewById<TextView>(R.id.driverAuthTitle)
        title.text = dialogtitle.ifEmpty { getString(R.string.sda_title) }

        passwordField = layout.findViewById(R.id.passwordField)
        progressBar = layout.findViewById(R.id.progressBar)
        // For example, with SSO enabled the label reads the PIN prompt formatted with accountName,
        // and a failed check reports sda_incorrect_pin.
        if (isPinValidation) {
            errorMessage = appContext.getString(R.string.sda_incorrect_pin)
            passwordFieldLabel =
                String.format(appContext.getString(R.string.sda_enter_pin_label), accountName)
            passwordHint = appContext.getString(R.string.pin)
            showPasswordLabel = appContext.getString(R.string.show_pin)
        } else {
            errorMessage = appContext.getString(R.string.sda_incorrect_password)
            passwordFieldLabel =
                String.format(
                    appContext.getString(R.string.sda_enter_password_label),
                    accountName,
                )
            passwordHint = appContext.getString(R.string.password)
            showPasswordLabel = appContext.getString(R.string.show_password)
        }

        val dutyStatusEvent =
            appState.backgroundSession.rHosAlg
                .currentDutyStatusEvent
        // A driving duty status combined with makeDriver shows a message, finishes and dismisses
        // instead of asking for credentials.
        if (dutyStatusEvent.eventType == Driving && makeDriver) {
            val msg = getString(R.string.st_dialog_currently_driving_msg_coDriver)

            MessageDialog.newInstance(null, msg).show(parentFragmentManager, null)
            dialogClosedListener?.onFinish(this, null)
            dismiss()
        }

        showPassword = layout.findViewById(R.id.showPassword)
        showPassword.setOnCheckedChangeListener(this)
        showPassword.text = showPasswordLabel

        layout.findViewById<TextView>(R.id.passwordFieldLabel).text = passwordFieldLabel
        layout.findViewById<TextInputLayout>(R.id.passwordFieldInputLayout).hint = passwordHint

        layout.findViewById<MaterialButton>(R.id.driverAuthOkBtn).let {
            it.text = buttonText
            it.setOnClickListener {
                // True when no job has started yet (null) or the previous one has completed, so a
                // second click during validation is ignored.
                if (serverLoginJob?.isActive != true) {
                    serverLoginJob =
                        lifecycleScope.launch {
                            // The text is read when the coroutine runs, not when the listener was
                            // set up.
                            val passwordText = passwordField.text.toString()
                            authenticateWithServer(passwordText)
                        }
                }
            }
        }
        // Cancelling notifies only listener, not the target fragment, before closing.
        layout.findViewById<View>(R.id.driverAuthCancelBtn).setOnClickListener {
            listener?.onAuthenticationCancelled(accountName, this)
            dialogClosedListener?.onFinish(this, null)
            dismiss()
        }

        val dialogBuilder = AlertDialog.Builder(requireContext())

        dialogBuilder.setView(layout)

        return dialogBuilder.create()
    }

    override fun onDestroyView() {
        // For a retained fragment the dismiss message is cleared so destroying the view does not
        // deliver a dismissal.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }

        // Detaches this fragment from the checkbox so the destroyed view holds no callback to it.
        showPassword.setOnCheckedChangeListener(null)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Removed here and set again in onResume, so the focus listener exists only while the
        // dialog is resumed.
        passwordField.onFocusChangeListener = null
    }

    override fun onResume() {
        super.onResume()
        serverLoginJob?.let {
            if (it.isActive) {
                progressBar.visibility = View.VISIBLE
            }
        }
        // Gaining focus clears any error left by a failed attempt.
        passwordField.setOnFocusChangeListener { v, hasFocus ->
            onPasswordFocusChanged(hasFocus)
        }
    }

    /**
     * Runs inside the lifecycleScope job started by the OK button; the UI updates are done on the
     * main dispatcher.
     */
    private suspend fun authenticateWithServer(password: String) {
        // A PIN is checked against the stored PIN, a password locally and then against the server.
        val serverValidated = if (isPinValidation) {
            // Comparing with true means any other result counts as a failed check.
            credentialValidator.validatePin(accountName, password) == true
        } else {
            credentialValidator.validatePassword(accountName, password) == true
        }

        withContext(Dispatchers.Main) {
            // On failure the error is set again for the current mode, logged, shown on the field
            // and the entry cleared; the dialog stays open and the finished job lets the next
            // click retry.
            if (!serverValidated) {
                if (isPinValidation) {
                    errorMessage = appContext.getString(R.string.sda_incorrect_pin)
                } else {
                    errorMessage = appContext.getString(R.string.sda_incorrect_password)
                }
                Log.w(this@DriverAuthenticationDialog.tag, errorMessage)
                passwordField.error = errorMessage
                passwordField.text.clear()
            } else {
                passwordField.clearFocus()
                Log.i(this@DriverAuthenticationDialog.tag, "Authentication successful.")

                progressBar.visibility = View.GONE
                // Only one receiver gets the success: listener if non-null, otherwise a target
                // fragment that implements the interface.
                if (listener != null) {
                    listener?.onAccountAuthenticated(
                        accountName,
                        this@DriverAuthenticationDialog,
                        makeDriver,
                    )
                } else if (targetFragment is OnAccountAuthenticatedListener) {
                    (targetFragment as? OnAccountAuthenticatedListener)
                        ?.onAccountAuthenticated(
                            accountName,
                            this@DriverAuthenticationDialog,
                            makeDriver,
                        )
                }
                dialogClosedListener?.onFinish(this@DriverAuthenticationDialog, null)

                dismiss()
            }
        }
    }

    /**
     * Called from the focus listener installed in onResume.
     */
    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            passwordField.error = null
        }
    }

    companion object {

        /**
         * Argument keys read in injectComponent; a missing key yields an empty string or false.
         */
        private const val ARG_ACCOUNT_NAME = "ACCOUNT_NAME"

        private const val ARG_MAKE_DRIVER = "MAKE_DRIVER"

        private const val ARG_DIALOG_TITLE = "ARG_DIALOG_TITLE"

        private const val ARG_DIALOG_BUTTON = "ARG_DIALOG_BUTTON"
    }
}

package com.solnonia.vtlib.authentication.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.evvivan.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.sync.SyncDialogClickListener
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * "Forgot password": asks the server to e-mail a password reset for the user name (argument
 * "email"). The send button is checked and started by SyncDialogClickListener (16).
 */
class PasswordResetDialog : VtDialogFragment() {

    lateinit var usernameET: EditText
    lateinit var progressBar: ProgressBar
    lateinit var errorMessageTV: TextView
    lateinit var okHttpHelper: OkHttpHelper
    var passwordRequestJob: Job? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // applicationScope and dispatcherProvider are set by VtDialogFragment.onAttach.
        okHttpHelper = appComponent.okHttpHelper

        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_password_reset, null)
        usernameET = view.findViewById(R.id.usernameET)
        progressBar = view.findViewById(R.id.progressBar)
        errorMessageTV = view.findViewById(R.id.errorMessageTV)
        usernameET.setText(arguments?.getString("email").orEmpty())

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.reset_password)
            .setView(view)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        // Replaces the default handler so the dialog stays open while the request runs.
        (dialog as AlertDialog?)?.getButton(Dialog.BUTTON_POSITIVE)
            ?.setOnClickListener(SyncDialogClickListener(this, 16))
    }

    /**
     * Sends the reset request (free registration resource with resetPassword=true); the server
     * answers with a token, or with "Error: ..." text.
     */
    suspend fun onResetPasswordEmailSent() {
        val userName = usernameET.text.toString().trim()
        val params = mapOf("accountName" to userName, "email" to userName, "resetPassword" to "true")
        val message = try {
            val call = okHttpHelper.buildGetRequest(null, getString(R.string.api_free_account_registration), params)
            val body = okHttpHelper.executeCall(call).use { it.body.string() }
            if (body.startsWith("Error:")) body.removePrefix("Error:").trim() else null
        } catch (e: SolnoNiaException) {
            getString(R.string.reset_password_failed)
        } catch (e: IOException) {
            getString(R.string.reset_password_failed)
        }
        passwordRequestComplete(message)
    }

    /** Shows [errorMessage], or on success (null) confirms that the e-mail was sent and closes. */
    fun passwordRequestComplete(errorMessage: String?) {
        if (!isAdded) return
        progressBar.visibility = View.GONE
        if (errorMessage == null) {
            android.widget.Toast.makeText(requireContext(), R.string.reset_password_email_sent, android.widget.Toast.LENGTH_LONG).show()
            dismiss()
        } else {
            errorMessageTV.text = errorMessage
            errorMessageTV.visibility = View.VISIBLE
        }
    }
}

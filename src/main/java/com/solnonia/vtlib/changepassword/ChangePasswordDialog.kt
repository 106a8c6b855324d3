/*
 * Shows a dialog that takes the current, new and confirm passwords, checks them on the device and
 * then posts the change to the server. onAttach pulls the account and HTTP helpers from
 * appComponent, and onCreateDialog binds the three fields. onStart replaces both button handlers,
 * so OK runs onOkClicked and the dialog stays open. onOkClicked shows the first broken rule as a
 * toast. If every rule passes, it shows a progress dialog tagged "progress_dialog" and launches
 * changePassword. That method stores the new password on success, closes the progress dialog by
 * its tag, and dismisses this dialog only on success.
 */
package com.solnonia.vtlib.changepassword

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import androidx.appcompat.app.AlertDialog

import com.google.gson.JsonObject
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.okhttp.OkHttpHelper

import java.io.IOException
import java.nio.charset.Charset
import java.util.regex.Pattern

import kotlinx.coroutines.launch

import okhttp3.RequestBody.Companion.toRequestBody

class ChangePasswordDialog : VtDialogFragment() {

    /**
     * Set in onAttach; reading it before then throws, since it is lateinit.
     */
    lateinit var accountGeneral: AccountGeneral

    lateinit var okHttpHelper: OkHttpHelper

    /**
     * These three are bound in onCreateDialog, so onOkClicked must not run before the dialog has
     * been created.
     */
    lateinit var currentPasswordET: EditText
    lateinit var newPasswordET: EditText
    lateinit var confirmPasswordET: EditText

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Retaining the instance keeps this fragment, and the fields set here, across
        // configuration changes.
        retainInstance = true
        accountGeneral = appComponent.accountGeneral
        okHttpHelper = appComponent.okHttpHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.change_password)
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton(R.string.ok, null)
        val editView = dialogActivityLayoutInflater.inflate(R.layout.change_password_dialog, null)

        currentPasswordET = editView.findViewById(R.id.currentPasswordET)
        newPasswordET = editView.findViewById(R.id.newPasswordET)
        confirmPasswordET = editView.findViewById(R.id.confirmPasswordET)

        builder.setView(editView)
        return builder.create()
    }

    override fun onDestroyView() {
        // A retained dialog fragment's dialog would otherwise be dismissed through its dismiss
        // message when the view is torn down on a configuration change; clearing the message keeps
        // the dialog showing.
        if (retainInstance && dialog != null) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // The buttons exist only once the dialog is shown, which super.onStart does, so the
        // listeners are attached after that call.
        val alertDialog = dialog as AlertDialog?
        if (alertDialog != null) {
            // Replaces the default handler so the dialog stays open when OK is pressed
            val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener { onOkClicked() }

            val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            // Setting a click listener replaces the dialog's own dismiss handling, so Cancel has
            // to dismiss explicitly.
            negativeButton.setOnClickListener { alertDialog.dismiss() }
        }
    }

    /**
     * Checks the entered passwords against the current one and the password rules, showing the
     * first rule broken; when all pass, posts the change with a progress dialog showing.
     */
    fun onOkClicked() {
        val oldPassword = currentPasswordET.text.toString()
        val newPassword = newPasswordET.text.toString()
        val confPassword = confirmPasswordET.text.toString()

        val errorMessage: String?

        if (oldPassword.isEmpty() || oldPassword.isBlank()) {
            errorMessage = getString(R.string.error_empty_current_password)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (!oldPassword.equals(accountGeneral.accountManager.getPassword(userSession.androidAccount))) {
            errorMessage = getString(R.string.error_invalid_current_password)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (newPassword.isEmpty() || newPassword.isBlank()) {
            errorMessage = getString(R.string.error_empty_new_password)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (confPassword.isEmpty() || confPassword.isBlank()) {
            errorMessage = getString(R.string.error_empty_confirm_password)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (!newPassword.equals(confPassword)) {
            errorMessage = getString(R.string.error_new_password_mismatch)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (oldPassword.equals(newPassword)) {
            errorMessage = getString(R.string.error_new_password_same_old)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (newPassword.contains(" ")) {
            errorMessage = getString(R.string.error_new_password_no_space)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (newPassword.length < 8) {
            errorMessage = getString(R.string.error_new_password_length)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (!Pattern.compile("(?=.*\\d)").matcher(newPassword).find()) {
            errorMessage = getString(R.string.error_new_password_numeric_char)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (!Pattern.compile("(?=.*[A-Z])").matcher(newPassword).find()) {
            errorMessage = getString(R.string.error_new_password_upper_case_char)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (!Pattern.compile("(?=.*[a-z])").matcher(newPassword).find()) {
            errorMessage = getString(R.string.error_new_password_lower_case_char)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else if (!Pattern.compile("(?=.*[-@#_.])").matcher(newPassword).find()) {
            errorMessage = getString(R.string.error_new_password_special_character)
            Toast.makeText(appContext, errorMessage, Toast.LENGTH_LONG).show()
        } else {
            val msg = getString(R.string.saving_new_password_ellipsis)

            val bundle = Bundle()
            val dialog = ProgressDialogFragment()
            // The progress dialog has no cancel button and is shown under the tag that
            // changePassword later looks up to close it.
            bundle.putBoolean("ARG_HAS_CANCEL_BUTTON", false)
            bundle.putString("ARG_MESSAGE", msg)
            bundle.putString("ARG_TITLE", null)
            dialog.arguments = bundle
            dialog.show(parentFragmentManager, "progress_dialog")

            val url = appContext.getString(R.string.api_change_password)

            val json = JsonObject().apply {
                addProperty("oldPassword", oldPassword)
                addProperty("newPassword", newPassword)
            }

            // The coroutine runs in applicationScope rather than this fragment's lifecycle, so the
            // request finishes even if the fragment goes away; changePassword checks isAdded
            // before it touches the UI.
            applicationScope.launch(dispatcherProvider.main) {
                changePassword(url, json, newPassword)
            }
        }
    }

    /**
     * Posts {oldPassword, newPassword} to the change-password resource. On success the account
     * keeps the new password (used for the silent re-login) and the dialog closes; otherwise the
     * dialog stays open with an error.
     */
    suspend fun changePassword(url: String, json: JsonObject, newPassword: String) {
        val account = userSession.androidAccount
        // Only a SolnoNiaException or an IOException becomes false; any other exception propagates
        // out of the coroutine.
        val changed = try {
            val body = json.toString().toRequestBody(OkHttpHelper.MEDIA_TYPE_JSON)
            // use closes the response once the status has been read; any non-2xx status counts as
            // failure.
            okHttpHelper.executeCall(okHttpHelper.buildPostRequest(account, url, body)).use { it.isSuccessful }
        } catch (e: SolnoNiaException) {
            false
        } catch (e: IOException) {
            false
        }
        if (changed) {
            // The account update happens before the isAdded check, so the stored password changes
            // even if the dialog is gone by now.
            accountGeneral.accountManager.setPassword(account, newPassword)
        }
        // Once the fragment is detached, parentFragmentManager is unavailable, so the progress
        // dialog and the toast are skipped.
        if (!isAdded) return
        (parentFragmentManager.findFragmentByTag("progress_dialog") as? DialogFragment)?.dismissAllowingStateLoss()
        val message = if (changed) R.string.password_changed else R.string.error_changing_password
        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
        // On failure the dialog stays open with its fields filled, so the user can try again.
        if (changed) dismiss()
    }

    companion object {

        val PASSWORD_ENCODING: Charset = Charset.forName("UTF-8")
    }
}

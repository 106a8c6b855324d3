/*
 * Shows a warning dialog about a failed vehicle bus connection, unless the user ticked "don't show
 * again" earlier. onCreate reads a private preference file first and finishes at once if the flag
 * is set. Otherwise it inflates the warning layout, shows the checkbox and builds the message,
 * adding the error extra when one is given. OK stores the checkbox state into the same preference
 * file. The dialog also closes if the connection events flow fails.
 */
package com.solnonia.vtlib.activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.VtDialogActivity.DialogActivityButton

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn

class VbusConnectionFailedActivityDialog : VtDialogActivity() {
    lateinit var dontShowAgainCb: CheckBox
    lateinit var vbusConFailedPref: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vbusConFailedPref = getSharedPreferences(PREF_VBUS_CONNECTION_FAILED, Context.MODE_PRIVATE)
        // The flag defaults to false, so the dialog shows until OK has been pressed with the box
        // ticked.
        if (vbusConFailedPref.getBoolean(PREF_DONT_SHOW_AGAIN_KEY, false)) {
            finish()
            return
        }

        val line = dialogActivityLayoutInflater.inflate(R.layout.dialog_hos_warning, null)
        setCustomView(line)
        setFinishOnTouchOutside(false)
        dialogTitle.text = appContext.getString(R.string.warning)

        val positiveButtonTitle = appContext.getString(R.string.ok)
        setPositiveButton(titleText = positiveButtonTitle)

        dontShowAgainCb = line.findViewById(R.id.dontShowAgainCb)
        dontShowAgainCb.visibility = View.VISIBLE

        val messageLabel = line.findViewById<TextView>(R.id.message)
        val error = intent.getStringExtra(EXTRA_ERROR_MESSAGE)
        val message =
            if (error == null) {
                appContext.getString(R.string.vbus_connection_failed_dialog_msg)
            } else {
                // With an error extra, its text fills the placeholder of the formatted string;
                // without one, the plain message is used.
                String.format(appContext.getString(R.string.vbus_connection_failed_message), error)
            }

        messageLabel.text = message

        // Only an error from the flow finishes the dialog here, and emitted values are ignored;
        // collection ends with lifecycleScope.
        vbusConnectionChangedEvents.catch { finish() }.launchIn(lifecycleScope)
    }

    override fun onButtonClick(
        v: View,
        which: DialogActivityButton,
    ) {
        if (which == DialogActivityButton.POSITIVE) {
            val editor = vbusConFailedPref.edit()
            // Writes the current state, true or false. Once it is true, the check in onCreate
            // finishes every later launch, so this line is not reached again.
            editor.putBoolean(PREF_DONT_SHOW_AGAIN_KEY, dontShowAgainCb.isChecked)
            editor.apply()
            finish()
        }

        super.onButtonClick(v, which)
    }

    companion object {
        private const val PREF_VBUS_CONNECTION_FAILED = "PREF_VBUS_CONNECTION_FAILED_DIALOG"
        private const val PREF_DONT_SHOW_AGAIN_KEY = "PREF_DONT_SHOW_AGAIN_KEY"
        private const val EXTRA_ERROR_MESSAGE = "ERROR_MESSAGE"
    }
}

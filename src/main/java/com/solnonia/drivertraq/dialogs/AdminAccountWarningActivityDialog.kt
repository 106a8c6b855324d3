/*
 * Runs an activity-hosted warning dialog with a "don't show again" checkbox. onCreate builds the
 * view, adds an OK button and opens a private preferences file, then finishes at once if the flag
 * was saved earlier. Pressing OK stores the checkbox state and finishes.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.core.content.edit
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

class AdminAccountWarningActivityDialog : VtDialogActivity() {
    lateinit var adminUserDialogPref: SharedPreferences
    lateinit var checkBox: CheckBox

    override fun onButtonClick(v: View, which: VtDialogActivity.DialogActivityButton) {
        // Only the positive button saves the flag; other buttons go straight to the superclass
        // handling.
        if (which == VtDialogActivity.DialogActivityButton.POSITIVE) {
            adminUserDialogPref.edit {
                // An unchecked box writes false, so the warning shows again next time.
                putBoolean("PREF_DONT_SHOW_ADMIN_DIALOG_KEY", checkBox.isChecked)
            }
            finish()
        }

        super.onButtonClick(v, which)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val dialogView =
            dialogActivityLayoutInflater
                .inflate(R.layout.dialog_admin_account_warning, null)
        setCustomView(dialogView)

        val okText = appContext.getString(R.string.ok)
        setPositiveButton(0, okText)

        checkBox = dialogView.findViewById(R.id.dontShowAgainCb)

        // Both lateinit fields are set here in onCreate, before any button click can read them.
        adminUserDialogPref =
            applicationContext.getSharedPreferences(
                "PREF_ADMIN_USER_WARNING_DIALOG",
                Context.MODE_PRIVATE
            )

        // The flag is checked only after the view is built; finish() here closes the activity
        // before the user can act on the dialog.
        if (adminUserDialogPref.getBoolean("PREF_DONT_SHOW_ADMIN_DIALOG_KEY", false)) finish()
    }
}

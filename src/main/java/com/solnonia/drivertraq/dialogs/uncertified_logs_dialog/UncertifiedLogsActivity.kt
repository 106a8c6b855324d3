/*
 * Hosts UncertifiedLogsDialog inside a transparent, title-less activity that uses the device's
 * theme and font style. The activity passes the "showRecertify" intent extra to the dialog and
 * finishes itself when the dialog reports that it has closed.
 */
package com.solnonia.drivertraq.dialogs.uncertified_logs_dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.VtAppCompatActivity

class UncertifiedLogsActivity : VtAppCompatActivity(), VtDialogFragment.DialogClosedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onCreate(savedInstanceState)

        val appComponent = VtApplication.instance.appComponent
        val devicePrefs = appComponent.devicePrefs
        setTheme(devicePrefs.getThemeResId())
        theme.applyStyle(devicePrefs.getFontStyleResId(), true)
        supportActionBar?.hide()

        // After recreation the fragment manager restores the existing dialog, and this tag check
        // keeps a second one from being shown.
        if (supportFragmentManager.findFragmentByTag("UncertifiedLogsDialog") == null) {
            // A missing extra counts as false.
            val dialog = UncertifiedLogsDialog.newInstance(intent.getBooleanExtra("showRecertify", false))
            dialog.dialogClosedListener = this
            dialog.show(supportFragmentManager, "UncertifiedLogsDialog")
        }
    }

    override fun onFinish(dialog: DialogFragment, bundle: Bundle?) {
        // The bundle is ignored.
        finish()
    }
}

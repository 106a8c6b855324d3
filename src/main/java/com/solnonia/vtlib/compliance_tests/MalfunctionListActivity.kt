/*
 * Hosts MalfunctionListDialog in a transparent, title-less activity with the user's theme and font
 * style. The dialog is built from intent extras, and the activity finishes when the dialog reports
 * closing through DialogClosedListener.
 */
package com.solnonia.vtlib.compliance_tests

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.solnonia.drivertraq.dialogs.VtDialogFragment.DialogClosedListener
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl

class MalfunctionListActivity : AppCompatActivity(), DialogClosedListener {

    private val MALFUNCTION_LIST_DIALOG_TAG = "MALFUNCTION_LIST_DIALOG_TAG"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and background are set before super.onCreate and before any content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onCreate(savedInstanceState)

        val devicePref = (VtApplication.instance.appComponent as ApplicationComponentImpl).devicePrefs

        setTheme(devicePref.getThemeResId())
        theme.applyStyle(devicePref.getFontStyleResId(), true)
        supportActionBar?.hide()
    }

    /**
     * Finishes whatever the result, so closing the dialog also closes this activity.
     */
    override fun onFinish(dialogFragment: DialogFragment, result: Bundle?) {
        finish()
    }

    override fun onStart() {
        super.onStart()

        // Missing extras fall back to vehicle asset id 0, not requested, and type ALL.
        val selectedVehicleAssetId = intent.getLongExtra("vehicle_asset_id", 0)
        val isRequested = intent.getBooleanExtra("is_requested", false)
        // valueOf throws IllegalArgumentException if the extra names no MalfunctionDiagType
        // constant.
        val dataType = intent.getStringExtra("data_type") ?: MalfunctionListDialog.Companion.MalfunctionDiagType.ALL.name

        // A dialog already in the fragment manager under this tag is reused, so returning to the
        // activity does not stack a second copy; only a new dialog gets the listener and is shown.
        val dialog = supportFragmentManager.findFragmentByTag(MALFUNCTION_LIST_DIALOG_TAG) as? DialogFragment ?:
            MalfunctionListDialog.newInstance(selectedVehicleAssetId, isRequested, MalfunctionListDialog.Companion.MalfunctionDiagType.valueOf(dataType)).apply {
                dialogClosedListener = this@MalfunctionListActivity
                show(supportFragmentManager, MALFUNCTION_LIST_DIALOG_TAG)
            }
    }
}

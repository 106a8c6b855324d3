/*
 * Shows two number pickers side by side in a dialog-styled activity. On OK it converts them to one
 * minute count and returns it in the result intent. Callers start it through newInstance, which
 * launches it for result from a fragment with request code REQUEST_PICK_DURATION, so the answer
 * arrives in that fragment's onActivityResult.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.fragment.app.Fragment
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Picks a duration as hours and minutes; OK returns the total minutes as text under "text", the
 * form CanOffDutyDeferralDialog.onActivityResult reads.
 */
class DurationPickerActivity : VtDialogActivity() {

    private lateinit var hoursPicker: NumberPicker
    private lateinit var minutesPicker: NumberPicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null dialogTitleText is used as the title; otherwise the deferral-time prompt is
        // used.
        setDialogTitle(dialogTitleText ?: getString(R.string.ri_enter_deferral_time))
        hoursPicker = NumberPicker(this).apply { minValue = 0; maxValue = 23 }
        minutesPicker = NumberPicker(this).apply { minValue = 0; maxValue = 59 }
        setCustomView(LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(hoursPicker)
            addView(minutesPicker)
        })
        setPositiveButton(View.VISIBLE, getString(R.string.ok))
        setNegativeButton(View.VISIBLE, getString(R.string.cancel))
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        if (which == DialogActivityButton.POSITIVE) {
            // Hours 0 to 23 and minutes 0 to 59 give 0 to 1439 minutes. For example, 2 h and 30
            // min give 150, returned as the text "150".
            val minutes = hoursPicker.value * 60L + minutesPicker.value
            setResult(Activity.RESULT_OK, Intent().putExtra("text", minutes.toString()))
        } else {
            // Any other button cancels, and the caller gets no extras.
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        const val REQUEST_PICK_DURATION = 1

        /** Opens the picker for [fragment]'s onActivityResult; [extras] go into the intent (title, message). */
        fun newInstance(fragment: Fragment, extras: Bundle?) {
            val intent = Intent(fragment.requireContext(), DurationPickerActivity::class.java)
            extras?.let { intent.putExtras(it) }
            fragment.startActivityForResult(intent, REQUEST_PICK_DURATION)
        }
    }
}

/*
 * Hosts the missing-location list dialog in a bare, transparent, title-less activity. It applies
 * the device theme and font style, and shows the dialog in onStart with the cycle-day count taken
 * from its intent. On finish it returns the request code it was started with as its result code.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl

class EventMissingLocationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onCreate(savedInstanceState)
        val appComp = VtApplication.instance.appComponent as ApplicationComponentImpl
        appComp.devicePrefs.let { devicePrefs ->
            setTheme(devicePrefs.getThemeResId())
            theme.applyStyle(devicePrefs.getFontStyleResId(), true)
        }

        supportActionBar?.hide()
    }

    override fun finish() {
        // With no REQUEST_CODE extra the result is -1, the same value as Activity.RESULT_OK.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
        super.finish()
    }

    override fun onStart() {
        super.onStart()

        val cycleDays = intent.getIntExtra("ARG_CYCLE_DAYS", 0)

        val missingLocationDialog =
            supportFragmentManager.findFragmentByTag("EVENT_MISSING_LOCATION_DIALOG")
        // onStart runs again each time the activity returns to the foreground; checking the tag
        // first stops a second dialog from being stacked on one already showing.
        if (missingLocationDialog == null || missingLocationDialog !is DialogFragment) {
            val bundle = Bundle()
            bundle.putInt("cycleDays", cycleDays)

            val newFragment = EventMissingLocationListDialog()
            newFragment.arguments = bundle
            newFragment.show(supportFragmentManager, "EVENT_MISSING_LOCATION_DIALOG")
        }
    }

    companion object {
        const val ARG_CYCLE_DAYS = "ARG_CYCLE_DAYS"
    }
}

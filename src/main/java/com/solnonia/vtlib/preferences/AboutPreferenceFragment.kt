package com.solnonia.vtlib.preferences

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithTextInput.ConfirmationDialogWithTextInputListener
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.VtGlobals
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.joda.time.DateTime
import java.util.Locale
import java.util.concurrent.TimeUnit

class AboutPreferenceFragment : VtFragment(), View.OnTouchListener,
    ConfirmationDialogWithTextInputListener {

    companion object {
        /**
         * Matched against the dialog's result code in onPositiveClick.
         */
        private const val CONFIRM_DEBUG_ENABLE = 0
    }

    private val MAX_TAP_COUNT = 7

    /**
     * Goes back to 0 when the timer fires or when the seventh tap opens the dialog.
     */
    private var tapCounter: Int = 0

    private lateinit var devicePrefs: VtDevicePreferences

    /**
     * Kept so the next tap can cancel it and counts don't queue up behind each other.
     */
    private var toast: Toast? = null

    /**
     * The pending reset; each new tap disposes it and starts a new one.
     */
    private var counterTimer: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because onCreate runs before onCreateView and any touch, which read it.
        devicePrefs = appComponent.devicePrefs
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.about_preference_fragment, container, false)
        val versionText = rootView.findViewById<TextView>(R.id.versionNumber)
        val contactSummary = rootView.findViewById<TextView>(R.id.contactSummaryTv)
        val copyrightTv = rootView.findViewById<TextView>(R.id.copyrightTV)
        val contactSummaryText = appContext.getString(R.string.contact_summary)
        val version = VtGlobals.getAppVersionName(appContext)

        // The year comes from the clock when the view is created.
        val copyrightText = String.format(
            Locale.US,
            resources.getString(R.string.copyright_text),
            DateTime.now().toString("YYYY"),
            resources.getString(R.string.company_name)
        )

        copyrightTv.text = copyrightText

        if (version.isNotBlank()) {
            val formatStr = resources.getString(R.string.version_format)
            versionText.text = String.format(formatStr, version)
        } else {
            versionText.visibility = View.GONE
        }

        // Shown only when the resource text is non-blank; otherwise the view keeps its layout
        // state.
        if (contactSummaryText.isNotBlank()) {
            contactSummary.text = contactSummaryText;
            contactSummary.visibility = View.VISIBLE
        }

        versionText.setOnTouchListener(this@AboutPreferenceFragment)
        copyrightTv.setOnTouchListener(this@AboutPreferenceFragment)

        return rootView
    }

    override fun onNegativeClick(
        dialog: ConfirmationDialogWithTextInput,
        text: String,
        resultCode: Int?
    ) {
        // Only the positive button acts on the code.
    }

    override fun onNeutralClick(
        dialog: ConfirmationDialogWithTextInput,
        text: String,
        resultCode: Int?
    ) {
        // Only the positive button acts on the code.
    }

    override fun onPositiveClick(
        dialog: ConfirmationDialogWithTextInput,
        input: String,
        resultCode: Int?
    ) {
        when (resultCode) {
            CONFIRM_DEBUG_ENABLE -> {
                // Any other input does nothing and shows no message.
                if (input == "29842") {
                    devicePrefs.setShowDebuggingPreference(true)
                    // Recreating lets the screens pick up the new preference; the toast uses the
                    // application context, not the activity.
                    ActivityCompat.recreate(requireActivity())
                    toast = Toast.makeText(
                        appContext, getString(R.string.debugging_is_now_enabled), Toast.LENGTH_SHORT
                    )
                    toast?.show()
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Only ACTION_DOWN counts, so each tap is counted once.
        if ((event.action == MotionEvent.ACTION_DOWN) && (!devicePrefs.isShowDebuggingPreference)) {
            counterTimer?.dispose()
            toast?.cancel()

            // Example: taps 1 and 2 show nothing, tap 3 shows 4 left, tap 6 shows 1 left, and tap
            // 7 opens the dialog and resets the count.
            if (++tapCounter == MAX_TAP_COUNT) {
                val title = getString(R.string.debugging_code_title)
                val message = getString(R.string.debugging_code_msg)
                val hint = getString(R.string.debugging_code_hint)

                ConfirmationDialogWithTextInput
                    .newInstance(title, message, hint, getString(R.string.ok))
                    .show(childFragmentManager, "DeveloperModeDialog")

                tapCounter = 0 // Reset counter
            } else if (tapCounter > 2) {
                toast = Toast.makeText(
                    appContext,
                    String.format(getString(R.string.taps_to_enable_debugging), MAX_TAP_COUNT - tapCounter),
                    Toast.LENGTH_SHORT
                )
                toast?.show()
            }

            if (tapCounter < MAX_TAP_COUNT) {
                // If 3 seconds pass with no tap, the count restarts from 0. The timer delivers on
                // the main executor, so tapCounter is only written on the thread that runs
                // onTouch.
                counterTimer = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(Schedulers.from(ContextCompat.getMainExecutor(appContext)))
                    .subscribe { tapCounter = 0 }
            }
        }
        // The touch is left unconsumed, so the view still handles it.
        return false
    }

}

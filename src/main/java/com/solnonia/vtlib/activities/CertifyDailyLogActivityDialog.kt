/*
 * Runs the certify screen. onCreate reads the intent extras, then either asks for confirmation of
 * a re-certification or goes straight to showCertifyDialog. That method attaches a
 * CertifyLogFragmentHelper without a view, with one log date as both start and end, and starts its
 * certify flow once the activity is started.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.commitNow
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ConfirmationDialogWithCheckbox
import com.solnonia.vtlib.util.VtActivity
import kotlinx.coroutines.launch

/**
 * Certifies one daily log (extra LOG_DATE, yyyy-MM-dd) on its own screen, as
 * LocalActivityLauncher.sendCertifyDailyLogActivityDialog starts it. A re-certification first asks
 * through ConfirmationDialogWithCheckbox, whose buttons call [showCertifyDialog] or finish.
 */
class CertifyDailyLogActivityDialog : VtActivity(),
    ConfirmationDialogWithCheckbox.ConfirmationDialogWithCheckboxListener {

    /**
     * Set in onCreate from LOG_DATE before anything reads it; a missing extra fails there through
     * the !! below.
     */
    private lateinit var logDate: String
    /**
     * Passed on only to a helper created in this activity; a reused helper keeps its own value.
     */
    private var isFromPendingEvents = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.certify_daily_log_title)

        logDate = intent.getStringExtra("LOG_DATE")!!
        isFromPendingEvents = intent.getBooleanExtra("IS_FROM_PENDING_EVENTS", false)
        val isReCertify = intent.getBooleanExtra("IS_RE_CERTIFY", false)

        // Only on first creation: after recreation the fragment manager restores the confirmation
        // dialog or the helper, and starting the flow again would show it twice.
        if (savedInstanceState == null) {
            if (isReCertify) {
                ConfirmationDialogWithCheckbox().apply {
                    arguments = bundleOf(
                        "title" to getString(R.string.recertify_log_title),
                        "message" to getString(R.string.recertify_log_message, logDate),
                        "positiveButtonText" to getString(R.string.certify),
                        "negativeButtonText" to getString(R.string.cancel),
                        "checkboxLabel" to getString(R.string.recertify_log_checkbox_label),
                        "checkboxDefault" to false
                    )
                    // Back and outside taps cannot dismiss it, so one of its buttons always
                    // decides what happens next.
                    isCancelable = false
                }.show(supportFragmentManager, "ConfirmReCertify")
            } else {
                showCertifyDialog()
            }
        }
    }

    /**
     * Runs the certify flow of CertifyLogFragmentHelper for [logDate] once the helper has its
     * dates (they are read when the host is started).
     */
    fun showCertifyDialog() {
        // Reuses a helper already attached under the tag, after recreation or a repeated call,
        // instead of adding a second one.
        val helper = supportFragmentManager.findFragmentByTag(TAG_CERTIFY_HELPER) as CertifyLogFragmentHelper?
            ?: CertifyLogFragmentHelper().also {
                it.arguments = bundleOf("certifyStartDate" to logDate, "certifyEndDate" to logDate)
                it.isFromPendingEvents = isFromPendingEvents
                // commitNow attaches the fragment synchronously, so it is in the manager before
                // certifyLog is scheduled.
                supportFragmentManager.commitNow { add(it, TAG_CERTIFY_HELPER) }
            }
        lifecycleScope.launch {
            // withStarted waits until the lifecycle reaches STARTED and runs the block then;
            // lifecycleScope cancels the wait if the activity is destroyed first.
            withStarted { helper.certifyLog() }
        }
    }

    companion object {
        private const val TAG_CERTIFY_HELPER = "CertifyLogFragmentHelper"
    }
}

/*
 * Shows a warning with a message taken from the intent, optionally rate-limited by a stored alert
 * time in device prefs. When the don't-show-again extra is set, the dialog appears only if that
 * stored time has already passed. Showing it moves the time one hour ahead. Confirming with the
 * box ticked moves it to the end of the current daily, which mutes the alert for the rest of that
 * day. Without the extra, the stored time neither decides whether the dialog shows nor gets
 * written.
 */
package com.solnonia.vtlib.activities

import android.os.Bundle
import com.solnonia.hosrules.time.hours
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.VtDialogActivity.DialogActivityButton

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn

class VbusConnectionFailedMessageActivityDialog : VtDialogActivity() {
    lateinit var dontShowAgainCb: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val showDontShowAgainCheckbox = intent.getBooleanExtra(EXTRA_DONT_SHOW_AGAIN, false)
        var showAgain = true
        val lastUnableToEstablishAlertDateTime =
            devicePrefs.getLastUnableToEstablishLinkAlertDateTime(userSession)
        if (showDontShowAgainCheckbox) {
            // Example: an alert shown at 10:00 stores 11:00, so a relaunch at 10:30 finishes at
            // once and one at 11:05 shows.
            showAgain = lastUnableToEstablishAlertDateTime < RDateTime.now()
        }

        if (!showAgain) {
            finish()
            return
        }
        val line = dialogActivityLayoutInflater.inflate(R.layout.dialog_hos_warning, null)
        setCustomView(line)
        setFinishOnTouchOutside(false)
        dialogTitle.text = appContext.getString(R.string.warning)

        val positiveButtonTitle = appContext.getString(R.string.confirm)
        setPositiveButton(titleText = positiveButtonTitle)

        dontShowAgainCb = line.findViewById(R.id.dontShowAgainCb)
        // The box is hidden when the extra is off, so only rate-limited alerts offer it.
        dontShowAgainCb.visibility = if (showDontShowAgainCheckbox) View.VISIBLE else View.GONE

        val messageLabel = line.findViewById<TextView>(R.id.message)
        val message = intent.getStringExtra(EXTRA_MESSAGE)

        // A missing message closes the dialog after the layout is built but before the one-hour
        // hold is written, so no hold is stored.
        if (message == null) {
            finish()
            return
        }

        messageLabel.text = message
        vbusConnectionChangedEvents.catch { finish() }.launchIn(lifecycleScope)

        // Hold off repeating this alert for the next hour
        if (showDontShowAgainCheckbox) {
            devicePrefs.setLastUnableToEstablishLinkAlertDate(
                userSession,
                RDateTime.now().plus(1.hours),
            )
        }
    }

    override fun onButtonClick(
        v: View,
        which: DialogActivityButton,
    ) {
        if (which == DialogActivityButton.POSITIVE) {
            val dontShowAgainRequested = intent.getBooleanExtra(EXTRA_DONT_SHOW_AGAIN, false)
            // The extra is read again here, so a ticked box counts only when the extra made it
            // visible.
            if (dontShowAgainRequested && dontShowAgainCb.isChecked) {
                devicePrefs.setLastUnableToEstablishLinkAlertDate(
                    userSession,
                    userSession.driverDailyCache.getDaily(RDateTime.now()).toEndOfDay(),
                )
            }
            finish()
        }

        super.onButtonClick(v, which)
    }

    companion object {
        private const val EXTRA_MESSAGE: String = "EXTRA_MESSAGE"
        private const val EXTRA_DONT_SHOW_AGAIN: String = "EXTRA_DONT_SHOW_AGAIN"
    }
}

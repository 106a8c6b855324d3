/*
 * Puts up a Yes/No dialog, listens for a local kill broadcast and starts a one-minute timer. The
 * timer and Yes both go through goOnDuty, which records the on-duty event only while the driver is
 * still Driving and then finishes. Because lifecycleScope is cancelled on destroy, No, the kill
 * broadcast or any other finish also stops the timer.
 */
package com.solnonia.vtlib.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.VtDialogActivity.DialogActivityButton

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The vehicle stopped while the driver is Driving. Yes, or no answer within one minute, records
 * on duty from ON_DUTY_TIMER_START_TIME (epoch ms); No keeps Driving. A KILL_CONFIRM_ON_DUTY_DIALOG
 * local broadcast (moving again, or the vehicle bus lost) closes the dialog unanswered.
 */
class OneMinuteConfirmOnDutyActivityDialog : VtDialogActivity() {
    /**
     * Finishes on any broadcast it receives; it is registered only for ACTION_KILL_DIALOG.
     */
    private val killReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setFinishOnTouchOutside(false)
        setDialogTitle(appContext.getString(R.string.one_minute_confirm_on_duty_title))
        setMessage(appContext.getString(R.string.vehicle_stationary_message))
        setPositiveButton(titleText = appContext.getString(R.string.yes))
        setNegativeButton(titleText = appContext.getString(R.string.no))

        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(killReceiver, IntentFilter(ACTION_KILL_DIALOG))

        // Example: shown at 10:00:00 with no answer, the block wakes at 10:01:00 and calls
        // goOnDuty. If Yes was pressed at 10:00:20, the activity finished then, and its
        // destruction cancels this coroutine before it fires.
        lifecycleScope.launch {
            delay(ONE_MINUTE_MS)
            goOnDuty()
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killReceiver)
        super.onDestroy()
    }

    override fun onButtonClick(
        v: View,
        which: DialogActivityButton,
    ) {
        // Only Yes records on duty; No just reaches the base handling and leaves the status
        // Driving.
        if (which == DialogActivityButton.POSITIVE) {
            goOnDuty()
        }
        super.onButtonClick(v, which)
    }

    private fun goOnDuty() {
        // The driver may have changed status by hand while the dialog was open.
        if (rHosAlg.currentDutyStatusEvent.eventType == Driving) {
            // The event starts when the timer began, not when the dialog is answered; if the extra
            // is missing, the current time is used.
            val startTime = RDateTime(intent.getLongExtra(ARG_ON_DUTY_TIMER_START_TIME, System.currentTimeMillis()))
            // Read now, before the coroutine starts, so the event carries the vehicle bus data of
            // this moment.
            val vbusData = vbusChangedEvents.value.vbusData
            // applicationScope, not lifecycleScope, so creating the event is not cancelled when
            // finish destroys this activity.
            applicationScope.launch {
                appComponent.eventFactory.createAutoOnDutyEvent(startTime, userSession, vbusData)
            }
        }
        // Finishes whether or not an event was created, closing the dialog after the timer or Yes.
        finish()
    }

    companion object {
        const val ARG_ON_DUTY_TIMER_START_TIME = "ON_DUTY_TIMER_START_TIME"
        private const val ACTION_KILL_DIALOG = "KILL_CONFIRM_ON_DUTY_DIALOG"
        private const val ONE_MINUTE_MS = 60_000L
    }
}

/*
 * Base dialog fragment that calls the overridable updateUI on a repeating Handler timer, plus a
 * static routine for styling an ArcProgress countdown. The timer is one self-rescheduling message:
 * startTimer clears any pending copy and posts one, and each tick refreshes and posts the next,
 * until onPause, onCancel or onDismiss clear the handler. onResume restarts the timer and
 * registers a listener that refreshes on a country preference change, and onPause removes both.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.annotation.ColorInt
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.time.seconds
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener

open class ClocksDialogFragment : VtDialogFragment(), Handler.Callback {

    private val handler = Handler(this)
    private var timerIntervalUIUpdate: RDuration = 60.seconds

    /**
     * Each tick reschedules itself, so a single message keeps the refresh going every
     * timerIntervalUIUpdate until something removes it.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == TIMER_ID_UI_UPDATE) {
            updateUI()
            handler.sendEmptyMessageDelayed(TIMER_ID_UI_UPDATE, timerIntervalUIUpdate.millis)
        }
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateUI()
        startTimer()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Passing null removes every pending tick and posted runnable, which stops the loop.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        // startTimer clears any pending tick first, so this does not double the tick that
        // onActivityCreated already started.
        startTimer()
    }

    fun setTimerInterval(interval: KotlinxDuration) {
        timerIntervalUIUpdate = interval
        startTimer()
    }

    fun startTimer() {
        handler.removeMessages(TIMER_ID_UI_UPDATE)
        handler.sendEmptyMessageDelayed(TIMER_ID_UI_UPDATE, timerIntervalUIUpdate.millis)
    }

    /**
     * Hook for subclasses to override; it is called at startup, on each tick and after a country
     * preference change.
     */
    open fun updateUI() {}

    private var TIMER_ID_UI_UPDATE = 0

    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceReinitialized() {
            // do nothing
        }

        override fun onUserPreferenceChanged(key: String?) {
            if (key == appContext.getString(R.string.key_prefs_country)) {
                // The refresh is posted through the handler so it runs on the handler's looper
                // thread, and the same removeCallbacksAndMessages calls that stop the timer also
                // clear it.
                handler.post(Runnable {
                    updateUI()
                })
            }
        }
    }

    companion object {

        private val disabledStateColor = R.color.time_remaining_material_stopped
        private val colorSet = listOf(
            R.color.time_remaining_red,
            R.color.time_remaining_amber,
            R.color.time_remaining_green
        )

        private val percentageStepSet = listOf(0, 50, 100)

        private val timeStepSet = listOf<RDuration>(
            RDays.ZERO,
            3.hours,
            KotlinxDuration(1000L * 24 * 60 * 60, 0L)
        )

        @ColorInt
        fun applyClockColor(
            appContext: Context,
            cbp: ArcProgress,
            timeMax: RDuration,
            timeLeft: RDuration,
            bottomValue: String?
        ): Int {

            // Arc range and position are in whole seconds, and integer division drops the
            // remainder, so 90,500 ms gives 90.
            val max = (timeMax.millis / 1000).toInt()
            val progress = (timeLeft.millis / 1000).toInt()
            var progressToSet = progress

            var overrideColorResId: Int =
                disabledStateColor

            val isRunning = cbp.state == 1

            // The first threshold that timeLeft does not exceed picks the colour at the same
            // index: zero or less gives red, up to 3 hours gives amber, and up to the third
            // threshold gives green. Beyond that, or when state isn't 1, the disabled colour
            // stays.
            if (isRunning) {
                for ((index, percentageStep) in timeStepSet.withIndex()) {
                    if (timeLeft <= percentageStep) {
                        overrideColorResId = colorSet[index]
                        break
                    }
                }
            }

            // With no time left the arc is drawn full; with an 11-hour maximum, progress becomes
            // 39600, the same as max.
            if (timeLeft <= RDays.ZERO) {
                progressToSet = max
            }


            val baseColor = appContext.getColor(overrideColorResId)
            cbp.max = max
            cbp.progress = progressToSet
            cbp.setFinishedStrokeColor(baseColor)
            cbp.valueText = DateTimeUtil.format(timeLeft, false)
            cbp.setBottomSubtext(bottomValue)
            cbp.setSuffixDisplay(false)

            // This is reached only with state 0, where the colour loop was skipped, so the text
            // takes the disabled colour.
            if (cbp.state == 0)
                cbp.textColor = appContext.getColor(overrideColorResId)

            // Inside this window (above zero, below KotlinxDuration(60, 0L)) the value text
            // becomes a two-digit seconds count with an S suffix.
            if (RDays.ZERO < timeLeft && timeLeft < KotlinxDuration(60, 0L)) {
                val timeLeftPeriod = timeLeft.toPeriod()

                // Period printer that prints only the seconds field
                cbp.valueText = PeriodFormatterBuilder()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendSeconds()
                    .toFormatter()
                    .print(timeLeftPeriod)
                cbp.setSuffixDisplay(true)
                cbp.suffixText = "S"
            }

            // For the disabled case the caller gets the duty-stopped colour instead of the arc's
            // colour; otherwise it gets the same colour as the arc.
            return if (overrideColorResId == R.color.time_remaining_material_stopped)
                appContext.getColor(R.color.duty_status_stopped)
            else
                appContext.getColor(overrideColorResId)
        }
    }
}

/*
 * Shows a yes/no yard moves warning that cannot be dismissed by touching outside it, and clears
 * yard moves when the driver taps no or ignores it for 59 seconds. Each vehicle movement event
 * that reports moving restarts a countdown coroutine in lifecycleScope, which relabels the
 * negative button every second. Either path finishes the activity and launches the clear event in
 * applicationScope, so the event is still created after the activity is gone. On finish, the
 * result code comes from the launching intent.
 */
package com.solnonia.drivertraq.dialogs

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VehicleEvents
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import timber.log.Timber

class YardMovesWarningActivityDialog : VtDialogActivity() {
    @Inject
    lateinit var vehicleEvents: VehicleEvents

    @Inject
    lateinit var eventFactory: EventFactory
    /**
     * Countdown length in seconds; the button label starts near 59 and ends at 0.
     */
    private val interval = 59.0
    private var timerJob: Job? = null
    /**
     * Overwritten on every moving event, so elapsed time is measured from the latest movement.
     */
    private var startTimestamp: KotlinxDateTime = RDateTime.now()

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        Timber.tag(TAG).d("YardMovesWarningActivityDialog displayed")

        // Start listening to vehicle movement events
        vehicleEvents.vehicleMovementEvents
            .onEach {
                // isMoving is nullable; null or false leaves a running countdown alone. The old
                // job is cancelled first so only one countdown updates the button.
                if (it.isMoving == true) {
                    timerJob?.cancel()
                    startTimestamp = RDateTime.now()
                    timerJob = lifecycleScope.launch { yardMovesCountdown() }
                }
            }
            .launchIn(lifecycleScope)

        // The device preference for showing this warning is set to false as soon as the dialog
        // opens.
        devicePrefs.setShowYardMovesWarningDialog(userSession, false)

        dialogTitle.text = appContext.getString(R.string.ym_warning_dialog_title)

        setMessage(appContext.getString(R.string.ym_warning_dialog_message))

        setPositiveButton(
            titleText = appContext.getString(R.string.yes)
        )

        setNegativeButton(
            titleText = appContext.getString(R.string.no)
        )

        setFinishOnTouchOutside(false)
    }

    /**
     * finish() runs first, and vbusData is read at call time; the event is created in
     * applicationScope, which outlives this activity.
     */
    private fun clearYardMovesEvent() {
        finish()
        val vbusData = vbusChangedEvents.value.vbusData
        applicationScope.launch {
            eventFactory.createDriverClearYardMovesEvent(userSession, vbusData, RDateTime.now())
        }
    }

    // Counts down the seconds left to answer and clears the yard moves event once time runs out
    private suspend fun CoroutineScope.yardMovesCountdown() {
        // Acts as an endless loop that exits only through return or coroutine cancellation.
        repeat(Int.MAX_VALUE) {
            // Example: 20.4 s elapsed gives max(59 - 20.4, 0) = 38.6, shown as "no (39)"; the
            // result is clamped so it never goes negative.
            val secondsDiff =
                (RDateTime.now().innerInstant.toEpochMilliseconds() - startTimestamp.innerInstant.toEpochMilliseconds()) / 1000.0
            val timeLeftToAnswer = max(interval - secondsDiff, .0)
            setNegativeButton(titleText = "no (${timeLeftToAnswer.roundToInt()})")
            if (timeLeftToAnswer <= .0) {
                Timber.tag(TAG)
                    .d("driver didn't respond to the confirmation while vehicle is moving in 1 minute, clearYardMovesEvent")
                timerJob?.cancel()
                clearYardMovesEvent()
                return
            }
            // A cancellation point, so the countdown stops when lifecycleScope ends or a new
            // moving event replaces this job.
            delay(1_000)
        }
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // Only the negative answer clears yard moves; every button still reaches the base
        // handling.
        if (which == DialogActivityButton.NEGATIVE) {
            clearYardMovesEvent()
        }
        super.onButtonClick(v, which)
    }

    override fun finish() {
        // Reports the REQUEST_CODE extra as the result code, or -1 if it is absent.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
        super.finish()
    }
}

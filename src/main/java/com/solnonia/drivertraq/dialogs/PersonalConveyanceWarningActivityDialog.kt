/*
 * Shows a yes/no heads-up dialog about Personal Conveyance status that cannot be dismissed by
 * touching outside it. Answering No records a clear-Personal-Conveyance event and closes the
 * dialog. Either answer goes through the base button handling. Opening the dialog switches off the
 * per-session preference that shows it. Closing returns the caller's request code as the result.
 */
package com.solnonia.drivertraq.dialogs

import dagger.android.AndroidInjection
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
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Dialog with heads-up info about changing the Personal Conveyance status.
 */
class PersonalConveyanceWarningActivityDialog
    : VtDialogActivity() {

    @Inject
    lateinit var eventFactory: EventFactory

    @Inject
    lateinit var vehicleEvents: VehicleEvents

    val interval = 59.0
    var timerJob: Job? = null
    var startTimestamp: KotlinxDateTime = RDateTime.now()

    // NEGATIVE (labelled No) clears Personal Conveyance before the base handler runs; POSITIVE
    // only reaches the base handler.
    override fun onButtonClick(v: View, which: DialogActivityButton) {
        Timber.tag(TAG).d("onButtonClick which=${which.name}")
        if (which == DialogActivityButton.NEGATIVE) {
            Timber.tag(TAG).d("Driver wants to stop using the Personal Conveyance.")
            clearPersonalConveyanceEvent()
        }
        super.onButtonClick(v, which)
    }

    fun clearPersonalConveyanceEvent() {
        val vbusData = vbusChangedEvents.value.vbusData
        // Launched in applicationScope rather than lifecycleScope, because lifecycleScope is
        // cancelled when the activity is destroyed right after finish().
        applicationScope.launch {
            eventFactory.createDriverClearPersonalConveyanceEvent(userSession, vbusData, RDateTime.now())
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must precede super.onCreate so the lateinit fields are set before anything
        // reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        Timber.tag(TAG).d("PersonalConveyanceWarningActivityDialog displayed")

        // Collection stops when the activity is destroyed; an error is logged and ends collection.
        vehicleEvents.vehicleMovementEvents.catch { Timber.tag(TAG).e(it) }.launchIn(lifecycleScope)

        // Turned off as soon as the dialog appears, whatever the driver answers.
        devicePrefs.setShowPersonalConveyanceWarningDialog(userSession, false)

        dialogTitle.text = appContext.getString(R.string.pc_warning_dialog_title)
        setMessage(appContext.getString(R.string.pc_warning_dialog_message))
        setPositiveButton(0, appContext.getString(R.string.yes))
        setNegativeButton(0, appContext.getString(R.string.no))

        // Forces the driver to choose a button.
        setFinishOnTouchOutside(false)
    }

    override fun finish() {
        // For example, extra 5 gives setResult(5); a missing extra gives -1, which Android treats
        // as RESULT_OK.
        setResult(intent.getIntExtra("REQUEST_CODE", -1))
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        timerJob?.cancel()
        timerJob = null
    }
}

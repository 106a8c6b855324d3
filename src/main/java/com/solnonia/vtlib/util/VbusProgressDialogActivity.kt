/*
 * Shows a three-step progress dialog for the selected vehicle's vbus connection: finding the
 * device, connecting and waiting for GPS. A one-second timer reads the current connection status,
 * updates the steps and re-arms itself until the status is connected. A receiver for the ELD login
 * result broadcast closes the dialog three seconds after that broadcast arrives. onCreate
 * registers the receiver and starts the timer, and onDestroy undoes both.
 */
package com.solnonia.vtlib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnonia.evvivan.R
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.services.service_vbus.VbusServiceDebugActivity
import io.reactivex.rxjava3.core.Observable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class VbusProgressDialogActivity : VtDialogActivity() {

    private lateinit var view: View
    /**
     * Kept from onCreate so the timer callback can format the step texts with the device label.
     */
    private lateinit var vbusDevice: VbusDevice
    private var timer: CountDownTimer? = null
    /**
     * Timer callbacks reach the activity through this weak reference. onDestroy clears it, so a
     * callback that still runs after destruction finds null and does nothing.
     */
    var activityRef: WeakReference<VbusProgressDialogActivity>? = null

    /**
     * OK only closes the dialog and leaves the connection running. The neutral button first clears
     * the previously-started flag and stops the vbus service. The negative button opens the debug
     * screen on top without closing this dialog.
     */
    override fun onButtonClick(v: View, which: DialogActivityButton) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                finish()
            }
            DialogActivityButton.NEUTRAL -> {
                devicePrefs.setVbusPreviouslyStarted(false)
                appComponent.appUtils.stopVbusService(userSession, false)
                finish()
            }
            DialogActivityButton.NEGATIVE -> {
                val intent = Intent(this, VbusServiceDebugActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private val eldLoginBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Waits three seconds before closing, and the isFinishing check stops a second finish
            // if the user has already closed the dialog.
            Observable.timer(3, TimeUnit.SECONDS)
                .subscribe { if (!isFinishing) finish() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val device = appState.selectedVehicle?.eldDevice ?: VbusDevice.NONE
        vbusDevice = device

        view = dialogActivityLayoutInflater.inflate(R.layout.vbus_connection_progress_dialog_layout, null)
        view.findViewById<TextView>(R.id.lookingForDeviceTV)
            .text = appContext.getString(R.string.vbus_progress_msg_step_1).format(device.label)
        dialogTitle.text = appContext.getString(R.string.vbus_progress)
        setPositiveButton(0, appContext.getString(R.string.ok))
        setNeutralButton(0, appContext.getString(R.string.stop_connection))
        setNegativeButton(0, appContext.getString(R.string.debug))
        setCustomView(view)
        setFinishOnTouchOutside(false)

        // Registered on the application context, so onDestroy unregisters it from that same
        // context.
        ContextCompat.registerReceiver(
            appContext,
            eldLoginBroadcastReceiver,
            IntentFilter("com.solnonia.intent.action.HOS_ELD_LOGIN_RESULT"),
            ContextCompat.RECEIVER_EXPORTED
        )

        activityRef = WeakReference(this)
        // A 1000 ms countdown with a 1000 ms interval acts as a one-shot one-second delay: onTick
        // is empty and all the work happens in onFinish.
        timer = object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                val activity = activityRef?.get()
                if (activity != null) {
                    val event = vbusConnectionChangedEvents.value

                    val vbusConnectionStatus = event.connectionStatus
                    // The first true flag picks the branch, so connecting is tested before data
                    // received, GPS acquired and connected. Every branch except connected restarts
                    // the timer, which keeps polling going. This branch also puts step one back to
                    // its spinner state.
                    if (vbusConnectionStatus.isConnecting) {
                        timer?.start()
                        activity.view.findViewById<View>(R.id.lookingForDevicePB).visibility = View.VISIBLE
                        activity.view.findViewById<View>(R.id.lookingForDeviceCheck).visibility = View.INVISIBLE
                        activity.view.findViewById<TextView>(R.id.lookingForDeviceTV)
                            .text =
                            appContext.getString(R.string.vbus_progress_msg_step_1)
                                .format(activity.vbusDevice.label)
                    } else if (vbusConnectionStatus.isDataReceived) {
                        activity.setConnected()
                        timer?.start()
                    } else if (vbusConnectionStatus.isGpsAcquired) {
                        activity.setGpsAcquired()
                        timer?.start()
                    } else if (vbusConnectionStatus.isConnected) {
                        activity.view.findViewById<View>(R.id.lookingForDevicePB).visibility = View.INVISIBLE
                        activity.view.findViewById<View>(R.id.lookingForDeviceCheck).visibility = View.VISIBLE
                        activity.view.findViewById<TextView>(R.id.lookingForDeviceTV)
                            .text =
                            appContext.getString(R.string.vbus_progress_msg_step_1_completed)
                                .format(activity.vbusDevice.label)
                        activity.setConnected()
                        activity.setGpsAcquired()
                    } else {
                        timer?.start()
                    }
                }
            }
        }
        timer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null

        activityRef?.clear()
        activityRef = null

        // Unregistering throws if the receiver is not registered. The exception is swallowed so
        // that onDestroy still completes.
        try {
            appContext.unregisterReceiver(eldLoginBroadcastReceiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Replaces the step-two spinner with a check mark and shows the completed text. setGpsAcquired
     * does the same for step three.
     */
    fun setConnected() {
        view.findViewById<View>(R.id.connectingPB).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.connectingCheck).visibility = View.VISIBLE

        view.findViewById<TextView>(R.id.connectingTV)
            .text =
            appContext.getString(R.string.vbus_progress_msg_step_2_completed)
    }

    fun setGpsAcquired() {
        view.findViewById<View>(R.id.waitingForGpsPB).visibility = View.INVISIBLE
        view.findViewById<View>(R.id.waitingForGpsCheck).visibility = View.VISIBLE

        view.findViewById<TextView>(R.id.waitingForGpsTV)
            .text =
            appContext.getString(R.string.vbus_progress_msg_step_3_completed)
    }
}

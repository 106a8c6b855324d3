/*
 * Wraps a vehicle host's HTTP services and event threads, or holds work-setup objects, or holds
 * view references, depending on which constructor built it. The hostname constructor shares one
 * HttpClient among two FaultCodes objects, Ecus and Hardware, and keeps a main-looper Handler.
 * connectEventChannel then builds an EventChannel and an EventDispatcher over those objects and
 * starts both threads. disconnectEventChannel stops and clears them, and both methods lock on this
 * instance.
 */
package com.pelviza.wva

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.emoji2.text.MetadataRepo
import androidx.viewbinding.ViewBinding
import androidx.work.Configuration
import androidx.work.WorkerParameters
import androidx.work.impl.WorkDatabase
import androidx.work.impl.foreground.ForegroundProcessor
import androidx.work.impl.model.WorkSpec
import com.pelviza.wva.async.EventChannelStateListener.UiThreadEventChannelStateListener
import com.pelviza.wva.internal.Ecus
import com.pelviza.wva.internal.EventChannel
import com.pelviza.wva.internal.EventDispatcher
import com.pelviza.wva.internal.FaultCodes
import com.pelviza.wva.internal.Hardware
import com.pelviza.wva.internal.HttpClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.ArrayList

class WVA : ViewBinding {

    /**
     * Every field is typed Any? so each constructor can store a different kind of object in it,
     * and readers must cast back to the kind stored by the matching constructor.
     */
    @JvmField val hostname: Any?
    @JvmField val vehicleData: Any?
    @JvmField val hardware: Any?
    @JvmField val ecus: Any?
    @JvmField val faultCodes: Any?
    @JvmField var eventChannel: Any? = null
    @JvmField var eventDispatcher: Any? = null
    @JvmField var uiThreadHandler: Any?

    // Selects which of the merged roles (client, work setup, view bindings) this instance plays
    @JvmField val classId: Int

    /**
     * Sets classId to 0. The single HttpClient is shared by vehicleData (FaultCodes built with 1),
     * faultCodes (FaultCodes built with 0), ecus and hardware.
     */
    constructor(hostname: String) {
        classId = 0
        this.uiThreadHandler = Handler(Looper.getMainLooper())
        this.hostname = hostname
        val httpClient = HttpClient(hostname)
        this.vehicleData = FaultCodes(httpClient, 1)
        this.ecus = Ecus(httpClient)
        this.hardware = Hardware(httpClient)
        this.faultCodes = FaultCodes(httpClient, 0)
    }

    /**
     * Sets classId to 1 and keeps the work objects in the general-purpose fields. eventDispatcher
     * holds the application context rather than the passed context, and uiThreadHandler holds a
     * fresh RuntimeExtras.
     */
    constructor(
        context: Context,
        configuration: Configuration?,
        vehicleData: MetadataRepo?,
        foregroundProcessor: ForegroundProcessor,
        ecus: WorkDatabase?,
        faultCodes: WorkSpec?,
        eventChannel: ArrayList<*>?
    ) {
        classId = 1
        this.hostname = configuration
        this.vehicleData = vehicleData
        this.hardware = foregroundProcessor
        this.ecus = ecus
        this.faultCodes = faultCodes
        this.eventChannel = eventChannel
        val applicationContext: Context = context.applicationContext
        this.eventDispatcher = applicationContext
        this.uiThreadHandler = WorkerParameters.RuntimeExtras()
    }

    /**
     * Sets classId to 2 and stores view references, with the root LinearLayout in hostname so
     * getRoot can return it.
     */
    constructor(
        hostname: LinearLayout,
        vehicleData: MaterialButton,
        hardware: TextInputLayout,
        ecus: TextView,
        faultCodes: TextInputEditText,
        eventChannel: TextInputLayout,
        eventDispatcher: MaterialButton,
        uiThreadHandler: TextInputEditText
    ) {
        classId = 2
        this.hostname = hostname
        this.vehicleData = vehicleData
        this.hardware = hardware
        this.ecus = ecus
        this.faultCodes = faultCodes
        this.eventChannel = eventChannel
        this.eventDispatcher = eventDispatcher
        this.uiThreadHandler = uiThreadHandler
    }

    constructor(
        hostname: LinearLayout,
        vehicleData: RelativeLayout,
        indicator: LinearProgressIndicator,
        hardware: LinearProgressIndicator,
        ecus: MaterialButton,
        faultCodes: TextView,
        view: TextView,
        eventChannel: TextView,
        eventDispatcher: TextView,
        uiThreadHandler: TextView
    ) {
        classId = 3
        this.hostname = hostname
        this.vehicleData = vehicleData
        this.hardware = hardware
        this.ecus = ecus
        this.faultCodes = faultCodes
        this.eventChannel = eventChannel
        this.eventDispatcher = eventDispatcher
        this.uiThreadHandler = uiThreadHandler
    }

    /**
     * Needs an instance from the hostname constructor, because hostname and uiThreadHandler are
     * cast to String and Handler. This lock is the same instance monitor that
     * disconnectEventChannel takes, so the nested call can re-enter it.
     */
    @Synchronized
    fun connectEventChannel(
        channels: Int,
        stateListener: WvaListener?
    ) {
        // Tearing down any earlier connection first keeps at most one channel and one dispatcher
        // per instance.
        disconnectEventChannel()
        val hostname = hostname as String?
        val uiThreadHandler = uiThreadHandler as Handler?
        // Listener callbacks are delivered on the UI thread
        val listenercopy = if (stateListener != null) {
            UiThreadEventChannelStateListener(uiThreadHandler, stateListener)
        } else null
        // The channel is built first because the dispatcher takes it, together with both
        // FaultCodes objects, as constructor arguments.
        eventChannel = EventChannel(this, hostname, channels, listenercopy)
        val withincopy = eventChannel as EventChannel?
        val outercopy = vehicleData as FaultCodes?
        val faultCodescopy = faultCodes as FaultCodes?
        eventDispatcher = EventDispatcher(withincopy, outercopy, faultCodescopy)
        (eventChannel as EventChannel).start()
        (eventDispatcher as EventDispatcher).start()
    }

    /**
     * Null-safe calls make this a no-op on threads when nothing is connected. Clearing both fields
     * lets a later connect start fresh.
     */
    fun disconnectEventChannel() {
        synchronized(this) {
            (eventChannel as EventChannel?)?.apply {
                // Replace the listener so no further callbacks reach the caller
                listener = WvaListener(0)
                // Setting the flag asks the thread to stop. The interrupt also wakes it if it is
                // blocked in an interruptible wait.
                running = false
                interrupt()
            }
            (eventDispatcher as EventDispatcher?)?.apply {
                running = false
                interrupt()
            }
            eventChannel = null
            eventDispatcher = null
        }
    }

    /**
     * Both branches cast hostname to LinearLayout, which holds only for the view constructors
     * (classId 2 and 3). Other instances throw ClassCastException.
     */
    override fun getRoot(): View =
        when (classId) {
            2 -> hostname as LinearLayout
            else -> hostname as LinearLayout
        }
}

/*
 * Connects to a PacificTrack tracker over Bluetooth LE through the vendor SDK's TrackerManager and
 * turns its telemetry callbacks into vehicle-bus data for the rest of the app. Once the manager is
 * started, onVbusManagerStarted registers both callback sets, startBluetoothConnection queues the
 * connect, and when the Nordic layer reports the device ready a PacificTrackBleDataReader is built
 * and started. PtTrackerCallbacks then writes engine state, hours, odometer, speed, position and
 * time into that reader's vbusDataBuilder, processes it and acknowledges each event. Firmware
 * progress and failure go out as local broadcasts, while a finished update or a lost link resets
 * the connection. Telemetry and tracker-info callbacks need pacificTrackDataReader, which is set
 * only in onDeviceReady.
 */
package com.solnonia.vtlib.vbus.managers

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Handler

import com.pt.sdk.Sdk
import com.pt.sdk.TrackerManager
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.PacificTrackBleDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import com.solnonia.vtlib.vbus.firmware_updater.PacificTrackFirmwareUpdater

import com.pt.sdk.BaseResponse
import com.pt.sdk.EventParam
import com.pt.sdk.TSError
import com.pt.sdk.TrackerManagerCallbacks
import com.pt.sdk.request.inbound.SPNEventRequest
import com.pt.sdk.request.inbound.StoredTelemetryEventRequest
import com.pt.sdk.request.inbound.TelemetryEventRequest
import com.pt.sdk.response.ClearDiagTroubleCodesResponse
import com.pt.sdk.response.ClearStoredEventsResponse
import com.pt.sdk.response.ConfigureSPNEventResponse
import com.pt.sdk.response.GetDiagTroubleCodesResponse
import com.pt.sdk.response.GetStoredEventsCountResponse
import com.pt.sdk.response.GetSystemVarResponse
import com.pt.sdk.response.GetTrackerInfoResponse
import com.pt.sdk.response.GetVehicleInfoResponse
import com.pt.sdk.response.RetrieveStoredEventsResponse
import com.pt.sdk.response.SetSystemVarResponse
import com.pt.sdk.response.outbound.AckEvent
import com.pt.ws.TrackerInfo

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope

import no.nordicsemi.android.ble.BleManagerCallbacks

import timber.log.Timber

/**
 * Bluetooth vehicle-bus manager for PacificTrack hardware; the base class supplies the shared
 * state used below (appContext, workerHandler, dataReaderFactory, isShutdown, managerName,
 * resetConnection and setAndStartDataReader).
 */
class PacificTrackBleManager(
    selectedVehicle: VbusVehicle,
    userSession: UserSession,
    accountGeneral: AccountGeneral,
    workerHandler: Handler,
    connectionStatusDao: DeviceManagerConnectionStatusDao,
    eldMalfunctionDao: EldMalfunctionDao,
    devicePrefs: VtDevicePreferences,
    dataReaderFactory: VbusDataReaderFactory,
    eventFactory: EventFactory,
    vbusEvents: VbusEvents,
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) : AbstractBluetoothVbusDeviceManager(
    selectedVehicle,
    userSession,
    accountGeneral,
    workerHandler,
    connectionStatusDao,
    eldMalfunctionDao,
    devicePrefs,
    dataReaderFactory,
    eventFactory,
    vbusEvents,
    applicationScope
) {

    /**
     * Assigned only in init, and only when a Bluetooth adapter exists.
     */
    lateinit var trackerManager: TrackerManager
    /**
     * Assigned in onDeviceReady and replaced on every later ready event; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pacificTrackDataReader: PacificTrackBleDataReader
    val REQUEST_EVENT_INTERVAL = KotlinxDuration(2L, 0L)
    /**
     * Built with this manager; its context starts the progress dialog and sends the firmware
     * broadcasts in PtTrackerCallbacks.
     */
    val ptFwUpdater = PacificTrackFirmwareUpdater(appContext, this, applicationScope, dispatcherProvider)

    init {
        // Without a Bluetooth adapter the SDK is never set up and trackerManager stays
        // uninitialized. Any later use of it then throws, except in dispose(), which skips it.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            // The SDK singleton is initialized before the API key is set and before TrackerManager
            // is built from the same context.
            Sdk.getInstance().initialize(appContext)
            val apiKey = appContext.getString(R.string.pacific_track_sdk_api_key)
            Sdk.getInstance().setApiKey(apiKey)
            trackerManager = TrackerManager(appContext)
            // SDK log output is sent to Timber at debug level under the tag the SDK supplies.
            Sdk.getInstance().setLogger { tag, message -> Timber.tag(tag).d(message) }
        }
    }

    override fun dispose() {
        // Base-class teardown runs first, so isShutdown handling there happens before the tracker
        // link is dropped.
        super.dispose()
        if (!::trackerManager.isInitialized) return
        try {
            // The disconnect is only queued; an IllegalStateException from it is logged instead of
            // thrown, so close() below still runs.
            trackerManager.disconnect().enqueue()
        } catch (e: IllegalStateException) {
            Timber.tag(TAG).e(e, "Failed to disconnect from service, service not initialized.")
        }
        trackerManager.close()
    }

    override fun onStartFirmwareUpdater() {
        // The current duty status event is cast to DriverHistory to read its event type.
        val driverHistory = userSession.rHosAlg.currentDutyStatusEvent as DriverHistory
        // The progress dialog is opened only when the driver is not in Driving status; while
        // driving the update starts with no dialog shown.
        if (driverHistory.eventType != Driving) {
            with(ptFwUpdater.context) {
                val intent = Intent(this, VbusFirmwareProgressDialogActivity::class.java)
                // NEW_TASK is needed because the activity is started from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this.startActivity(intent)
            }
        }
    }

    override fun onVbusManagerStarted() {
        // Both callback sets are registered only here, so SDK and GATT events raised before the
        // manager starts reach neither handler.
        trackerManager.setTrackerManagerCallbacks(PtTrackerCallbacks(this)) // listening for callbacks from PacificTracks
        trackerManager.setGattCallbacks(createGattCallbacks()) // listening for GATT events
    }

    /**
     * The Nordic link events: once the tracker is ready its reader is built from the factory's
     * parts and started (the SDK callbacks fill it); a lost link resets the connection.
     */
    private fun createGattCallbacks() = object : BleManagerCallbacks {
        override fun onDeviceConnecting(device: BluetoothDevice) {}
        override fun onDeviceConnected(device: BluetoothDevice) {}
        override fun onDeviceDisconnecting(device: BluetoothDevice) {}
        // A normal disconnect and an unsupported device both go through the link-loss path, so
        // each of them resets the connection.
        override fun onDeviceDisconnected(device: BluetoothDevice) = onLinkLossOccurred(device)
        override fun onLinkLossOccurred(device: BluetoothDevice) {
            // The isShutdown guard stops a disconnect caused by dispose() from starting a reset;
            // showError false makes the reset silent.
            if (!isShutdown) resetConnection("$managerName connection lost", false)
        }
        override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {}
        override fun onDeviceReady(device: BluetoothDevice) {
            with(dataReaderFactory) {
                // The reader gets the factory's shared handlers, subjects and preferences, so its
                // output joins the same streams as other readers.
                pacificTrackDataReader = PacificTrackBleDataReader(
                    appContext, workerHandler, vbusEvents, userSession, devicePreferences, vbusVehicle,
                    errorHandler, cachedDataPublishSubject, publishSubject, managerName
                )
            }
            setAndStartDataReader(pacificTrackDataReader)
        }
        override fun onBondingRequired(device: BluetoothDevice) {}
        override fun onBonded(device: BluetoothDevice) {}
        override fun onBondingFailed(device: BluetoothDevice) {}
        override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
            Timber.tag(TAG).e("PacificTrack error %d: %s", errorCode, message)
        }
        override fun onDeviceNotSupported(device: BluetoothDevice) = onLinkLossOccurred(device)
    }

    /**
     * With autoConnect the connect request stays pending until the device is in range instead of
     * failing at once.
     */
    override fun startBluetoothConnection(device: BluetoothDevice) {
        try {
            trackerManager.connect(device)
                .useAutoConnect(true)
                .enqueue()
        } catch (e: Exception) {
            Timber.tag(TAG).e(e)
            // Only an IllegalStateException is retried, after 5 seconds on workerHandler, and the
            // retry repeats for as long as it keeps throwing; any other exception is logged once
            // and the connect is dropped.
            when (e) {
                is IllegalStateException -> {
                    workerHandler.postDelayed({ startBluetoothConnection(device) }, 5.seconds.inWholeMilliseconds)
                }
            }
        }
    }

    /**
     * Receives the SDK's tracker events on behalf of the manager; telemetry and tracker-info
     * handlers write into the manager's current data reader.
     */
    class PtTrackerCallbacks(
        private val outer: PacificTrackBleManager
    ) : TrackerManagerCallbacks {

        /**
         * Firmware File Update Success Callback
         *
         * @param binName name of uploaded firmware file
         */
        override fun onFileUpdateCompleted(binName: String?) {
            with(outer) {
                // The updater is told the upgrade finished before the link is reset, since the
                // tracker must be reconnected after the update.
                ptFwUpdater.onFwUpgradeCompleted()

                // Reset Bluetooth Connection
                resetConnection(
                    message = String.format("Firmware update completed. %s connection will be reset.", managerName),
                    showError = false
                )
            }
        }

        /**
         * Firmware File Update Failed Callback
         * @param binName  name of uploaded firmware file
         * @param error error info
         */
        override fun onFileUpdateFailed(binName: String?, error: TSError?) {
            // Code and cause are read null-safely, so a null error logs "null null".
            Timber.tag(TAG).e("Error: %s %s", error?.mCode, error?.mCause)
            with(outer.ptFwUpdater) {
                // The same action string is used for progress messages, with FW_UPGRADE_MESSAGE
                // telling failure and progress apart.
                val intent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
                intent.putExtra("FW_UPGRADE_MESSAGE", "FW_UPGRADE_FAILED")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                // The updater is torn down after the failure broadcast has been sent.
                onDestroy()
            }
        }

        /**
         * Firmware File Upload Progress Callback
         *
         * @param binName name of uploaded firmware
         * @param percentage progress percentage
         */
        override fun onFileUpdateProgress(binName: String?, percentage: Int) {
            with(outer) {
                ptFwUpdater.apply {
                    val intent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
                    intent.putExtra("FW_UPGRADE_MESSAGE", "FW_UPGRADE_PROGRESS")
                    // The SDK's percentage is passed on unchanged.
                    intent.putExtra("PERCENTAGE", percentage)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        }

        /**
         * Firmware File Update Started Callback
         *
         * @param binName name of uploaded firmware
         */
        override fun onFileUpdateStarted(trackerId: String, binName: String) { }

        /**
         * Logs only; no broadcast is sent and the updater is not told.
         */
        override fun onFwUptodate(binName: String?) {
            Timber.tag(TAG).d("Pacific Track Firmware Up To Date")
        }

        override fun onFwUpdated(binName: String, trackerInfo: TrackerInfo) {}

        override fun onRequest(trackerId: String, request: StoredTelemetryEventRequest) {
            Timber.tag(TAG).d("${request.javaClass.simpleName}, $request")
        }

        /**
         * This and the other request and response handlers that follow only log; they change no
         * reader or manager state.
         */
        override fun onResponse(trackerId: String, response: ClearDiagTroubleCodesResponse) {
            Timber.tag(TAG).d("${response.javaClass.simpleName}, $response")
        }

        override fun onRequest(trackerId: String, request: SPNEventRequest) {
            Timber.tag(TAG).d("${request.javaClass.simpleName}, $request")
        }

        override fun onResponse(trackerId: String, response: ClearStoredEventsResponse) {
            Timber.tag(TAG).d("${response.javaClass.simpleName}, $response")
        }

        override fun onRequest(trackerId: String?, eventRequest: TelemetryEventRequest) {
            // The telemetry payload is asserted non-null; a request without one throws here,
            // before any data is written or acknowledged.
            val telemetryEvent = eventRequest.mTm!!

            with(outer) {
                with(pacificTrackDataReader) {

                    // ignitionOn changes only on engine-on and engine-off events; every other
                    // event keeps the last known state, which starts out unknown.
                    if (telemetryEvent.mEvent == EventParam.EV_ENGINE_ON) {
                        Timber.tag(TAG).d("${telemetryEvent.mEvent}")
                        ignitionOn = true
                    }

                    if (telemetryEvent.mEvent == EventParam.EV_ENGINE_OFF) {
                        Timber.tag(TAG).d("${telemetryEvent.mEvent}")
                        ignitionOn = false
                    }

                    // hours and odometer
                    val engHors = telemetryEvent.mEngineHours
                    // Hours and odometer are stamped with the phone's receive time, not the
                    // tracker's event time parsed below.
                    vbusDataBuilder.engineHours = engHors.toDouble()
                    vbusDataBuilder.engineHoursTimestamp = RDateTime.now()

                    val odometer = telemetryEvent.mOdometer
                    vbusDataBuilder.odometerKm = odometer.toDouble()
                    vbusDataBuilder.odometerKmTimestamp = RDateTime.now()

                    // rpm is reported as 400 while the engine is on and 0 when it is off;
                    // the tracker value is used only when the ignition state is unknown
                    val engineRpm: Double = if (ignitionOn == true) {
                        // For example, a reported 1850 rpm with the ignition on is stored as
                        // 400.0.
                        400.0
                    } else if (ignitionOn == false) {
                        0.0
                    } else {
                        // toInt drops the fraction, so 812.7 becomes 812.0.
                        telemetryEvent.mRpm.toInt().toDouble()
                    }
                    vbusDataBuilder.engineRpm = engineRpm
                    vbusDataBuilder.engineRpmTimestamp = RDateTime.now()

                    val speed = telemetryEvent.mVelocity
                    vbusDataBuilder.speedKph = speed.toDouble()
                    vbusDataBuilder.speedKphTimestamp = RDateTime.now()

                    // latitude, longitude and heading
                    val geoLoc = telemetryEvent.mGeoloc
                    val lat = geoLoc.latitude.toDouble()
                    // A zero coordinate or an unlocked fix leaves the previous latitude in the
                    // builder; longitude below follows the same rule.
                    if (lat != 0.0 && geoLoc.isLocked) {
                        vbusDataBuilder.latitude = lat
                    }

                    val lng = geoLoc.longitude.toDouble()
                    if (lng != 0.0 && geoLoc.isLocked) {
                        vbusDataBuilder.longitude = lng
                    }

                    // Heading is written on every event, whether the fix is locked or not.
                    vbusDataBuilder.heading = geoLoc.heading.toInt()

                    // timestamp
                    val dateTime = telemetryEvent.mDateTime
                    val dateNum: String = dateTime.date
                    val timeNum: String = dateTime.time

                    // The date string gives year from its first four characters, month from the
                    // next two and day from the rest; the time string splits the same way, so
                    // "143005" becomes 14:30:05. A string too short or not numeric throws and
                    // falls back to the current time.
                    val timestamp = try {
                        RDateTime(
                            dateNum.substring(0, 4).toInt(),
                            dateNum.substring(4, 6).toInt(),
                            dateNum.substring(6).toInt(),
                            timeNum.substring(0, 2).toInt(),
                            timeNum.substring(2, 4).toInt(),
                            timeNum.substring(4).toInt()
                        )
                    } catch (e: Exception) {
                        RDateTime.now()
                    }
                    vbusDataBuilder.timestamp = timestamp
                    // The processed builder replaces the reader's current one, so later events
                    // keep building on what processing returned.
                    vbusDataBuilder = processVbusDataBuilder(vbusDataBuilder)
                    // The acknowledgement carries the event's sequence number and its date string
                    // as the tracker sent it.
                    val event = AckEvent(0, telemetryEvent.mSeq.toString(), telemetryEvent.mDateTime.toDateString())
                    // Each telemetry event that reaches this point is acknowledged, after its data
                    // has been processed.
                    trackerManager.sendResponse(event, null, null)
                }
            }
        }

        override fun onResponse(trackerId: String, response: GetDiagTroubleCodesResponse) {
            Timber.tag(TAG).d("${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String, response: GetStoredEventsCountResponse) {
            Timber.tag(TAG).d("${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String, response: GetSystemVarResponse) {
            Timber.tag(TAG).d("${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String, response: RetrieveStoredEventsResponse) {
            Timber.tag(TAG).d("${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String, response: SetSystemVarResponse) {
            Timber.tag(TAG).e("$trackerId, $response")
        }

        override fun onResponse(trackerId: String, response: ConfigureSPNEventResponse) {
            Timber.tag(TAG).d("${response.javaClass.simpleName}, $response")
        }

        override fun onResponse(trackerId: String?, trackerInfoResponse: GetTrackerInfoResponse) {
            Timber.tag(TAG).e(trackerInfoResponse.javaClass.simpleName)
            with(outer.pacificTrackDataReader) {

                // Firmware version
                val mTi = trackerInfoResponse.mTi
                // Firmware version is read from the tracker info on every response, replacing any
                // earlier value.
                vbusDataBuilder.firmwareVersion = mTi.mvi.toString()

                // VIN, read only when the product name contains "30"
                val product = trackerInfoResponse.mTi.product
                if (product.contains("30")) {
                    if (trackerInfoResponse.containsKey(BaseResponse.Key.VIN)) {
                        val vin = trackerInfoResponse.getValue(BaseResponse.Key.VIN)
                        // A null or empty VIN leaves the builder's existing VIN in place.
                        if (vin != null && vin.isNotEmpty()) {
                            vbusDataBuilder.vin = vin
                        }
                    }
                }
            }
        }

        override fun onResponse(trackerId: String, response: GetVehicleInfoResponse) {
            Timber.tag(TAG).d("${response.javaClass.simpleName}, $response")
            // Unlike the tracker-info path, this writes the VIN with no product or emptiness
            // check, overwriting any earlier value.
            with(outer.pacificTrackDataReader) { vbusDataBuilder.vin = response.mVi.VIN }
        }
    }
}

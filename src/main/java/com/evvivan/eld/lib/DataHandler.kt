/*
 * Bridges a Bluetooth vehicle-data service and an HOSListener. It registers a receiver for the
 * service's broadcasts, turns scan, connection and trip events into HOSData records, and hands
 * those records to the listener. getInstance2 creates the single instance and starts its thread.
 * setup must run next, because it fills the lateinit context and listener, registers the receiver
 * and configures BluetoothService; release undoes this. Odometer, engine hours, speed and rpm are
 * shared between the receiver and two sender threads. CachedDataSender re-sends these readings
 * every second while no trip data is streaming, and MissingDataSender does the same once trip data
 * has been silent for over 2 seconds. Odometer and engine hours are persisted in PreferenceStore
 * against the device serial and VIN, and are cleared when a different device or VIN connects.
 */
package com.evvivan.eld.lib

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Handler
import android.os.HandlerThread
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.evvivan.btaddon.BTConfig
import com.evvivan.btaddon.BTDevice
import com.evvivan.btaddon.BluetoothService
import com.evvivan.btaddon.data.CommandResponseBase
import com.evvivan.btaddon.data.events.EventCommandResponse
import com.evvivan.btaddon.data.events.JBusTripDataEvent
import com.evvivan.btaddon.data.events.JBusTripStartEvent
import com.evvivan.btaddon.deviceProfile.DanlawDeviceProfile
import com.evvivan.btaddon.utils.BTEventID
import com.evvivan.btaddon.utils.BTState
import com.evvivan.eld.lib.db.EvvivanDatabase
import com.evvivan.eld.lib.db.entity.EldUnpairEvent
import com.evvivan.eld.lib.utils.AppUtils2.getOrgId
import com.evvivan.eld.lib.utils.AppUtils2.isBlank
import com.evvivan.eld.lib.utils.AppUtils2.startBluetoothScan
import com.evvivan.eld.lib.utils.Logger
import com.evvivan.eld.lib.utils.PreferenceStore
import com.evvivan.eld.lib.workers.DataUploaderWorker
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs as a HandlerThread that is started in init; the companion keeps one shared instance in
 * `instance` until release clears it.
 */
class DataHandler : HandlerThread(LOG_TAG) {
	/**
	 * When true, empty or failed scans start a new scan instead of reporting a failure, provided a
	 * preferred serial is stored in PREF_PREFERRED_SERIAL_NUM.
	 */
	private var autoReconnect = false
	private var receiver: BluetoothEventReceiver? = null
	/**
	 * Time of the last ignition change, sent as the ignition status time in every record;
	 * disconnects, trip start, trip end and CachedDataSender start also reset it.
	 */
	private var lastEventTime: Long? = null
	/**
	 * Serial, VIN and firmware are copied into every HOSData record and set to null after the
	 * disconnect record has been sent.
	 */
	private var serialNumber: String? = null
	private var vin: String? = null
	private var firmware: String? = null

	/**
	 * Last GPS fix taken from trip data; a record reuses it only while its fix time is no more
	 * than 15 * 60 * 1000 = 900000 ms old.
	 */
	private var lastLocation: Location? = null
	private var missingDataThread: MissingDataSender? = null
	private var cachedDataThread: CachedDataSender? = null
	private var connected = false
	private var ignitionOn = false
	private var tripActive = false
	private var deviceReady = false
	/**
	 * Set by the first high-resolution odometer pid (205 or 917) and reset on each connect; while
	 * it is set, and not disabled by preference, the normal odometer pids are skipped.
	 */
	private var highResOdoSupported = false

	/**
	 * -1 means unknown, and senders skip negative readings. The field is volatile because the
	 * receiver writes it while both sender threads read it.
	 */
	@Volatile
	private var odometer = -1.0

	/**
	 * Same -1 convention as odometer; it is reloaded from KEY_ENGINE_HOURS by setup and by every
	 * CachedDataSender construction.
	 */
	@Volatile
	private var engineHours = -1.0

	/**
	 * Starts at 0 and is reset to 0 on disconnects and trip end, so the senders always find it
	 * non-negative and send it.
	 */
	@Volatile
	private var speed = 0.0

	/**
	 * -1 until a value arrives; of the two senders, only MissingDataSender sends rpm.
	 */
	@Volatile
	private var rpm = -1.0
	/**
	 * Counts consecutive scans that finish with a preferred serial set but no accepted device. Any
	 * DEVICE_FOUND resets it, and passing 9 triggers removal of bonds.
	 */
	private var scanFailures = 0

	/**
	 * Loop condition of CachedDataSender, checked alongside its own cancelled flag.
	 */
	private var requireCachedData = true
	lateinit var context: Context
	/**
	 * Devices accepted during the current scan; it is cleared on SCAN_STARTED, searched on
	 * SCAN_FINISHED and passed to onScanFinished.
	 */
	private val foundDevices: HashSet<BTDevice?> = HashSet()
	lateinit var listener: HOSListener
	/**
	 * Votes between odometer pids 245 and 254: only the first five hits count, and afterwards only
	 * the pid with more votes is accepted; all three are reset on connect.
	 */
	private var odoPidHits = 0
	private var odo245Count = 0
	private var odo254Count = 0
	/**
	 * Wall-clock time of the last trip data event, or -1 when not streaming; MissingDataSender
	 * measures the gap from this value.
	 */
	private var lastDataTime = -1L
	private var inDataMode = false
	/**
	 * Guards setup so that a second call does not register the receiver or configure
	 * BluetoothService again.
	 */
	private var receiverRegistered = false

	/**
	 * Fills gaps in the trip data stream: once a second it checks how long ago data last arrived
	 * and, past 2 seconds, re-sends the cached readings stamped with the current time.
	 */
	private inner class MissingDataSender : Thread() {
		private var cancelled = false
		fun cancel() {
			Logger.getInstance(context).debug(LOG_TAG, "Stopping missing data thread..")
			cancelled = true
		}

		override fun run() {
			try {
				Logger.getInstance(context).debug(LOG_TAG, "MissingDataSender : run : isInDataMode : $inDataMode lastDataTime : $lastDataTime")
				// Any event that clears inDataMode or sets lastDataTime to -1 ends the loop; the
				// next trip data event then starts a new thread.
				while (!cancelled && inDataMode && lastDataTime > 0) {
					val hosData = HOSData()
					hosData.setVin(vin)
					hosData.setDeviceSerialNum(serialNumber)
					hosData.setFwVersion(firmware)
					hosData.setIgnitionOn(ignitionOn)
					hosData.setIgnitionStatusTimeUTC(lastEventTime)
					// For example, last data at t=10000 and now t=12500 gives 2500 > 2000, so one
					// record is sent; at t=11500 the gap is 1500 and the thread only sleeps.
					if (System.currentTimeMillis() - lastDataTime > 2000) {
						Logger.getInstance(context).debug(LOG_TAG, "MissingDataSender : sending old data to compensate for missing data.")
						if (engineHours >= 0) {
							hosData.setEngineHours(engineHours)
							hosData.setEngineHourUpdateTimeUTC(System.currentTimeMillis())
							Logger.getInstance(context).debug(LOG_TAG, "MissingDataSender : sendEngineHours : $engineHours")
						}
						if (odometer >= 0) {
							hosData.setOdometerKm(odometer)
							hosData.setOdometerTimestampUtc(System.currentTimeMillis())
							Logger.getInstance(context).debug(LOG_TAG, "MissingDataSender : sendOdometer : $odometer")
						}
						if (speed >= 0) {
							hosData.setSpeed(speed)
							hosData.setSpeedUpdateDateTimeUTC(System.currentTimeMillis())
							Logger.getInstance(context).debug(LOG_TAG, "MissingDataSender : sendSpeed : $speed")
						}
						if (rpm >= 0) {
							hosData.setRpm(rpm)
							hosData.setRpmUpdateTimeUTC(System.currentTimeMillis())
							Logger.getInstance(context).debug(LOG_TAG, "MissingDataSender : sendRpm : $rpm")
						}
						// For example, a fix taken 10 minutes ago is 600000 ms old, which is
						// within 900000, so it is reused; after 16 minutes it is dropped and no
						// position is sent.
						if (lastLocation != null && System.currentTimeMillis() - lastLocation!!.getTime() <= 15 * 60 * 1000) {
							var heading: Double? = null
							if (lastLocation!!.hasBearing()) {
								heading = lastLocation!!.getBearing().toDouble()
							}
							var satelliteCount = 0
							if (lastLocation!!.getExtras() != null) {
								try {
									// The satellite count comes from the "satellites" extra and
									// defaults to 0; if reading it throws, the error is logged and
									// the count stays 0.
									satelliteCount = lastLocation!!.getExtras()!!.getInt("satellites", 0).toInt()
								} catch (e: Exception) {
									Logger.getInstance(context).error(LOG_TAG, "Error while getting satellite count.", e)
								}
							}
							hosData.setLatitude(lastLocation!!.getLatitude())
							hosData.setLongitude(lastLocation!!.getLongitude())
							hosData.setGpsFixAccuracy(lastLocation!!.getAccuracy().toDouble())
							hosData.setSatelliteCount(satelliteCount)
							// The fix time sent is the current time, not the time the location was
							// actually recorded.
							hosData.setTimeOfFixUTC(System.currentTimeMillis())
							hosData.setHeading(heading)
							Logger.getInstance(context).debug(LOG_TAG, "Sending cached GPS.")
						}
						listener.onHosDataReceived(hosData)
					}
					// The 1-second sleep paces the loop; an interrupt is swallowed, and the loop
					// then re-checks its flags.
					try {
						sleep(1000)
					} catch (e: Exception) {
					}
				}
			} catch (e: Exception) {
				Logger.getInstance(context).error(LOG_TAG, "Error while running missing data sender.", e)
			}
		}
	}

	/**
	 * Sends the cached readings once a second with no gap check. It is started on connect and on
	 * trip end, and stopped by trip start, trip data and disconnect.
	 */
	private inner class CachedDataSender : Thread() {
		private var cancelled = false
		fun cancel() {
			Logger.getInstance(context).debug(LOG_TAG, "Stopping cached data thread..")
			// Interrupts the thread held in cachedDataThread to cut its sleep short; every caller
			// cancels before replacing or clearing that field.
			cancelled = true
			cachedDataThread!!.interrupt()
		}

		override fun run() {
			try {
				Logger.getInstance(context).debug(LOG_TAG, "Cached Data Sender : run : requireCachedData : $requireCachedData")
				// The ignition status time sent from here is the moment this sender began running.
				lastEventTime = System.currentTimeMillis()
				while (!cancelled && requireCachedData) {
					val hosData = HOSData()
					hosData.setVin(vin)
					hosData.setDeviceSerialNum(serialNumber)
					hosData.setFwVersion(firmware)
					hosData.setIgnitionOn(ignitionOn)
					hosData.setIgnitionStatusTimeUTC(lastEventTime)
					Logger.getInstance(context).debug(LOG_TAG, "Sending Cached data from timer.")
					if (engineHours >= 0) {
						hosData.setEngineHours(engineHours)
						hosData.setEngineHourUpdateTimeUTC(System.currentTimeMillis())
						Logger.getInstance(context).debug(LOG_TAG, "Cached Data Sender : sendEngineHours : $engineHours")
					}
					if (odometer >= 0) {
						hosData.setOdometerKm(odometer)
						hosData.setOdometerTimestampUtc(System.currentTimeMillis())
						Logger.getInstance(context).debug(LOG_TAG, "Cached Data Sender : sendOdometer : $odometer")
					}
					// Unlike MissingDataSender, this loop does not send rpm.
					if (speed >= 0) {
						hosData.setSpeed(speed)
						hosData.setSpeedUpdateDateTimeUTC(System.currentTimeMillis())
						Logger.getInstance(context).debug(LOG_TAG, "Cached Data Sender : setSpeed : $speed")
					}
					if (lastLocation != null && System.currentTimeMillis() - lastLocation!!.getTime() <= 15 * 60 * 1000) {
						var heading: Double? = null
						if (lastLocation!!.hasBearing()) {
							heading = lastLocation!!.getBearing().toDouble()
						}
						var satelliteCount = 0
						if (lastLocation!!.getExtras() != null) {
							try {
								satelliteCount = lastLocation!!.getExtras()!!.getInt("satellites", 0).toInt()
							} catch (e: Exception) {
								Logger.getInstance(context).error(LOG_TAG, "Error while getting satellite count.", e)
							}
						}
						hosData.setLatitude(lastLocation!!.getLatitude())
						hosData.setLongitude(lastLocation!!.getLongitude())
						hosData.setGpsFixAccuracy(lastLocation!!.getAccuracy().toDouble())
						hosData.setSatelliteCount(satelliteCount)
						hosData.setTimeOfFixUTC(System.currentTimeMillis())
						hosData.setHeading(heading)
						Logger.getInstance(context).debug(LOG_TAG, "Sending cached GPS.")
					}
					listener.onHosDataReceived(hosData)
					try {
						sleep(1000)
					} catch (e: Exception) {
					}
				}
			} catch (e: Exception) {
				Logger.getInstance(context).error(LOG_TAG, "Error while running cached data sender.", e)
			}
		}

		/**
		 * Runs at construction, before start, and overwrites the in-memory readings with the
		 * persisted ones (-1 if absent). After trip end this picks up what persistState just
		 * wrote; after a device change, the keys have already been removed.
		 */
		init {
			odometer = PreferenceStore.getInstance(context).getDouble("KEY_ODOMETER", -1.0)
			engineHours = PreferenceStore.getInstance(context).getDouble("KEY_ENGINE_HOURS", -1.0)
		}
	}

	/**
	 * Tears down everything under the same lock as setup: SDK cleanup, receiver, sender threads,
	 * then persisting state and quitting the thread.
	 */
	fun release() {
		synchronized(lock) {
			try {
				try {
					// A failing cleanup is only logged, so unregistering and the remaining steps
					// still run.
					BluetoothService.getInstance(context).cleanup()
				} catch (e: Exception) {
					Logger.getInstance(context).debug(LOG_TAG, "Error in cleaning up BTSdk.", e)
				}
				if (receiver != null) {
					try {
						// receiver is set to null only when unregistering succeeds, and
						// receiverRegistered is cleared further down regardless.
						context.unregisterReceiver(receiver)
						receiver = null
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
				if (cachedDataThread != null) {
					cachedDataThread!!.cancel()
				}
				if (missingDataThread != null) {
					missingDataThread!!.cancel()
				}
				// Clearing these two fields ends MissingDataSender's loop, whose condition needs
				// inDataMode and lastDataTime > 0.
				inDataMode = false
				lastDataTime = -1
				// Readings are persisted before the thread quits; persistState writes nothing
				// unless a serial and both readings are known.
				persistState()
				quit()
				// Clearing the singleton makes getInstance2 build and start a fresh thread, since
				// a thread that has quit cannot be started again.
				instance = null
				receiverRegistered = false
			} catch (e: Exception) {
				Logger.getInstance(context).debug(LOG_TAG, "Error in cleaning up ELD sdk.", e)
			}
		}
	}

	/**
	 * The context, listener and auto reconnect flag given here replace earlier ones; the
	 * persisted readings are reloaded only when the receiver is first registered.
	 */
	fun setup(context: Context, listener: HOSListener, autoReconnect: Boolean) {
		// Shares the companion lock with release, so setup and release cannot interleave.
		synchronized(lock) {
			this.context = context
			this.listener = listener
			this.autoReconnect = autoReconnect
			// A repeat call only swaps context, listener and flag; the receiver it registered
			// earlier keeps running against the new listener.
			if (receiverRegistered) {
				Logger.getInstance(context).debug(LOG_TAG, "Receiver is already setup. Abort.")
				return
			}
			val filter = IntentFilter()
			filter.addAction("com.evvivan.btaddon.action.STATE_CHANGED")
			filter.addAction("com.evvivan.btaddon.action.SCAN_STARTED")
			filter.addAction("com.evvivan.btaddon.action.SCAN_FINISHED")
			filter.addAction("com.evvivan.btaddon.action.DEVICE_FOUND")
			filter.addAction("com.evvivan.btaddon.action.DEVICE_CONNECTED")
			filter.addAction("com.evvivan.btaddon.action.DEVICE_DISCONNECTED")
			filter.addAction("com.evvivan.btaddon.action.ERROR")
			filter.addAction("com.evvivan.btaddon.action.DATA_RECEIVED")
			filter.addAction("com.evvivan.btaddon.action.INTERNAL_CONNECT_ERROR")
			if (receiver == null) {
				receiver = BluetoothEventReceiver()
			}
			// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
			ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
			// Persisted readings seed the fields here; -1 remains the marker when nothing has been
			// stored yet.
			odometer = PreferenceStore.getInstance(context).getDouble("KEY_ODOMETER", -1.0)
			engineHours = PreferenceStore.getInstance(context).getDouble("KEY_ENGINE_HOURS", -1.0)
			receiverRegistered = true
			val config = BTConfig()
			config.setCheckForIgnitionBeforeConnect(false)
			config.setFetchSupportedPidFromOBDEnabled(false)
			config.setFetchDeviceInfoFromOBDEnabled(true)
			config.setPreferredMode(0)
			config.setScanTimeOut(30000L)
			config.setRequireMtuChange(true)
			config.setStopScanOnFirstDeviceFound(true)
			config.setBleDeviceProfile(DanlawDeviceProfile())
			BluetoothService.getInstance(context).setup(config)
			BluetoothService.getInstance(context).setCustomLogger(Logger.getInstance(context))
			BluetoothService.getInstance(context).enableLogging()
		}
	}

	/**
	 * Writes only when a serial is known and both readings are non-negative. The call at the end
	 * of handleDeviceDisconnected, made after the serial and readings are cleared, therefore
	 * writes nothing.
	 */
	fun persistState() {
		if (!isBlank(serialNumber) && odometer >= 0 && engineHours >= 0) {
			PreferenceStore.getInstance(context).putString("KEY_VIN", vin)
			PreferenceStore.getInstance(context).putString("KEY_SERIAL", serialNumber)
			PreferenceStore.getInstance(context).putDouble("KEY_ENGINE_HOURS", engineHours)
			PreferenceStore.getInstance(context).putDouble("KEY_ODOMETER", odometer)
		}
	}

	/**
	 * Dispatches the service's broadcasts by action string. Scan actions drive device selection,
	 * connect and disconnect actions reset state and queue pairing records, and DATA_RECEIVED
	 * feeds handleDataReceived.
	 */
	private inner class BluetoothEventReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent?) {
			// A null intent or a blank action is ignored.
			if (intent == null || isBlank(intent.getAction())) {
				return
			}
			if ("com.evvivan.btaddon.action.STATE_CHANGED" == intent.getAction()) {
				// The state defaults to 0 when the extra is missing; of all values, only 3 and 0
				// are handled.
				val state = intent.getIntExtra("com.evvivan.btaddon.extra.STATE", 0)
				Logger.getInstance(context).debug(LOG_TAG, "onReceive State is : $state")
				Logger.getInstance(context).debug(LOG_TAG, "onReceive Lib State is : " + BluetoothService.getInstance(context).getCurrentState())
				when (state) {
					3 -> {
						// A scan is started only if one is not already running, a preferred serial
						// is stored and auto reconnect is on.
						if (BluetoothService.getInstance(context).getCurrentState() != BTState.SCANNING && !isBlank(PreferenceStore.getInstance(context).getString("PREF_PREFERRED_SERIAL_NUM", null)) && autoReconnect) {
							startBluetoothScan(context)
						}
					}
					0 -> {
						Logger.getInstance(context).debug(LOG_TAG, "Bluetooth is off.")
					}
				}
			} else if ("com.evvivan.btaddon.action.SCAN_STARTED" == intent.getAction()) {
				// The found set starts empty for each scan, so SCAN_FINISHED sees only this scan's
				// devices.
				foundDevices.clear()
				listener.onScanStarted()
			} else if ("com.evvivan.btaddon.action.DEVICE_FOUND" == intent.getAction()) {
				val device = intent.getParcelableExtra<BTDevice>("com.evvivan.btaddon.extra.DEVICE")
				// The failure count resets on any found device, even one the preferred-serial
				// filter then drops.
				scanFailures = 0
				Logger.getInstance(context).debug(LOG_TAG, "onReceive Device found 1 : $device")
				// Only accept the preferred device when one is set.
				if (!isBlank(PreferenceStore.getInstance(context).getString("PREF_PREFERRED_SERIAL_NUM", null))) {
					// The match is by name: a preferred serial "12345" accepts only a device named
					// "DL-12345".
					if (device!!.getName() == "DL-" + PreferenceStore.getInstance(context).getString("PREF_PREFERRED_SERIAL_NUM", "")) {
						Logger.getInstance(context).debug(LOG_TAG, "onReceive Device found 2: $device")
						foundDevices.add(device)
						listener.onDeviceFound(device)
					}
				} else {
					foundDevices.add(device)
					listener.onDeviceFound(device)
				}
			} else if ("com.evvivan.btaddon.action.SCAN_FINISHED" == intent.getAction()) {
				// Without a preferred serial, no connection is attempted here; the listener just
				// receives the found set below.
				if (!isBlank(PreferenceStore.getInstance(context).getString("PREF_PREFERRED_SERIAL_NUM", null))) {
					// The comparison relies on BTState declaration order: any state at or after
					// CONNECTING skips this handler, including onScanFinished.
					if (BluetoothService.getInstance(context).getCurrentState().ordinal >= BTState.CONNECTING.ordinal) {
						Logger.getInstance(context).debug(LOG_TAG, "onReceive Scan Finished, We are already connecting. Ignore the event.")
						return
					}
					if (foundDevices.isEmpty()) {
						scanFailures++
						if (scanFailures > 9) {
							scanFailures = 0
							removeDeviceBonds()
							if (!autoReconnect) {
								Logger.getInstance(context).debug(LOG_TAG, "onReceive Scan Finished, No device found in scan. Error ore than 9")
								listener.onDeviceConnectionFailed(-12)
							} else {
								startBluetoothScan(context)
							}
						} else {
							if (!autoReconnect) {
								Logger.getInstance(context).debug(LOG_TAG, "onReceive Scan Finished, No device found in scan.")
								listener.onDeviceConnectionFailed(-12)
							} else {
								startBluetoothScan(context)
							}
						}
					} else {
						// This second pass matches on the device's serial number, whereas
						// DEVICE_FOUND filtered on its name.
						val preferredSerial: String? = PreferenceStore.getInstance(context).getString("PREF_PREFERRED_SERIAL_NUM", null)
						var matchedDevice: BTDevice? = null
						for (device in foundDevices) {
							if (preferredSerial == device!!.getSerialNumber()) {
								matchedDevice = device
								break
							}
						}
						if (matchedDevice != null) {
							Logger.getInstance(context).debug(LOG_TAG, "onReceive Scan Finished, Device connected? : " + BluetoothService.getInstance(context).isDeviceConnected())
							Logger.getInstance(context).debug(LOG_TAG, "onReceive Scan Finished, Serial Num? : " + matchedDevice.getSerialNumber())
							Logger.getInstance(context).debug(LOG_TAG, "onReceive Scan Finished, going to connect : $matchedDevice")
							BluetoothService.getInstance(context).connectToDevice(matchedDevice)
						} else {
							Logger.getInstance(context).debug(LOG_TAG, "onReceive Scan Finished, Didn't find the requested device.")
							// A failure is reported here even when auto reconnect is on; no rescan
							// is started.
							listener.onDeviceConnectionFailed(-12)
						}
					}
				}
				// The listener receives the set even when it is empty.
				listener.onScanFinished(foundDevices)
			} else if ("com.evvivan.btaddon.action.DEVICE_CONNECTED" == intent.getAction()) {
				val deviceToConnect = intent.getParcelableExtra<BTDevice>("com.evvivan.btaddon.extra.DEVICE")
				Logger.getInstance(context).debug(LOG_TAG, "onReceive. Device Connected : $deviceToConnect")
				// State is reset and CachedDataSender started before any pairing record is queued.
				handleDeviceConnected(deviceToConnect)
				val usrId = PreferenceStore.getInstance(context).getString("USER_IDENTIFIER", "")
				// A pairing record is written only when the elogs.pairing preference is true and
				// both a user id and an org id are present.
				if (PreferenceStore.getInstance(context).getBoolean("elogs.pairing", false) && !isBlank(usrId) && !isBlank(getOrgId(context))) {
					//handle pairing on device.
					val pairingEvent = EldUnpairEvent()
					pairingEvent.eventTime = System.currentTimeMillis()
					pairingEvent.unPair = false
					pairingEvent.serialNum = deviceToConnect!!.getSerialNumber()
					pairingEvent.eldDriverId = usrId
					pairingEvent.customerId = getOrgId(context)
					// Each event gets its own single-thread executor, so the database insert runs
					// off the thread that called onReceive; the task then shuts its executor down.
					val executorService2 = Executors.newSingleThreadExecutor()
					executorService2.execute { //save data and enqueue worker
						enqueuePairingOnConnect(context, pairingEvent, executorService2)
					}
				}
			} else if ("com.evvivan.btaddon.action.DEVICE_DISCONNECTED" == intent.getAction()) {
				val disconnectedDevice = intent.getParcelableExtra<BTDevice>("com.evvivan.btaddon.extra.DEVICE")
				// userRequested defaults to false when the extra is missing, and it is passed
				// through to the listener unchanged.
				val userRequested = intent.getBooleanExtra("com.evvivan.btaddon.extra.IS_USER_REQUEST", false)
				Logger.getInstance(context).debug(LOG_TAG, "onReceive. Device Disconnected : $disconnectedDevice")
				handleDeviceDisconnected(disconnectedDevice, userRequested)
				val usrId1 = PreferenceStore.getInstance(context).getString("USER_IDENTIFIER", "")
				if (PreferenceStore.getInstance(context).getBoolean("elogs.pairing", false) && !isBlank(usrId1) && !isBlank(getOrgId(context))) {
					//handle unpairing on device.
					val pairingEvent = EldUnpairEvent()
					pairingEvent.eventTime = System.currentTimeMillis()
					pairingEvent.unPair = true
					pairingEvent.serialNum = disconnectedDevice!!.getSerialNumber()
					pairingEvent.eldDriverId = usrId1
					pairingEvent.customerId = getOrgId(context)
					val executorService2 = Executors.newSingleThreadExecutor()
					executorService2.execute { //save data and enqueue worker
						enqueuePairingOnDisconnect(context, pairingEvent, executorService2)
					}
				}
			} else if ("com.evvivan.btaddon.action.ERROR" == intent.getAction()) {
				val error = intent.getIntExtra("com.evvivan.btaddon.extra.ERROR", 0)
				Logger.getInstance(context).debug(LOG_TAG, "onReceive. Error occured, code : $error")
				// Each group goes to a different listener callback; any other code is only logged,
				// but it can still trigger the rescan below.
				when (error) {
					-6, -8, -11, -9, -5 -> {
						listener.onDeviceConnectionFailed(error)
					}
					-3, -4 -> listener.onScanError(error)
				}
				// After any error, a new scan starts if the service is idle, auto reconnect is on
				// and a preferred serial is stored.
				if (BluetoothService.getInstance(context).getCurrentState() === BTState.IDLE && autoReconnect && !isBlank(PreferenceStore.getInstance(context).getString("PREF_PREFERRED_SERIAL_NUM", null))) {
					startBluetoothScan(context)
				}
			} else if ("com.evvivan.btaddon.action.DATA_RECEIVED" == intent.getAction()) {
				// A null extra passes the cast, and handleDataReceived ignores it, along with any
				// response that is not an EventCommandResponse.
				val data = intent.getSerializableExtra("com.evvivan.btaddon.extra.EVENT_DATA") as CommandResponseBase?
				handleDataReceived(data)
			}
		}

		/**
		 * The record is inserted before the worker is enqueued, so the worker can find it. Connect
		 * and disconnect use the same ACTION_PAIR input, and the unPair field tells them apart.
		 */
		private fun enqueuePairingOnDisconnect(context: Context, pairingEvent: EldUnpairEvent, executorService: ExecutorService) {
			EvvivanDatabase.getInstance(context)!!.pairEventDao()!!.insert(pairingEvent)
			// The request asks for expedited execution but runs as ordinary work when the
			// expedited quota is used up.
			val myWork: OneTimeWorkRequest = OneTimeWorkRequest.Builder(DataUploaderWorker::class.java).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).setInputData(Data.Builder().putString("com.evvivan.eld.ACTION", "com.evvivan.eld.ACTION_PAIR").build()).build()
			WorkManager.getInstance(context).enqueue(myWork)
			executorService.shutdown()
		}

		/**
		 * Same steps as enqueuePairingOnDisconnect; the record passed in has unPair set to false.
		 */
		private fun enqueuePairingOnConnect(context: Context, pairingEvent: EldUnpairEvent, executorService: ExecutorService) {
			EvvivanDatabase.getInstance(context)!!.pairEventDao()!!.insert(pairingEvent)
			val myWork: OneTimeWorkRequest = OneTimeWorkRequest.Builder(DataUploaderWorker::class.java).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).setInputData(Data.Builder().putString("com.evvivan.eld.ACTION", "com.evvivan.eld.ACTION_PAIR").build()).build()
			WorkManager.getInstance(context).enqueue(myWork)
			executorService.shutdown()
		}

		@SuppressLint("MissingPermission")
		private fun removeDeviceBonds() {
			try {
				val pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices()
				if (pairedDevices != null && !pairedDevices.isEmpty()) {
					for (device in pairedDevices) {
						var msg = "Not the device we are interested in. Ignoring."
						try {
							if (device != null && !isBlank(device.getName()) && device.getName().startsWith("DL-")) {
								// removeBond is hidden, so it is called by reflection.
								val m = device.javaClass.getMethod("removeBond")
								// Each device's outcome is logged, and a failure on one device
								// does not stop the loop.
								val success = m.invoke(device) as Boolean?
								msg = "removeBond called. Success ? $success"
							}
							Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, msg)
						} catch (e: Exception) {
							Logger.getInstance(this@DataHandler.context).error(LOG_TAG, "Error in removing the bond.")
						}
					}
				}
			} catch (e: Exception) {
				Logger.getInstance(this@DataHandler.context).error(LOG_TAG, "Error while clearing the bonded device.")
			}
		}

		/**
		 * Resets per-connection state and subscribes to trip events, then clears the persisted
		 * readings if the device or VIN changed. Finally it notifies the listener and restarts
		 * CachedDataSender.
		 */
		private fun handleDeviceConnected(deviceToConnect: BTDevice?) {
			deviceReady = true
			serialNumber = deviceToConnect!!.getSerialNumber()
			// If deviceInfo is null, vin and firmware keep whatever values they held before.
			val deviceInfo = BluetoothService.getInstance(this@DataHandler.context).deviceInfo
			if (deviceInfo != null) {
				Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Device Connected. Call sendVin")
				vin = deviceInfo.vin
				firmware = deviceInfo.firmware
			}
			highResOdoSupported = false
			inDataMode = false
			lastDataTime = -1
			odoPidHits = 0
			// This chain sets all three odometer vote counters to 0.
			odo245Count = odoPidHits
			odo254Count = odo245Count
			tripActive = false
			deviceReady = true
			try {
				// If any subscription fails, the connection is handled as a non-user disconnect
				// and the rest of the setup is skipped.
				BluetoothService.getInstance(this@DataHandler.context).requestEventUpdates(BTEventID.REAL_TIME_DISCONNECT)
				BluetoothService.getInstance(this@DataHandler.context).requestEventUpdates(BTEventID.JBUS_ECU_CONNECTION)
				BluetoothService.getInstance(this@DataHandler.context).requestEventUpdates(BTEventID.JBUS_TRIP_START)
				BluetoothService.getInstance(this@DataHandler.context).requestEventUpdates(BTEventID.JBUS_TRIP_DATA)
				BluetoothService.getInstance(this@DataHandler.context).requestEventUpdates(BTEventID.JBUS_TRIP_END)
			} catch (e: Exception) {
				handleDeviceDisconnected(deviceToConnect, false)
				return
			}
			val storedSerial = PreferenceStore.getInstance(this@DataHandler.context).getString("KEY_SERIAL", null)
			val storedVin = PreferenceStore.getInstance(this@DataHandler.context).getString("KEY_VIN", null)
			//check if the vin or serial is different, if so then clear the odometer and engine hours values.
			if (isBlank(storedSerial) || storedSerial != deviceToConnect.getSerialNumber() || vin != null && vin != storedVin || storedVin != null && storedVin != vin) {
				PreferenceStore.getInstance(this@DataHandler.context).remove("KEY_VIN")
				PreferenceStore.getInstance(this@DataHandler.context).remove("KEY_SERIAL")
				PreferenceStore.getInstance(this@DataHandler.context).remove("KEY_ENGINE_HOURS")
				PreferenceStore.getInstance(this@DataHandler.context).remove("KEY_ODOMETER")
				odometer = -1.0
				engineHours = -1.0
			}
			listener.onDeviceConnected(deviceToConnect)
			// The sender is replaced after the listener has been told of the connection; an old
			// MissingDataSender is cancelled but not replaced.
			if (cachedDataThread != null && cachedDataThread!!.isAlive) {
				cachedDataThread!!.cancel()
			}
			if (missingDataThread != null && missingDataThread!!.isAlive) {
				missingDataThread!!.cancel()
			}
			// Constructing the sender reloads the readings from preferences, so values already
			// removed above stay at -1.
			cachedDataThread = CachedDataSender()
			cachedDataThread!!.start()
		}

		/**
		 * Resets all readings and flags, sends one last record with ignition off and zero speed
		 * and rpm, and then clears the device identity.
		 */
		private fun handleDeviceDisconnected(deviceToConnect: BTDevice?, userRequested: Boolean) {
			Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "BT device is not connected send disconnect")
			if (cachedDataThread != null && cachedDataThread!!.isAlive) {
				cachedDataThread!!.cancel()
				cachedDataThread = null
			}
			// Clearing these ends MissingDataSender's loop on its next check.
			inDataMode = false
			lastDataTime = -1
			odometer = -1.0
			engineHours = -1.0
			tripActive = false
			speed = 0.0
			rpm = -1.0
			connected = false
			ignitionOn = false
			lastEventTime = System.currentTimeMillis()
			deviceReady = false

			// The identity fields still hold the departing device here, and they are cleared only
			// after this record has been sent.
			val hosData = HOSData()
			hosData.setVin(vin)
			hosData.setDeviceSerialNum(serialNumber)
			hosData.setFwVersion(firmware)
			hosData.setIgnitionOn(ignitionOn)
			hosData.setIgnitionStatusTimeUTC(lastEventTime)
			hosData.setSpeed(0.0)
			hosData.setSpeedUpdateDateTimeUTC(lastEventTime)
			hosData.setRpm(0.0)
			hosData.setRpmUpdateTimeUTC(lastEventTime)
			listener.onHosDataReceived(hosData)
			serialNumber = null
			vin = null
			firmware = null
			listener.onDeviceDisconnected(deviceToConnect, userRequested)
			Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Device Disconnected. Call sendIgnitionOn : false")
			persistState()
		}

		/**
		 * Builds one HOSData per event with the current identity, applies the event's changes to
		 * shared state and the record, and then sends it at the end, even for unhandled event
		 * types.
		 */
		fun handleDataReceived(data: CommandResponseBase?) {
			if (data is EventCommandResponse) {
				val eventInfo = data.getEventInfo()
				if (eventInfo == null) {
					Logger.getInstance(this@DataHandler.context).error(LOG_TAG, "Received Null EventInfo.$data")
					return
				}
				// Every timestamp in the record comes from the phone's clock at receipt, except
				// the GPS fix time carried in trip data.
				val eventTime = System.currentTimeMillis()
				val hosData = HOSData()
				hosData.setVin(vin)
				hosData.setDeviceSerialNum(serialNumber)
				hosData.setFwVersion(firmware)
				when (eventInfo.getEventType()) {
					// rpm is zeroed in state, but this record carries only ignition and speed.
					BTEventID.REAL_TIME_DISCONNECT -> {
						connected = false
						ignitionOn = false
						lastEventTime = eventTime
						tripActive = false
						speed = 0.0
						rpm = 0.0
						inDataMode = false
						lastDataTime = -1
						hosData.setIgnitionOn(ignitionOn)
						hosData.setIgnitionStatusTimeUTC(lastEventTime)
						hosData.setSpeed(speed)
						hosData.setSpeedUpdateDateTimeUTC(eventTime)
						Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Real Time Disconnect. Call sendSpeed : 0")
						Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Real Time Disconnect. Call sendIgnitionOn : false")
						persistState()
					}
					BTEventID.JBUS_TRIP_START -> {
						// Trip start stops the cached sender; MissingDataSender is started only
						// once trip data arrives.
						if (cachedDataThread != null && cachedDataThread!!.isAlive) {
							cachedDataThread!!.cancel()
							cachedDataThread = null
						}
						connected = true
						ignitionOn = true
						lastEventTime = eventTime
						deviceReady = true
						tripActive = true
						inDataMode = false
						lastDataTime = -1
						hosData.setIgnitionOn(true)
						hosData.setIgnitionStatusTimeUTC(eventTime)
						// The event's VIN replaces the current one, trimmed when not blank, and it
						// is stored together with the current serial.
						vin = (eventInfo as JBusTripStartEvent).getVin()
						if (!isBlank(vin)) {
							vin = vin!!.trim()
						}
						hosData.setVin(vin)
						hosData.setSpeed(0.0)
						hosData.setSpeedUpdateDateTimeUTC(eventTime)
						PreferenceStore.getInstance(this@DataHandler.context).putString("KEY_VIN", vin)
						PreferenceStore.getInstance(this@DataHandler.context).putString("KEY_SERIAL", serialNumber)
						Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Trip Start received. Call sendIgnitionOn : true")
						Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Trip Start received. Call sendVin : true")
					}
					// The readings are persisted first, and CachedDataSender is then recreated;
					// its constructor reloads exactly those persisted values.
					BTEventID.JBUS_TRIP_END -> {
						connected = true
						ignitionOn = false
						lastEventTime = eventTime
						tripActive = false
						speed = 0.0
						rpm = 0.0
						inDataMode = false
						lastDataTime = -1
						hosData.setIgnitionOn(ignitionOn)
						hosData.setIgnitionStatusTimeUTC(eventTime)
						hosData.setSpeed(0.0)
						hosData.setSpeedUpdateDateTimeUTC(eventTime)
						Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Trip End received. Call sendSpeed : 0")
						if (odometer >= 0) {
							hosData.setOdometerKm(odometer)
							hosData.setOdometerTimestampUtc(eventTime)
							Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Trip End received. Call sendOdometer : $odometer")
						}
						Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Trip End received. Call sendSpeed : 0")
						Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Trip End received. Call sendIgnitionOn : false")
						persistState()
						if (cachedDataThread != null) {
							cachedDataThread!!.cancel()
						}
						cachedDataThread = CachedDataSender()
						cachedDataThread!!.start()
					}
					// The arrival of trip data switches to data mode: the cached sender stops and
					// a MissingDataSender is started if none is alive.
					BTEventID.JBUS_TRIP_DATA -> {
						if (cachedDataThread != null && cachedDataThread!!.isAlive) {
							cachedDataThread!!.cancel()
							cachedDataThread = null
						}
						inDataMode = true
						// Each event refreshes this value, so MissingDataSender stays silent while
						// events arrive no more than 2000 ms apart.
						lastDataTime = System.currentTimeMillis()
						if (missingDataThread == null || !missingDataThread!!.isAlive) {
							missingDataThread = MissingDataSender()
							missingDataThread!!.start()
						}
						// Receiving data implies the ignition is on; lastEventTime moves only on
						// the change from off to on.
						if (!ignitionOn) {
							ignitionOn = true
							lastEventTime = eventTime
							Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "TripData. Call sendIgnitionOn : true")
						}
						hosData.setIgnitionOn(ignitionOn)
						hosData.setIgnitionStatusTimeUTC(lastEventTime)
						var enginedHoursUpdated = false
						var odometerUpdated = false
						val tripData = eventInfo as JBusTripDataEvent
						PreferenceStore.getInstance(this@DataHandler.context).putInt("VEHICLE_PROTOCOL_ID", tripData.getProtocolId())
						if (tripData.getSpnList() != null) {
							for (spn in tripData.getSpnList()!!) {
								var message: String? = null
								// The spn's protocol id selects an id table (1–7, 8–12, or 0 and
								// 15); spns under any other protocol id are ignored.
								when (spn.getProtocolId()) {
									1, 2, 3, 4, 5, 6, 7 -> if (spn.getId() == 188 || spn.getId() == 65533) {
										// The odometer never decreases here. For example, a
										// current 1000.5 with an incoming 1000.2 keeps 1000.5,
										// which is still sent and persisted.
										if (odometer < (spn.getValue() as Double)) {
											odometer = spn.getValue() as Double
										}
										hosData.setOdometerKm(odometer)
										hosData.setOdometerTimestampUtc(eventTime)
										odometerUpdated = true
										message = "OBD Trip Data Received. Normal Odometer. Call sendOdometer : "
									} else if (spn.getId() == 12) {
										rpm = spn.getValue() as Double
										hosData.setRpm(rpm)
										hosData.setRpmUpdateTimeUTC(eventTime)
										message = "OBD Trip Data Received. Call sendRPM : "
									} else if (spn.getId() == 13 || spn.getId() == 65534) {
										speed = spn.getValue() as Double
										hosData.setSpeed(speed)
										hosData.setSpeedUpdateDateTimeUTC(eventTime)
										message = "OBD Trip Data Received. Call sendSpeed : "
									} else if (spn.getId() == 189 || spn.getId() == 65532) {
										engineHours = spn.getValue() as Double
										hosData.setEngineHours(engineHours)
										hosData.setEngineHourUpdateTimeUTC(eventTime)
										enginedHoursUpdated = true
										message = "OBD Trip Data Received. Call sendEngineHours : "
									}
									8, 9, 10, 11, 12 -> {
										if (spn.getId() == 203 || spn.getId() == 223 || spn.getId() == 237) {
											// The VIN from this spn goes into the record only; the
											// vin field and preferences are left unchanged.
											hosData.setVin(spn.getValue() as String?)
											message = "JBUS Trip Data Received. Call sendVin : "
										} else if (spn.getId() == 190 || spn.getId() == 199 || spn.getId() == 219) {
											rpm = spn.getValue() as Double
											hosData.setRpm(rpm)
											hosData.setRpmUpdateTimeUTC(eventTime)
											message = "JBUS Trip Data Received. Call sendRPM : "
										} else if (spn.getId() == 84 || spn.getId() == 192 || spn.getId() == 212 || spn.getId() == 65534) {
											speed = spn.getValue() as Double
											hosData.setSpeed(speed)
											hosData.setSpeedUpdateDateTimeUTC(eventTime)
											message = "JBUS Trip Data Received. Call sendSpeed : "
										} else if (spn.getId() == 247 || spn.getId() == 65532 || spn.getId() == 222 || spn.getId() == 202) {
											engineHours = spn.getValue() as Double
											hosData.setEngineHours(engineHours)
											hosData.setEngineHourUpdateTimeUTC(eventTime)
											enginedHoursUpdated = true
											message = "JBUS Trip Data Received. Call sendEngineHours : "
										} else if (spn.getId() == 245 || spn.getId() == 254 || spn.getId() == 65533) {
											// Once a high-resolution odometer has been seen, and
											// unless it is disabled by preference, these normal
											// odometer pids are logged and dropped.
											if (!PreferenceStore.getInstance(this@DataHandler.context).getBoolean("elogs.highResOdoDisabled", false) && highResOdoSupported) {
												Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "JBUS Trip Data Received. Normal Odometer. As high res odometer is supported not sending normal odometer.")
											} else {
												//Verify odom ids.
												if (odoPidHits < 5) {
													odoPidHits++
													if (spn.getId() == 245) {
														odo245Count++
													} else if (spn.getId() == 254) {
														odo254Count++
													}
												}
												if (spn.getId() == 245 && odo245Count > odo254Count) {
													if (odometer < (spn.getValue() as Double)) {
														odometer = spn.getValue() as Double
													}
													hosData.setOdometerKm(odometer)
													hosData.setOdometerTimestampUtc(eventTime)
													odometerUpdated = true
													message = "JBUS Trip Data Received. Normal Odometer 245. Call sendOdometer : "
												} else if (spn.getId() == 254 && odo254Count > odo245Count) {
													if (odometer < (spn.getValue() as Double)) {
														odometer = spn.getValue() as Double
													}
													hosData.setOdometerKm(odometer)
													hosData.setOdometerTimestampUtc(eventTime)
													odometerUpdated = true
													message = "JBUS Trip Data Received. Normal Odometer 254. Call sendOdometer : "
												} else if (spn.getId() == 65533) {
													if (odometer < (spn.getValue() as Double)) {
														odometer = spn.getValue() as Double
													}
													hosData.setOdometerKm(odometer)
													hosData.setOdometerTimestampUtc(eventTime)
													odometerUpdated = true
													message = "JBUS Trip Data Received. Normal Odometer 65533. Call sendOdometer : "
												}
											}
										} else if (spn.getId() == 205 || spn.getId() == 917) {
											// When the disabled preference is off, the first such
											// pid sets highResOdoSupported, which then blocks the
											// normal odometer pids for the rest of the connection.
											if (!PreferenceStore.getInstance(this@DataHandler.context).getBoolean("elogs.highResOdoDisabled", false)) {
												highResOdoSupported = true
												if (odometer < (spn.getValue() as Double)) {
													odometer = spn.getValue() as Double
												}
												hosData.setOdometerKm(odometer)
												hosData.setOdometerTimestampUtc(eventTime)
												message = "JBUS Trip Data Received. High Res Odometer. Call sendOdometer : "
												odometerUpdated = true
											} else {
												Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "HighRes odo support is disabled. Ignore this pid.")
											}
										}
									}
									0, 15 -> {
										if (spn.getId() == 65533) {
											if (odometer < (spn.getValue() as Double)) {
												odometer = spn.getValue() as Double
											}
											hosData.setOdometerKm(odometer)
											hosData.setOdometerTimestampUtc(eventTime)
											odometerUpdated = true
											message = "JBUS Trip Data Received. Normal Odometer. Call sendOdometer : "
										} else if (spn.getId() == 65534) {
											speed = spn.getValue() as Double
											hosData.setSpeed(speed)
											hosData.setSpeedUpdateDateTimeUTC(eventTime)
											message = "JBUS Trip Data Received. Call sendSpeed : "
										} else if (spn.getId() == 65532) {
											engineHours = spn.getValue() as Double
											hosData.setEngineHours(engineHours)
											hosData.setEngineHourUpdateTimeUTC(eventTime)
											enginedHoursUpdated = true
											message = "JBUS Trip Data Received. Call sendEngineHours : "
										}
									}
								}
								// A value is logged only for spns that matched a branch.
								if (message != null) {
									Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, message + spn.getValue())
								}
							}
						}
						//persist odometer and engine hours.
						if (odometerUpdated) {
							PreferenceStore.getInstance(this@DataHandler.context).putDouble("KEY_ODOMETER", odometer)
						}
						if (enginedHoursUpdated) {
							PreferenceStore.getInstance(this@DataHandler.context).putDouble("KEY_ENGINE_HOURS", engineHours)
						}
						//set gps.
						if (tripData.getLatitude() != null && tripData.getLongitude() != null && tripData.getGpsAccuracy() != null && tripData.getGpsFixTime() != null) {
							hosData.setLatitude(tripData.getLatitude())
							hosData.setLongitude(tripData.getLongitude())
							hosData.setGpsFixAccuracy(tripData.getGpsAccuracy())
							hosData.setSatelliteCount(tripData.getSatelliteCount())
							hosData.setTimeOfFixUTC(tripData.getGpsFixTime()!!.getTime())
							hosData.setHeading(tripData.getCog())
							Logger.getInstance(this@DataHandler.context).debug(LOG_TAG, "Trip Data Received. Call sendPosition.")
							try {
								val loc = Location("Cached")
								loc.setLatitude(tripData.getLatitude()!!)
								loc.setLongitude(tripData.getLongitude()!!)
								loc.setAccuracy(tripData.getGpsAccuracy()!!.toFloat())
								loc.setTime(tripData.getGpsFixTime()!!.getTime())
								lastLocation = loc
							} catch (e: Exception) {
								Logger.getInstance(this@DataHandler.context).error(LOG_TAG, "Error in caching the OBD location")
							}
						} else if (lastLocation != null && System.currentTimeMillis() - lastLocation!!.getTime() <= 15 * 60 * 1000) {
							var heading: Double? = null
							if (lastLocation!!.hasBearing()) {
								heading = lastLocation!!.getBearing().toDouble()
							}
							var satelliteCount = 0
							if (lastLocation!!.getExtras() != null) {
								try {
									satelliteCount = lastLocation!!.getExtras()!!.getInt("satellites", 0).toInt()
								} catch (e: Exception) {
									Logger.getInstance(this@DataHandler.context).error(LOG_TAG, "Error while getting satellite count.", e)
								}
							}
							hosData.setLatitude(lastLocation!!.getLatitude())
							hosData.setLongitude(lastLocation!!.getLongitude())
							hosData.setGpsFixAccuracy(lastLocation!!.getAccuracy().toDouble())
							hosData.setSatelliteCount(satelliteCount)
							hosData.setTimeOfFixUTC(eventTime)
							hosData.setHeading(heading)
						}
					}
					else -> {}
				}
				// Sent for every EventCommandResponse with non-null event info, including
				// unhandled types that carry only identity.
				listener.onHosDataReceived(hosData)
			}
		}
	}

	/**
	 * lock serialises setup and release across all instances; instance is public and is also
	 * cleared by release.
	 */
	companion object {
		const val LOG_TAG = "DataHandler"
		var instance: DataHandler? = null
		private val lock = Any()

		/**
		 * Synchronized on the companion, so concurrent first calls still create and start a single
		 * thread.
		 */
		@Synchronized
		fun getInstance2(): DataHandler {
			if (instance == null) {
				instance = DataHandler()
			}
			return instance as DataHandler
		}
	}

	init {
		// The thread must be running before its looper is read, since a HandlerThread has no
		// looper until it starts.
		start()
		Handler(looper)
		receiverRegistered = false
	}
}

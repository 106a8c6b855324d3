/*
 * Drives the connection lifecycle of one vehicle bus device for the selected vehicle.
 * startVbusManager posts a connect on the worker handler. Subclasses report progress through
 * onDeviceConnecting, setAndStartDataReader and onDeviceConnected, and failures come back through
 * resetConnection, which posts the connect again after a short delay. connectionStatus moves from
 * DISCONNECTED to CONNECTING to CONNECTED and back; each change, guarded by lock, is stored
 * through the status DAO, published to the event streams and shown in the service notification.
 * Connecting and disconnecting also open and close VbusConnected malfunction rows and, depending
 * on account properties, write driver remarks, while dispose sets isShutdown so the connect paths
 * return early.
 */
package com.solnonia.vtlib.vbus.managers

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.isNotELD
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DeviceManagerConnectionStatusDao
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.IVbusDataReader
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class AbstractVbusDeviceManager(
    val selectedVehicle: VbusVehicle,
    val userSession: UserSession,
    val accountGeneral: AccountGeneral,
    val workerHandler: Handler,
    val connectionStatusDao: DeviceManagerConnectionStatusDao,
    val eldMalfunctionDao: EldMalfunctionDao,
    val devicePrefs: VtDevicePreferences,
    val dataReaderFactory: VbusDataReaderFactory,
    val eventFactory: EventFactory,
    val vbusEvents: VbusEvents,
    val applicationScope: CoroutineScope
) : IVbusManager, IVbusDataStreamErrorHandler {

    /**
     * Set once by startVbusManager and never cleared, so a manager can be started only one time.
     */
    final override var isStarted: Boolean = false
        private set

    /**
     * Once true it stays true; startVbusManager, connect, onDeviceConnecting, onDeviceConnected
     * and setAndStartDataReader check it, so nothing reconnects after dispose.
     */
    @Volatile final override var isShutdown: Boolean = false
        private set

    /**
     * In this class only DISCONNECTED, CONNECTING and CONNECTED are assigned here, always under
     * lock; DEVICE_FOUND is published as an event but never stored.
     */
    @Volatile var connectionStatus = ConnectionStatus.DISCONNECTED

    /**
     * Holds at most one reader: setAndStartDataReader ignores a new one while this is set, and
     * stopDataReader clears it.
     */
    var dataReader: IVbusDataReader? = null

    /**
     * Pending five-minute timer for the disconnected remark; onDeviceConnected disposes it, and a
     * disposed but still non-null value there suppresses the connected remark.
     */
    var fiveMinuteVbusDisconnectedSubscription: Disposable? = null

    /**
     * Delay between a failed connection and the next connect attempt posted by resetConnection.
     */
    private val RECONNECTION_DELAY = KotlinxDuration(2L, 0L)
    /**
     * Start of the current run of failures: set by the first resetConnection after a connection
     * and cleared on connect and on timeout; the mute and timeout durations are measured from it.
     */
    var reconnectionTimestamp: KotlinxDateTime? = null

    /**
     * Multiplier of the five-minute mute window in resetConnection; reset to 1 when a new failure
     * run starts.
     */
    private var errorMuteFactor = 1L
    val SPEED_DEBOUNCE_COUNT = 2

    /**
     * Guards connectionStatus transitions, the DAO writes and event publishing, so connect,
     * disconnect and reset coming from different threads do not interleave.
     */
    val lock = Any()

    val managerName = selectedVehicle.vbusDevice.label

    var vbusDeviceConnectListener: IVBusManagerOnDeviceConnect? = null

    /**
     * Runs on workerHandler; both startVbusManager and resetConnection post it.
     */
    private val connectRunnable = Runnable {
        if (!connectionPreConditionPassed()) {
            Timber.tag(TAG).w("connectRunnable preconditions failed")
            return@Runnable
        }
        connect()
    }

    val appContext: Context = VtApplication.instance.appComponent.applicationContext
    val acctPropUtils = VtApplication.instance.appComponent.accountPropertyUtil
    val integrationPointsPublisher = VtApplication.instance.appComponent.integrationPointsPublisher

    /**
     * Gives the reader factory this manager's name and registers this manager as its error handler
     * before any reader is built.
     */
    init {
        dataReaderFactory.apply {
            managerName = this@AbstractVbusDeviceManager.managerName
            errorHandler = this@AbstractVbusDeviceManager
        }
    }

    protected open fun onVbusManagerStarted() = Unit

    /**
     * isShutdown is set first inside the lock so concurrent connect paths see it; a connected or
     * connecting manager goes through the hard-disconnect path, and the reader is stopped last.
     */
    override fun dispose() {
        Timber.tag(TAG).d("dispose starting connectionStatus=$connectionStatus")

        firmwareUpdateTimer.dispose()
        synchronized(lock) {
            isShutdown = true
            connectionStatusDao.endActiveConnectionStatus()
            workerHandler.removeCallbacks(connectRunnable)
            if (isConnected || connectionStatus == ConnectionStatus.CONNECTING) {
                onDeviceDisconnected(false)
            }
            stopDataReader()
        }
        Timber.tag(TAG).d("dispose finishing connectionStatus=$connectionStatus")
    }

    /**
     * Repeated calls, or calls after dispose, do nothing; the connect runs later on the worker
     * handler after delayMillis.
     */
    override fun startVbusManager(delayMillis: Long) {
        if (!isStarted && !isShutdown) {
            isStarted = true
            onVbusManagerStarted()
            workerHandler.postDelayed(connectRunnable, delayMillis)
        }
    }

    /**
     * Clears the listener's first-data flag before each attempt, then moves to CONNECTING; open
     * for subclasses.
     */
    protected open fun connect() {
        if (isShutdown) {
            Timber.tag("AbstractVbusDeviceManager").d("Manager is shutdown. Not starting connect sequence.")
            return
        }

        Timber.tag(TAG).d("CONNECT connect starting connectionStatus=$connectionStatus")

        vbusDeviceConnectListener?.isFirstDataReceived = false
        val message = "Connecting to ${selectedVehicle.vbusDevice.label}"
        onDeviceConnecting(selectedVehicle.vehicleId, message)
        Timber.tag(TAG).d("CONNECT finishing connectionStatus: $connectionStatus")
    }

    open fun onStartFirmwareUpdater() = Unit

    override fun connectionPreConditionPassed(): Boolean = true

    /**
     * A repeat call while already CONNECTING only refreshes the notification with the device
     * label; otherwise the status becomes CONNECTING and is stored, published and shown, in that
     * order.
     */
    protected fun onDeviceConnecting(deviceId: Long, message: String) {
        Timber.tag(TAG)
            .d("onDeviceConnecting starting connectionStatus=$connectionStatus message=$message")

        synchronized(lock) {
            if (connectionStatus == ConnectionStatus.CONNECTING) {
                updateVbusServiceNotification(null, "Connecting to ${selectedVehicle.vbusDevice.label}")
            }

            if (connectionStatus == ConnectionStatus.CONNECTING || isConnected || isShutdown) {
                return
            }

            connectionStatus = ConnectionStatus.CONNECTING
            connectionStatusDao.insertCurrentConnectionStatus(
                ConnectionStatus.CONNECTING,
                userSession.userPrefs.userServerId,
                selectedVehicle.vehicleId
            )

            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTING)
            integrationPointsPublisher.publishVbusConnectionChanged(ConnectionStatus.CONNECTING)
            updateVbusServiceNotification(null, message)
        }

        Timber.tag(TAG)
            .d("onDeviceConnecting finishing connectionStatus=$connectionStatus message=$message")
    }

    /**
     * softDisconnect picks a silent notification; a hard one passes a resource uri as the
     * notification tone.
     */
    protected fun onDeviceDisconnected(softDisconnect: Boolean) {
        Timber.tag(TAG).d("onDeviceDisconnected starting connectionStatus=$connectionStatus message=Disconnected")

        synchronized(lock) {
            if (connectionStatus == ConnectionStatus.DISCONNECTED) {
                return
            }

            connectionStatusDao.insertCurrentConnectionStatus(
                ConnectionStatus.DISCONNECTED,
                userSession.userPrefs.userServerId,
                selectedVehicle.vehicleId
            )

            vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DISCONNECTED)
            integrationPointsPublisher.publishVbusConnectionChanged(ConnectionStatus.DISCONNECTED)
            logVbusDisconnected()

            // This branch needs the state from before the reset below, which is why
            // connectionStatus becomes DISCONNECTED only at the end; a manager that was only
            // CONNECTING gets no notification and no remark.
            if (isConnected) {
                if (softDisconnect) {
                    updateVbusServiceNotification(null, "Disconnected")
                } else {
                    updateVbusServiceNotification(
                        Uri.parse("android.resource://" + appContext.packageName + "/2131820545"),
                        "Disconnected"
                    )
                }

                // With fleet pairing the remark is written at once; otherwise it waits five
                // minutes and is dropped if the device comes back.
                if (acctPropUtils.fleetDriverPairingEnabled) {
                    addVbusDisconnectedEvent(RDateTime.now())
                } else {
                    startFiveMinuteVbusDisconnectedSubscription()
                }
            }

            connectionStatus = ConnectionStatus.DISCONNECTED
        }

        Timber.tag(TAG)
            .d("onDeviceDisconnected finishing connectionStatus=$connectionStatus message=Disconnected")
    }

    /**
     * Ends the manager for good, then leaves the message in the notification; no connect is posted
     * again after this.
     */
    protected fun onUnrecoverableConnectionError(message: String) {
        Timber.tag(TAG).d("AbstractBluetoothVbusDeviceManager : onUnrecoverableConnectionError")
        dispose()
        updateVbusServiceNotification(null, message)
    }

    /**
     * The reader starts only if the manager is not shut down; one arriving after dispose is
     * disposed at once. DEVICE_FOUND is announced unless a connect is in progress.
     */
    protected fun setAndStartDataReader(dataReader: IVbusDataReader) {
        if (this.dataReader == null) {
            this.dataReader = dataReader

            synchronized(lock) {
                if (!isShutdown) {
                    if (connectionStatus != ConnectionStatus.CONNECTING) {
                        vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DEVICE_FOUND)
                    } else {
                        vbusEvents.publishConnectionChangedEvent(ConnectionStatus.CONNECTING)
                    }

                    this.dataReader?.startReader()
                } else {
                    stopDataReader()
                }
            }
        }
    }

    /**
     * Clearing the field lets the next setAndStartDataReader accept a fresh reader.
     */
    protected open fun stopDataReader() {
        Timber.tag(TAG).d("stopDataReader")

        dataReader?.dispose()
        dataReader = null
    }

    /**
     * Called on each connection failure. The elapsed time is measured from the start of the
     * failure run; a positive account timeout ends the whole service once exceeded, while a zero
     * timeout turns that check off.
     */
    override fun resetConnection(message: String, showFailureDialog: Boolean) {
        Timber.tag("AbstractVBusDeviceManag").d("resetConnection : with message %s", message)
        var softDisconnect = true

        if (reconnectionTimestamp == null) {
            reconnectionTimestamp = RDateTime.now()
            errorMuteFactor = 1
        }

        val duration = KotlinxDuration(reconnectionTimestamp!!, RDateTime.now())

        val connectionTimeout = acctPropUtils.vbusConnectionTimeout
        val isLongerThanZero: Boolean = connectionTimeout.isLongerThan(RDays.ZERO)
        // Timeout: dispose, clear the started preference, stop the service and show the timeout
        // dialog; clearing reconnectionTimestamp makes a later start begin a fresh run.
        if (isLongerThanZero && duration.isLongerThan(connectionTimeout)) {
            Timber.tag(TAG).d("Connection timeout happened. showVbusConnectionTimeoutDialog")
            dispose()
            devicePrefs.setVbusPreviouslyStarted(false)
            VtApplication.instance.appComponent.appUtils.stopVbusService(userSession, false)
            VtApplication.instance.appComponent.activityInitializerFactory.create().sendVbusConnectionTimeoutDialog()
            reconnectionTimestamp = null
            return
        } else {
            Timber.tag(TAG)
                .d("RESET CONNECTION starting. device=${selectedVehicle.vbusDevice.label} connectionStatus=$connectionStatus message=$message")

            synchronized(lock) {
                // Within the mute window the disconnect stays silent; afterwards the window grows
                if (!duration.isShorterThan(KotlinxDuration(errorMuteFactor * 5 * 60, 0L))) {
                    // Example: factor 1 gives a 300-second window, so a failure 6 minutes into the
                    // run is loud and raises the factor to 2; failures up to 10 minutes are silent
                    // again, the next loud one raises it to 3 (15 minutes), and so on.
                    errorMuteFactor++
                    softDisconnect = false
                }

                if (isShutdown) {
                    return
                }

                if (isConnected) {
                    onDeviceDisconnected(softDisconnect)
                }

                // The failure dialog appears only on loud failures and never for the unidentified
                // driver.
                if (showFailureDialog) {
                    if (!softDisconnect && !userSession.isUnidentifiedDriver) {
                        VtApplication.instance.appComponent.activityInitializerFactory.create()
                            .sendVbusConnectionFailedDialog(selectedVehicle.vbusDevice.label)
                    }
                }

                // Called on every failure, soft or loud; it decides for itself whether to show.
                showLossOfDataDialog()

                stopDataReader()

                if (softDisconnect) {
                    updateVbusServiceNotification(null, message)
                } else {
                    updateVbusServiceNotification(
                        Uri.parse("android.resource://" + appContext.packageName + "/2131820545"),
                        message
                    )
                }

                // Removing first keeps at most one connect pending, so a burst of errors leads to
                // a single retry after the delay following the last one.
                workerHandler.apply {
                    removeCallbacks(connectRunnable)
                    val millis = RECONNECTION_DELAY.millis
                    postDelayed(connectRunnable, millis)
                }
            }
        }
        Timber.tag(TAG)
            .d("resetConnection finishing. connectionStatus=$connectionStatus message=$message")
    }

    val isConnected: Boolean
        get() = connectionStatus == ConnectionStatus.CONNECTED

    /**
     * Closes the open VbusConnected malfunction row for the vehicle, if any, then inserts a new
     * one beginning at the same instant.
     */
    fun logVbusConnected(vehicleId: Long) {

        val vbusConnectedEvent = EldMalfunction.Builder().apply {
            eventType(VbusConnected)
            beginTimestamp(RDateTime.now())
        }

        val now = RDateTime.now()
        val userServerId = userSession.userPrefs.userServerId

        eldMalfunctionDao.apply {
            getLastByEventType(vehicleId, "VbusConnected")
                ?.let { lastEvent ->

                    if (lastEvent.endTimestamp == null) {

                        // End the open malfunction
                        update(
                            lastEvent.copy(
                                endTimestamp = now
                            )
                        )
                    }
                }

            // Add a new connected event
            insert(
                EldMalfunction(vbusConnectedEvent.apply {
                    // Overrides the builder's earlier begin time with now, so the new row starts
                    // exactly where the old one ended.
                    vehicleAssetId(vehicleId)
                    beginTimestamp(now)
                    userServerId(userServerId)
                })
            )
        }

        Timber.tag(eldMalfunctionDao.TAG).i("VBUS Connected")
    }

    /**
     * The first reading arrived: the connection counts as made (status row, events, notification,
     * firmware updater, connected remark), unless already connected or shut down.
     */
    fun onDeviceConnected(message: String) {
        val vbusManager = this
        Timber.tag(vbusManager.TAG)
            .d("onDeviceConnected starting connectionStatus=${vbusManager.connectionStatus} message=$message")
        // return@connect leaves the whole run block, so the finishing log is skipped too.
        run connect@{
            synchronized(vbusManager.lock) {
                // Nothing to do when already connected or shut down
                if (vbusManager.isConnected || vbusManager.isShutdown) return@connect

                val status = ConnectionStatus.CONNECTED
                vbusManager.connectionStatus = status
                val vehicleId = vbusManager.selectedVehicle.vehicleId
                vbusManager.connectionStatusDao.insertCurrentConnectionStatus(
                    status,
                    vbusManager.userSession.userPrefs.userServerId,
                    vehicleId
                )
                vbusManager.vbusEvents.publishConnectionChangedEvent(status)
                vbusManager.integrationPointsPublisher.publishVbusConnectionChanged(status)
                vbusManager.logVbusConnected(vehicleId)

                // A reconnect within five minutes updates the notification without the resource uri
                val reconnectionTimestamp = vbusManager.reconnectionTimestamp
                if (reconnectionTimestamp != null &&
                    KotlinxDuration(reconnectionTimestamp, RDateTime.now())
                        .isShorterThan(KotlinxDuration(5L * 60, 0L))
                ) {
                    vbusManager.updateVbusServiceNotification(null, message)
                } else {
                    vbusManager.updateVbusServiceNotification(
                        Uri.parse("android.resource://" + vbusManager.appContext.packageName + "/2131820544"),
                        message
                    )
                }
                // Clearing this ends the failure run, so the next resetConnection restarts the
                // mute factor at 1.
                vbusManager.reconnectionTimestamp = null
                vbusManager.onStartFirmwareUpdater()
                vbusManager.fiveMinuteVbusDisconnectedSubscription?.dispose()

                // && binds tighter than ||: with fleet pairing the remark is always written;
                // otherwise only when remarks are on and no disconnect timer was pending, because
                // a timer disposed above stays non-null until the assignment below.
                if (!vbusManager.userSession.isUnidentifiedDriver &&
                    (vbusManager.acctPropUtils.fleetDriverPairingEnabled ||
                        vbusManager.acctPropUtils.createVbusConnectionRemark &&
                        vbusManager.fiveMinuteVbusDisconnectedSubscription == null)
                ) {
                    // The bus data is read under the lock before launching, so the coroutine gets
                    // the values current at connect.
                    val currentVbusData =
                        vbusManager.vbusEvents.vbusChangedEvents.value.vbusData
                    vbusManager.applicationScope.launch {
                        vbusManager.onVbusConnected(currentVbusData)
                    }
                }
                vbusManager.fiveMinuteVbusDisconnectedSubscription = null
            }
            Timber.tag(vbusManager.TAG)
                .d("onDeviceConnected finishing connectionStatus=${vbusManager.connectionStatus}")
        }
    }

    /**
     * Ends every open VbusConnected malfunction at now; logVbusConnected creates the matching open
     * row.
     */
    private fun logVbusDisconnected() {
        eldMalfunctionDao.apply {
            Timber.tag(eldMalfunctionDao.TAG).i("VBUS Disconnected")

            endEvents(
                RDateTime.now(),
                listOf("VbusConnected")
            )
        }
    }

    /**
     * Skipped for the unidentified driver and for non-ELD regulation modes.
     */
    private fun showLossOfDataDialog() {
        if (userSession.isUnidentifiedDriver ||
            selectedVehicle.regulationMode.isNotELD()
        ) {
            return
        }

        val lastAlertDateTime = devicePrefs.getLastUnableToEstablishLinkAlertDateTime(userSession)

        // Shown only when the stored alert time is earlier than now.
        if (lastAlertDateTime < RDateTime.now()) {
            appContext.getString(R.string.eld_unable_to_establish_link_warning_message).let {
                VtApplication.instance.appComponent.activityInitializerFactory.create().sendVbusDataLossWarnDialog(it)
            }
        }
    }

    /**
     * The link to the device went away (Bluetooth off, accessory detached, power cycle): the
     * connection is marked disconnected and the reader stops. A later connect() starts over.
     */
    fun disconnect() {
        synchronized(lock) {
            // Always a soft disconnect, so unlike dispose no tone is played.
            if (isConnected || connectionStatus == ConnectionStatus.CONNECTING) {
                onDeviceDisconnected(true)
            }
            stopDataReader()
        }
    }

    /** The "VBUS Connected" remark for the driver, with the data current at connect time. */
    suspend fun onVbusConnected(vbusData: VbusData) {
        eventFactory.createVbusConnectedEvent(userSession, vbusData, RDateTime.now())
    }

    /**
     * Reads the latest bus data synchronously, then writes the remark in the application scope,
     * stamped with the disconnect time passed in.
     */
    private fun addVbusDisconnectedEvent(disconnectTime: KotlinxDateTime) {
        if (userSession.isUnidentifiedDriver) {
            return
        }

        val vbusData = vbusEvents.vbusChangedEvents.value.vbusData
        applicationScope.launch {
            eventFactory.createVbusDisconnectedRemarkEvent(userSession, vbusData, disconnectTime)
        }
    }

    private fun startFiveMinuteVbusDisconnectedSubscription() {
        // Any earlier timer is cancelled first, so only one remark can be pending.
        fiveMinuteVbusDisconnectedSubscription?.dispose()
        if (!acctPropUtils.createVbusConnectionRemark) return

        // After shutdown the remark is written at once instead of being deferred.
        if (isShutdown) {
            addVbusDisconnectedEvent(RDateTime.now())
        } else {
            // Captured now, so the remark keeps the real disconnect moment even though it is
            // written five minutes later.
            val disconnectTime = RDateTime.now()
            fiveMinuteVbusDisconnectedSubscription =
                Observable.timer(5, TimeUnit.MINUTES)
                    .subscribe {
                        fiveMinuteVbusDisconnectedSubscription = null
                        addVbusDisconnectedEvent(disconnectTime)
                    }
        }
    }

    /**
     * The notification shows whatever connectionStatus holds at call time, so where a caller
     * places this call relative to a status change decides the status shown.
     */
    fun updateVbusServiceNotification(notificationTone: Uri?, message: String) {
        VbusService.showVbusNotification(
            userSession = userSession,
            context = appContext,
            message = message,
            connectionStatus = connectionStatus,
            notificationTone = notificationTone
        )
    }

    /**
     * Starts at construction, first fires after 18 hours and then every 18 hours on the
     * computation scheduler; dispose cancels it.
     */
    private val firmwareUpdateTimer: Disposable =
        Observable.interval(18, 18, TimeUnit.HOURS, Schedulers.computation()).subscribe {

            if (!selectedVehicle.vbusDevice.hasFirmwareUpdate()) {
                return@subscribe
            }

            // The unidentified driver never starts the updater.
            if (!userSession.isUnidentifiedDriver) {
                Timber.tag(TAG)
                    .d("Device has firmware update available: ${selectedVehicle.eldMacAddress}")
                onStartFirmwareUpdater()
            }
        }
}

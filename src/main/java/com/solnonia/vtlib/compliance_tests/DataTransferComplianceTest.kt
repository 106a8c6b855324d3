/*
 * Runs the data transfer compliance check for the selected vehicle and records its outcome as ELD
 * malfunction records. A handler loop wakes every few minutes; each time a transfer is due, a
 * monitoring event is stored and a transfer is attempted. Canadian operating zones use the CAN
 * transfer utility and all others an FMCSA ping. Success closes open unconfirmed-transfer records
 * and clears transfer diagnostics. Failure adds an unconfirmed record and can escalate to a
 * malfunction. Local broadcasts about manual transfers feed the same records, and onStart must run
 * before onStop so that the loop and the receiver are both started and then removed.
 */
package com.solnonia.vtlib.compliance_tests

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.hosrules.time.minutes
import com.solnonia.hosrules.time.hours
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.datatransfer.transfer.CanDataTransferUtil
import com.solnonia.datatransfer.transfer.DataTransferResult
import com.solnonia.hos.model.impl.FmcsaPingResponseModel
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.DataTransferMonitoring
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.UnconfirmedDataTransfer
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.FmcsaApiRequest
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.extensions.TAG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber
import com.solnonia.hosrules.model.isCanada

/**
 * Hands the transfer diagnostic type to the base class and keeps the utilities that the transfer
 * paths and the handler loop need.
 */
class DataTransferComplianceTest(
    applicationScope: CoroutineScope,
    val acctPropUtil: AccountPropertyUtil,
    val canDataTransferUtil: CanDataTransferUtil,
    devicePrefs: VtDevicePreferences,
    val dispatcherProvider: CoroutineDispatcherProvider,
    eldMalfunctionDao: EldMalfunctionDao,
    val fmcsaApiRequest: FmcsaApiRequest,
    val networkUtils: NetworkUtils,
    userSession: UserSession,
    val workerHandler: Handler,
    syncHelper: SyncHelper,
    vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractComplianceTest(
    applicationScope,
    userSession,
    DiagTransfer,
    eldMalfunctionDao,
    devicePrefs,
    syncHelper,
    vbusConnectionChangedEvents,
    vbusChangedEvents
),
    IComplianceTest {

    /**
     * Holds the detail of the latest failed FMCSA ping and becomes the note on an escalated
     * malfunction; a later successful ping doesn't reset it.
     */
    var diagnosticNote: String? = null

    /**
     * Reschedules itself after every run, even when the test is skipped, so checking continues
     * until onStop removes it from the handler. Because test() blocks on network calls, each run
     * takes up the worker handler's thread until the call finishes.
     */
    private val periodicTestRunnable: Runnable = object : Runnable {
        override fun run() {
            if (shouldExecuteTest()) {
                test(vbusChangedEvents.value.vbusData)
            }

            workerHandler.postDelayed(this, EXECUTE_TEST_FREQUENCY.millis)
        }
    }

    /**
     * Handles the outcome of transfers started outside the periodic loop and updates the same
     * records that test() writes.
     */
    private val manualDataTransferStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val appState = appState

            // The mode and vehicle checks in shouldExecuteTest make the later non-null assertion
            // on the selected vehicle id hold.
            if (!shouldExecuteTest() || action == null) {
                return
            }

            val currentDateTime = RDateTime.now()
            // This list is read before any insert below, so it holds only records that already
            // existed.
            val activeMalfunctions = eldMalfunctionDao.getActiveMalfunctions(listOf(UnconfirmedDataTransfer.strName), appState.selectedVehicleId!!)

            when (action) {
                "com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION" -> {
                    clearDataTransferDiagnosticsAndMalfunctions(appState.selectedVehicleId)
                    clearUnconfirmedDataTransferEvents(activeMalfunctions, currentDateTime)
                }

                "com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION" -> {
                    val vbusData = vbusChangedEvents.value.vbusData
                    val vehicleId = appState.selectedVehicleId

                    if (vehicleId != null) {
                        insertAndProcessUnconfirmedDataTransfer(currentDateTime, activeMalfunctions, vbusData)

                        val isDiagsTransferActive = eldMalfunctionDao.hasActiveMalfunction(
                            "DiagTransfer",
                            vehicleId
                        )

                        // A transfer diagnostic is raised only when none is active and the user
                        // hasn't cleared one this session; its message comes from the broadcast
                        // extra and defaults to empty.
                        if (!isDiagsTransferActive && !userSession.isHasClearedDataTransferDiagnostic) {
                            val message = intent.extras?.getString("com.solnonia.vtlib.EXTRA_FAILURE_MESSAGE", "") ?: ""

                            applicationScope.launch {
                                eventFactory.createDiagMalfunctionEvent(
                                    vehicleId,
                                    userSession,
                                    vbusData,
                                    DiagTransfer,
                                    message,
                                    currentDateTime
                                )
                            }
                        }
                    }
                }

                "com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION" -> {
                    // A monitoring event restarts the daily or weekly interval that test()
                    // measures.
                    insertDataTransferMonitoringEvent(currentDateTime, appState.selectedVehicleId)
                }
            }
        }
    }

    /**
     * Each clear is launched on the application scope, so this returns before the clears finish;
     * one incremental sync is requested only when at least one record was found.
     */
    fun clearDataTransferDiagnosticsAndMalfunctions(vehicleId: Long?) {
        if (vehicleId == null) {
            return
        }

        val activeMalfunctions = eldMalfunctionDao.getActiveMalfunctions(
            vehicleId,
            DiagTransfer,
            MalTransfer
        )

        for (malfunction in activeMalfunctions) {
            applicationScope.launch {
                clearMalfunction(malfunction, false)
            }
        }

        if (activeMalfunctions.isNotEmpty()) {
            syncHelper.syncEldMalfunction(
                SyncRequestType.INCREMENTAL_SYNC,
                userSession
            )
        }
    }

    /**
     * Closes every record in the given list that has no end time by setting its end time to now;
     * records that already have an end time are not changed.
     */
    fun clearUnconfirmedDataTransferEvents(
        activeMalfunctions: List<EldMalfunction>,
        currentDateTime: KotlinxDateTime
    ) {
        val activeUnconfirmedDataTransferEvents =
            activeMalfunctions.filter { it.endTimestamp == null }
                .toMutableList()

        for (event in activeUnconfirmedDataTransferEvents) {
            val updatedEvent = EldMalfunction.Builder(event).run {
                endTimestamp(currentDateTime)
                build()
            }

            eldMalfunctionDao.update(updatedEvent)
        }
    }

    fun insertDataTransferMonitoringEvent(
        currentDateTime: KotlinxDateTime,
        vehicleId: Long?
    ) {
        if (vehicleId == null) {
            return
        }

        // Begin and end are the same instant, so the record marks a single attempt; test() reads
        // its begin time to decide when the next transfer is due.
        val event = EldMalfunction.Builder().run {
            vehicleAssetId(vehicleId)
            beginTimestamp(currentDateTime)
            endTimestamp(currentDateTime)
            eventType(DataTransferMonitoring)
            userServerId(userSession.userPrefs.userServerId)
            build()
        }

        eldMalfunctionDao.insert(event)
    }

    fun insertAndProcessUnconfirmedDataTransfer(
        currentDateTime: KotlinxDateTime,
        activeMalfunctions: List<EldMalfunction>,
        vbusData: VbusData
    ) {
        // Reads the vehicle from the app state rather than from a parameter and does nothing when
        // no vehicle is selected.
        val vehicleId = appState.selectedVehicleId

        if (vehicleId == null) {
            return
        }

        val activeUnconfirmedDataTransferMalfunction = EldMalfunction.Builder()
            .run {
                vehicleAssetId(vehicleId)
                beginTimestamp(currentDateTime)
                eventType(UnconfirmedDataTransfer)
                userServerId(userSession.userPrefs.userServerId)
                build()
            }

        eldMalfunctionDao.insert(activeUnconfirmedDataTransferMalfunction)

        // The new record is added to a list fetched before the insert, so it is counted exactly
        // once. With three open records already stored, the count becomes four and escalation
        // starts when no MalTransfer malfunction is active.
        val activeUnconfirmedDataTransferEvents =
            activeMalfunctions.filter { it.endTimestamp == null }
                .toMutableList().apply {
                    add(activeUnconfirmedDataTransferMalfunction)
                }

        val numUnconfirmedDataTransferEvents = activeUnconfirmedDataTransferEvents.size
        val isDiagsMalfunctionActive = eldMalfunctionDao.hasActiveMalfunction(
            "MalTransfer",
            vehicleId
        )

        // Four or more open unconfirmed transfers escalate to a data transfer malfunction
        if (!isDiagsMalfunctionActive &&
            numUnconfirmedDataTransferEvents >= 4
        ) {
            applicationScope.launch {
                addDiagnosticsMalfunctions(vehicleId, vbusData, currentDateTime)
            }
        }
    }

    /**
     * Returns an empty string when no ping failure has set a note.
     */
    override fun getNote() = diagnosticNote ?: ""

    /** The data transfer malfunction, recorded when unconfirmed transfers pile up. */
    private suspend fun addDiagnosticsMalfunctions(vehicleId: Long, vbusData: VbusData, eventTime: RDateTime) {
        eventFactory.createDiagMalfunctionEvent(vehicleId, userSession, vbusData, MalTransfer, getNote(), eventTime)
    }

    /**
     * Posting the runnable at once gives an immediate check; the three actions match the branches
     * in the receiver.
     */
    override fun onStart() {
        workerHandler.post(periodicTestRunnable)

        val filter = IntentFilter().apply {
            addAction("com.solnonia.vtlib.DATA_TRANSFER_MONITORING_ACTION")
            addAction("com.solnonia.vtlib.DATA_TRANSFER_SUCCESS_ACTION")
            addAction("com.solnonia.vtlib.DATA_TRANSFER_FAILURE_ACTION")
        }

        LocalBroadcastManager.getInstance(appContext).registerReceiver(
            manualDataTransferStatusReceiver,
            filter
        )
    }

    override fun onStop() {
        workerHandler.removeCallbacks(periodicTestRunnable)
        LocalBroadcastManager.getInstance(appContext)
            .unregisterReceiver(manualDataTransferStatusReceiver)
    }

    /**
     * All four conditions must hold: ELD mode, a selected vehicle, a driver who isn't exempt and a
     * driver who isn't unidentified.
     */
    override fun shouldExecuteTest(): Boolean {
        val mode = mode
        val appState = appState

        return (mode == RegulationMode.ELD &&
                appState.selectedVehicleId != null &&
                !userSession.userPrefs.isExemptDriver &&
                !userSession.isUnidentifiedDriver)
    }

    /**
     * Returns true only when the transfer failed, an earlier monitoring event existed, and no
     * transfer diagnostic or malfunction is active.
     */
    override fun test(vbusData: VbusData): Boolean {
        // Without a network nothing is recorded, so the interval isn't restarted and the next run
        // tries again.
        if (!networkUtils.isNetworkAvailable) {
            return false
        }

        val currentDateTime = RDateTime.now()
        val activeMalfunctions = eldMalfunctionDao.getActiveMalfunctions(listOf(UnconfirmedDataTransfer.strName), appState.selectedVehicleId!!)
        // Open records shorten the wait. For a monitoring event 30 hours old, open records give 30
        // h, which is not under 24 h, so the test proceeds; with no open records, 30 h is under
        // seven days and it returns false.
        val hasOpenUnconfirmedEvents = activeMalfunctions.any { it.endTimestamp == null }
        val lastDataTransferMonitoringEvent =
            eldMalfunctionDao.getLastByEventType(appState.selectedVehicleId!!, "DataTransferMonitoring")

        if (lastDataTransferMonitoringEvent != null) {
            val lastTransferMonitoringEventTime = lastDataTransferMonitoringEvent.beginTimestamp
            val timeElapsedSinceLastTransfer =
                KotlinxDuration(lastTransferMonitoringEventTime, currentDateTime)

            // Retry daily while unconfirmed transfers are open, otherwise weekly
            if (hasOpenUnconfirmedEvents &&
                timeElapsedSinceLastTransfer.isShorterThan(TWENTY_FOUR_HOURS) ||
                !hasOpenUnconfirmedEvents &&
                timeElapsedSinceLastTransfer.isShorterThan(SEVEN_DAYS)
            ) {
                return false
            }
        }

        // The attempt is stored before the transfer, so the next interval counts from this attempt
        // whatever its outcome.
        insertDataTransferMonitoringEvent(currentDateTime, appState.selectedVehicleId)

        val userHasCanadianOperatingZone = userSession.userPrefs.operatingZone.isCanada()
        // Runs the transfer on the IO dispatcher and blocks the worker thread until it completes;
        // only DataTransferResult.Success counts as passing.
        val isPingSuccessful = if (userHasCanadianOperatingZone) {
            runBlocking {
                val result = applicationScope.async(dispatcherProvider.io) {
                    with(canDataTransferUtil) {
                        performTransfer(
                            true,
                            "Test comment",
                            vbusConnectionChangedEvents.value.connectionStatus == ConnectionStatus.CONNECTED,
                            "data.transfer.test@mail.example"
                        )
                    }
                }.await()

                result == DataTransferResult.Success
            }
        } else {
            // Any exception during the lookup or the ping is logged, reported to Crashlytics and
            // counted as a failed ping.
            try {
                val selectedVehicle = appState.selectedVehicle
                val eldDevice = selectedVehicle?.eldDevice ?: VbusDevice.NONE
                val eldIdentifier = acctPropUtil.getEldIdentifier()
                val eldRegistrationId = acctPropUtil.getEldRegistrationId(eldDevice)

                val fmcsaPingResponse = runBlocking {
                    fmcsaApiRequest.ping(
                        userSession.androidAccount,
                        eldIdentifier,
                        eldRegistrationId,
                        eldDevice
                    )
                }

                if (fmcsaPingResponse != null) {
                    when (fmcsaPingResponse.status) {
                        FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.Success -> true

                        // These three statuses copy the server's detail into the note used for an
                        // escalated malfunction.
                        FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.ELDDecertified,
                        FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.InvalidRegistrationData,
                        FmcsaPingResponseModel.FmcsaDiagnosticResponseStatus.UnexpectedError -> {
                            diagnosticNote = fmcsaPingResponse.detail
                            false
                        }

                        else -> {
                            // A null status produces the text "null" here, because the safe call
                            // returns null inside the string template.
                            diagnosticNote = "Unknown diagnostic status: ${fmcsaPingResponse.status?.name}"
                            false
                        }
                    }
                } else {
                    // A null ping response is treated as a successful transfer.
                    true
                }
            } catch (e: Exception) {
                Timber.tag(TAG).e(e, "Unknown error occurred. Ping Request")
                FirebaseCrashlytics.getInstance()
                    .recordException(VtReportErrorException("Unknown error occurred. Ping Request", e))
                false
            }
        }

        // After a success, records are cleared and false is returned, so no diagnostic is
        // reported.
        if (isPingSuccessful) {
            clearDataTransferDiagnosticsAndMalfunctions(appState.selectedVehicleId)
            clearUnconfirmedDataTransferEvents(activeMalfunctions, currentDateTime)

            return false
        }

        insertAndProcessUnconfirmedDataTransfer(currentDateTime, activeMalfunctions, vbusData)

        // The very first attempt, which has no earlier monitoring event, never returns true.
        return lastDataTransferMonitoringEvent != null &&
                !eldMalfunctionDao.hasActiveMalfunction("DiagTransfer", appState.selectedVehicleId!!) &&
                !eldMalfunctionDao.hasActiveMalfunction("MalTransfer", appState.selectedVehicleId!!)
    }

    /**
     * Does nothing; in this class, transfer diagnostics and malfunctions are cleared only after a
     * successful transfer or a success broadcast.
     */
    override fun clearDiagnosticsMalfunctions(vbusData: VbusData) { }

    companion object {
        /**
         * Wait between attempts while unconfirmed transfer records remain open.
         */
        val TWENTY_FOUR_HOURS: KotlinxDuration = 24.hours
        /**
         * Wait between attempts when no unconfirmed transfer record is open.
         */
        val SEVEN_DAYS = KotlinxDuration(7L * 24 * 60 * 60, 0L)
        /**
         * Period of the handler loop; whether a transfer is actually due is decided by the two
         * waits above.
         */
        val EXECUTE_TEST_FREQUENCY: KotlinxDuration = 5.minutes
    }
}

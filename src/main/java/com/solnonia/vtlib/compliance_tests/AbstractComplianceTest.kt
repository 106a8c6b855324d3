package com.solnonia.vtlib.compliance_tests

import android.content.Context

import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

/**
 * Base for checks that record a malfunction and diagnostic event pair when test() reports a fault
 * and clear them when it passes. Runs only in ELD mode, with a vehicle selected and the vehicle
 * bus connected.
 */
abstract class AbstractComplianceTest(
    protected val applicationScope: CoroutineScope,
    protected val userSession: UserSession,
    protected val malfunctionType: MalDiag?,
    protected val eldMalfunctionDao: EldMalfunctionDao,
    protected val devicePrefs: VtDevicePreferences,
    protected val syncHelper: SyncHelper,
    protected val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    protected val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {
    protected val appState: ApplicationState
    protected val appContext: Context
    protected val eventFactory: EventFactory
    protected val acctPropUtils: AccountPropertyUtil

    private var addDiagnosticsMalfunctionsJob: Job? = null

    /**
     * Read fresh on each access, so it follows vehicle changes. It falls back to ELD when no
     * vehicle is selected or the vehicle gives no mode.
     */
    val mode: RegulationMode
        get() = appState.selectedVehicle?.getRegulationMode(acctPropUtils)
            ?: RegulationMode.ELD

    /**
     * Needs VtApplication.instance set before any test is built, and the component must be
     * ApplicationComponentImpl or the cast throws.
     */
    init {
        val vtApplication = VtApplication.instance
        val applicationComponent = vtApplication.appComponent as ApplicationComponentImpl
        appContext = applicationComponent.applicationContext
        acctPropUtils = applicationComponent.accountPropertyUtil
        appState = applicationComponent.applicationState
        eventFactory = applicationComponent.eventFactory
    }

    abstract fun test(vbusData: VbusData): Boolean

    open fun addDiagnosticsMalfunctions(vbusData: VbusData, selectedVehicleId: Long) {
        // Skips while an earlier add job is still running, so repeated failing runs don't send
        // duplicate events. The clear path has no such guard.
        if (addDiagnosticsMalfunctionsJob != null && addDiagnosticsMalfunctionsJob!!.isActive) {
            return
        }

        addDiagnosticsMalfunctionsJob = applicationScope.launch {
            // The malfunction event stores the EldMalfunction row, syncs it and notifies.
            // malfunctionType must be non-null, or the !! throws inside the coroutine.
            eventFactory.createDiagMalfunctionEvent(
                selectedVehicleId,
                userSession,
                vbusData,
                malfunctionType!!,
                getNote(),
                RDateTime.now()
            )
        }
    }

    /**
     * Records the clear event of one open malfunction with the current vehicle bus data; a caller
     * that clears several passes sync = false and syncs once itself.
     */
    suspend fun clearMalfunction(eldMalfunction: EldMalfunction, sync: Boolean = true) {
        eventFactory.createClearMalfunctionEvent(userSession, vbusChangedEvents.value.vbusData, eldMalfunction)
        if (sync) {
            syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
        }
    }

    /**
     * Clears the open rows of this test's type on the selected vehicle (a diagnostic's only when it
     * is this driver's own, as the diagnostics lists show them), then syncs once if any were open.
     */
    open fun clearDiagnosticsMalfunctions(vbusData: VbusData) {
        val type = malfunctionType ?: return
        val selectedVehicleId = appState.selectedVehicleId ?: return
        applicationScope.launch {
            val openMalfunctions = eldMalfunctionDao.getActiveMalfunctions(selectedVehicleId, type)
                .filter { type !is Diagnostic || it.userServerId == userSession.userPrefs.userServerId }
            openMalfunctions.forEach { eldMalfunction ->
                eventFactory.createClearMalfunctionEvent(userSession, vbusData, eldMalfunction)
            }
            if (openMalfunctions.isNotEmpty()) {
                syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)
            }
        }
    }

    /**
     * Subclasses override this to attach text to the malfunction event.
     */
    open fun getNote(): String {
        return ""
    }

    /**
     * Returns false both when the check is skipped and when it passes.
     */
    fun executeTest(): Boolean {
        if (!shouldExecuteTest()) {
            return false
        }
        val latestVbusData = vbusChangedEvents.value.vbusData
        // Read again after the gate, so it is null-checked before adding.
        val selectedVehicleId = appState.selectedVehicleId

        // A true result means a fault is present.
        val testResult = test(latestVbusData)

        if (testResult) {
            if (selectedVehicleId != null) {
                addDiagnosticsMalfunctions(latestVbusData, selectedVehicleId)
            }
        } else {
            clearDiagnosticsMalfunctions(latestVbusData)
        }

        return testResult
    }

    open fun shouldExecuteTest(): Boolean {
        return mode == RegulationMode.ELD &&
            appState.selectedVehicleId != null &&
            vbusConnectionChangedEvents.value.connectionStatus.isConnected
    }
}

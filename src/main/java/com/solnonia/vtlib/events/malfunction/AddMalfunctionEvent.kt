/*
 * Records an ELD malfunction or diagnostic. addEvent builds and stores an EldMalfunction with a
 * fresh UUID, requests a sync, alerts the driver, emits on the driver event stream, publishes the
 * update, and then returns AbstractEvent's result. makeBuilder copies the record's asset, begin
 * time and UUID into the history entry, so addEvent must run first. A power data diagnostic is
 * cleared only once, whether addEvent or runComplianceTests reaches the clear.
 */
package com.solnonia.vtlib.events.malfunction

import android.os.Handler
import android.os.Looper
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.compliance_tests.MalfunctionUtil
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.events.AbstractEvent
import com.solnonia.vtlib.events.stream.DriverEvents
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.sync.service.SyncRequestType
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.solnonia.hos.util.description

class AddMalfunctionEvent(
  val vehicleAssetId: Long,
  userSession: UserSession,
  applicationScope: CoroutineScope,
  vbusData: VbusData,
  override val eventType: MalDiag,
  val note: String,
  eventTime: RDateTime,
  val endTime: RDateTime?,
  val driverEvents: DriverEvents,
  vbusConnectionChangedEvents: StateFlow<*>,
  vbusChangedEvents: StateFlow<*>
) : AbstractEvent(
  eventTime,
  userSession,
  vbusData,
  applicationScope,
  vbusConnectionChangedEvents,
  vbusChangedEvents
) {

  /**
   * This is assigned only in addEvent; reading it earlier, as makeBuilder does, throws
   * UninitializedPropertyAccessException.
   */
  lateinit var eldMalfunction: EldMalfunction

  val deviceOutOfServiceWarningRunnable: () -> Unit = {
    MalfunctionUtil.showDeviceOutOfServiceWarning(appContext)
  }

  override suspend fun addEvent(): DriverHistory? {
    val malfDiagBuilder = EldMalfunction.Builder().apply {
      beginTimestamp(eventTime)
      endTimestamp(endTime)
      // An empty note falls back to the event type's string resource as the description.
      description(note.ifEmpty { appContext.getString(this@AddMalfunctionEvent.eventType.description) })
      driverHistoryUuid(UUID.randomUUID())
      // Named through the event: inside apply, a bare eventType is the builder's own (OffDuty).
      eventType(this@AddMalfunctionEvent.eventType)
      userServerId(userPrefs.userServerId)
      vehicleAssetId(this@AddMalfunctionEvent.vehicleAssetId)
      restState(RestState.DIRTY)
    }

    eldMalfunction = EldMalfunction(malfDiagBuilder)
    eldMalfunctionDao.insert(eldMalfunction)

    syncHelper.syncEldMalfunction(SyncRequestType.INCREMENTAL_SYNC, userSession)

    // Any MalDiag that is not a Malfunction is handled as a diagnostic, which sets the
    // unread-diagnostics flag instead.
    val isMalfunction = eventType is Malfunction
    val description = appContext.getString(eventType.description)

    MalfunctionUtil.showMalfunctionNotification(
      appContext,
      appState,
      eldMalfunction.vehicleAssetId,
      description,
      isMalfunction
    )

    if (isMalfunction) {
      activityInitializerFactory.create().sendMalfuncPopUpDialog(eventType)
      // Posting to the main looper runs the out-of-service warning on the main thread, whatever
      // dispatcher runs this suspend function.
      Handler(Looper.getMainLooper()).run {
        post(deviceOutOfServiceWarningRunnable)
      }
      devicePrefs.setHasUnreadMalfunctionAlert(userSession, true)
    } else {
      devicePrefs.setHasUnreadDiagnosticsAlert(userSession, true)
    }

    // Ask the driver for a location when the current duty status has none
    if (eventType == MalPos || eventType == DiagMissing) {
      val currState = rHosAlg.currentDutyStatusEvent as DriverHistory
      // Unidentified-driver sessions are never prompted; the prompt carries the cycle day count
      // for the user's cargo and cycle.
      if (currState.location.isBlank() && !userSession.isUnidentifiedDriver) {
        val userPrefs = userSession.userPrefs
        RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle).cycleDays.inner.also {
          activityInitializerFactory.create().sendMissLocDialog(it)
        }
      }
    }

    // Emission runs in its own coroutine on the computation dispatcher, so addEvent does not wait
    // for it; the cast requires a DefaultCoroutineDispatcherProvider.
    driverEvents.applicationScope.launch(
      (driverEvents.dispatcherProvider as DefaultCoroutineDispatcherProvider).computation
    ) {
      driverEvents.emitMalDiag()
    }
    integrationPointsPublisher.publishEldMalfunctionUpdates(eldMalfunction, userSession)

    // apply runs even when the base addEvent returns null, so the power diagnostic is cleared
    // whatever that result is; the result itself is returned unchanged.
    return super.addEvent().apply {
      if (eldMalfunction.eventType == DiagPower) {
        applicationScope.launch {
          stopPowerDiagnostic()
        }
      }
    }
  }

  /**
   * compareAndSet lets only the first of the two launched coroutines create the clear event.
   */
  private val powerDiagnosticStopped = AtomicBoolean(false)

  /**
   * A power data diagnostic covers a gap that has already ended, so it is cleared at once (the
   * clear is timed one second after its begin). Both paths above reach here; it is cleared once.
   */
  private suspend fun stopPowerDiagnostic() {
    if (powerDiagnosticStopped.compareAndSet(false, true)) {
      eventFactory.createClearMalfunctionEvent(userSession, vbusData, eldMalfunction)
    }
  }

  /**
   * Asset, event time and UUID all come from eldMalfunction, which ties the history entry to the
   * stored record; the origin is always Auto.
   */
  override fun makeBuilder(eventType: REventType): DriverHistory.Builder = super.makeBuilder(eventType).apply {
    vehicleAssetId(eldMalfunction.vehicleAssetId)
    eventTime(eldMalfunction.beginTimestamp)
    uuid(eldMalfunction.driverHistoryUUID)

    note(note)
    recordOrigin(RecordOrigin.Auto)
  }

  /**
   * This checks the history entry's event type, not the record's; for DiagPower it launches the
   * same one-time clear as addEvent.
   */
  override fun runComplianceTests(history: DriverHistory) {
    if (history.eventType == DiagPower) {
      applicationScope.launch {
        stopPowerDiagnostic()
      }
    }
  }
}

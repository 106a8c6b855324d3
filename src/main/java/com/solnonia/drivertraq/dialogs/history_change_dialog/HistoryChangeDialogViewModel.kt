/*
 * Holds the state of a dialog that either records a new manual duty-status event or edits an
 * existing driver history entry. The caller assigns historyChangeDialog, and for edits also
 * history, before validateNewHistory runs. That method checks the dialog's entries, stores the
 * reason and notes, then either launches event creation on applicationScope or writes the edited
 * history. createNewEvent reads pcCheck, ymCheck, location and note, so validateNewHistory sets
 * them before calling it. The saving runs in launched coroutines, so the Boolean result only
 * reports whether validation passed.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import android.content.Context
import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HistoryChangeDialogViewModel(
    val context: Context,
    val eldEventActions: EldEventActions,
    val eventFactory: EventFactory,
    val devicePrefs: VtDevicePreferences,
    val driverDailyUtil: DriverDailyUtil,
    val acctPropUtils: AccountPropertyUtil,
    val equipmentUtil: EquipmentUtil,
    val stateBoundariesUtil: StateBoundariesUtil,
    val syncHelper: SyncHelper,
    val vbusChangedEvents: StateFlow<*>,
    session: UserSession,
    applicationScope: CoroutineScope
) : VtViewModel(session, applicationScope) {

    /**
     * Must be assigned before validateNewHistory or toggleActive is called, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var historyChangeDialog: HistoryChangeDialog

    /**
     * Only read in the MODIFY_EXISTING_EVENT branch, where its fields are overwritten in place
     * before the update is launched.
     */
    lateinit var history: DriverHistory
    lateinit var changeType: ChangeType

    val odometerUnit = userPrefs.odometerUnits
    var selectedReason: EditReason? = null
    var odometerKm = 0.0
    /**
     * Both editDate and daily are worked out once, at construction, from the current time, and
     * nothing in this class recomputes them.
     */
    var editDate = userSession.rHosAlg.toRLocalDate(RDateTime.now())
    var daily = session.driverDailyCache.getDaily(editDate)
    var location = ""
    var note = ""
    var note2: Any = emptyList<Any>()
    /**
     * Records whether personal conveyance and yard moves were active when the view model was
     * built. createNewEvent compares these flags with pcCheck and ymCheck to decide whether to
     * emit clear events.
     */
    var isPersonalConveyance = (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
    var isYardMoves = (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isYardMoves
    /**
     * Set from the dialog's checkboxes in validateNewHistory, so they hold false until that runs
     * for a new event.
     */
    var pcCheck = false
    var ymCheck = false

    enum class ChangeType {
        CREATE_NEW_EVENT,
        MODIFY_EXISTING_EVENT
    }

    fun createNewEvent(
        vbusData: VbusData,
        timestamp: RDateTime,
        odometerSource: OdometerSource,
        eventType: REventType
    ) {
        // Clear special driving categories that are no longer selected, then create the selected ones
        if (isPersonalConveyance && !pcCheck) {
            // Each of the four blocks launches its own coroutine, and none is awaited. Example:
            // personal conveyance was active, its box is now unchecked and yard moves is checked;
            // a clear-PC event and a yard-moves event are both launched.
            applicationScope.launch {
                // The last argument is true unless the new event type is OffDuty.
                eventFactory.createDriverClearPersonalConveyanceEvent(
                    userSession, vbusData, timestamp, note, odometerKm, odometerSource, eventType != OffDuty
                )
            }
        }
        if (isYardMoves && !ymCheck) {
            applicationScope.launch {
                // The last argument is true unless the new event type is OnDuty.
                eventFactory.createDriverClearYardMovesEvent(
                    userSession, vbusData, timestamp, note, odometerKm, odometerSource, eventType != OnDuty
                )
            }
        }
        if (pcCheck) {
            applicationScope.launch {
                eventFactory.createDriverPersonalConveyanceEvent(
                    userSession, vbusData, timestamp, location, note, odometerKm, odometerSource
                )
            }
        }
        if (ymCheck) {
            applicationScope.launch {
                eventFactory.createDriverYardMovesEvent(
                    userSession, vbusData, timestamp, location, note, odometerKm, odometerSource
                )
            }
        }
    }

    /**
     * Checks the dialog's entries and records them: a new manual event (PC or yard moves go
     * through [createNewEvent] instead) or the edited history. False keeps the dialog open.
     */
    fun validateNewHistory(changeType: ChangeType, editReason: EditReason): Boolean {
        val dialog = historyChangeDialog
        // The checks stop at the first failure, and the driving check runs only when the chosen
        // type is Driving.
        if (!dialog.validateAnnotationOrEditReason(editReason)) return false
        if (dialog.eventType == Driving && !dialog.isDrivingEventValid()) return false
        selectedReason = editReason
        note = dialog.annotationUtil.annotationOne
        // toList makes a separate list, which is used both for note2 and for the event or history
        // written below.
        val annotationTwo = dialog.annotationUtil.annotationTwo.toList()
        note2 = annotationTwo
        if (changeType == ChangeType.CREATE_NEW_EVENT) {
            // The StateFlow is declared with a star type, so its value must be cast to reach
            // vbusData.
            val vbusData = (vbusChangedEvents.value as VbusChangedEvent).vbusData
            pcCheck = dialog.personalConveyanceCb.isChecked
            ymCheck = dialog.yardMovesCb.isChecked
            location = dialog.location
            // A manual event is written only when neither box is checked. createNewEvent is still
            // called afterwards and may launch clear events.
            if (!pcCheck && !ymCheck) {
                applicationScope.launch {
                    eventFactory.createDriverManualEvent(
                        userSession, vbusData, dialog.driverEdited, dialog.eventType, editReason.reason,
                        dialog.latitude, dialog.longitude, dialog.location, note, annotationTwo,
                        OdometerSource.Manual, dialog.timestamp, odometerKm
                    )
                }
            }
            createNewEvent(vbusData, dialog.timestamp, OdometerSource.Manual, dialog.eventType)
        } else {
            history.eventType = dialog.eventType
            history.eventTime = dialog.timestamp
            history.location = dialog.location
            history.editReason = editReason.reason
            history.note = note
            history.note2 = annotationTwo
            applicationScope.launch { eldEventActions.updateHistory(history, userSession) }
        }
        return true
    }

    /** Deactivates an active history or reactivates an inactive one, as the dialog's toggle does. */
    fun toggleActive() = HistoryChangeDialogClickListener(historyChangeDialog, 4).onClick(null)
}

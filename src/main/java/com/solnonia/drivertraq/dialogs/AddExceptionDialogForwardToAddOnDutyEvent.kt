/*
 * Records a driver duty-status event at a fixed instant through the dialog's event factory and
 * user session, with the given vehicle bus data.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

// classId 0 records an on-duty event, any other value an off-duty event.
internal class AddExceptionDialogForwardToAddOnDutyEvent(
    private val dialog: AddExceptionDialog,
    private val vbusData: VbusData,
    private val instant: RDateTime,
    private val classId: Int
) {
    suspend operator fun invoke() {
        when (classId) {
            // The on-duty event is recorded with an empty note.
            0 -> dialog.eventFactory.createDriverOnDutyEvent(dialog.userSession, vbusData, note = "", time = instant)
            else -> dialog.eventFactory.createDriverOffDutyEvent(dialog.userSession, vbusData, eventTime = instant)
        }
    }
}

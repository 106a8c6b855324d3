/*
 * Records a driver manual event from the history-change dialog. Invoking it passes the constructor
 * values, together with the model's session, location, notes and odometer, to
 * model.eventFactory.createDriverManualEvent.
 */
package com.solnonia.vtlib.authentication

import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialogViewModel
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.VbusData

internal class DriverManualEventBlock(
    private val model: HistoryChangeDialogViewModel,
    private val data: VbusData,
    private val proceedWithoutUpdate: Boolean,
    private val type: REventType,
    private val accountName: String,
    private val source: OdometerSource,
    private val time: RDateTime
) {
    /**
     * If note2 is not a List, an empty list is passed, and only String elements are kept. For
     * example, ["a", 3, null] becomes ["a"]. The two 0.0 arguments are fixed literals.
     */
    suspend operator fun invoke() {
        model.eventFactory.createDriverManualEvent(
            model.userSession,
            data,
            proceedWithoutUpdate,
            type,
            accountName,
            0.0,
            0.0,
            model.location,
            model.note,
            (model.note2 as? List<*>)?.filterIsInstance<String>() ?: emptyList(),
            source,
            time,
            model.odometerKm
        )

    }
}

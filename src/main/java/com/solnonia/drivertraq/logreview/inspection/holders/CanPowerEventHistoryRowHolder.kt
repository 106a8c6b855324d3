package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.hos.model.ICMV
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.util.EquipmentUtil

/**
 * Row holder for power-up and shutdown events. Distance is shown as the whole-kilometre odometer.
 */
class CanPowerEventHistoryRowHolder(
    appContext: Context, row: View, history: IDriverHistory,
    cmvs: Set<ICMV>, equipmentUtil: EquipmentUtil, daily: IDriverDaily
) : CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        val views = mutableListOf(
            dateAndTime, eventType, location, latitude, longitude,
            distanceLastValidCoor, cmv, distance, engineHours, sequenceNumber
        )
        showNeededFields(views)
        populate(views)
        // This runs after populate, so its value is the final distance text.
        populateDistance()
    }

    private fun populateDistance() {
        distance.text = wholeNumberFormat.format(history.odometerKm)
    }
}

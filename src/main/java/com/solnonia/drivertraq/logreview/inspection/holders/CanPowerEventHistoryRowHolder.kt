/*
 * Fills a row for power events, passing ten location, measurement and sequence views to
 * showNeededFields and populate, then writing the distance itself.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Asset

class CanPowerEventHistoryRowHolder(
    appContext: Context, row: View, history: DriverHistory,
    cmvs: MutableSet<Asset>, equipmentUtil: EquipmentUtil, daily: DriverDaily?
) : CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        val views = mutableListOf(
            dateAndTime, eventType, location, latitude, longitude,
            distanceLastValidCoor, cmv, distance, engineHours, sequenceNumber
        )
        showNeededFields(views)
        populate(views)
        populateDistance()
    }

    /**
     * Unlike the certification holder, this always shows the odometer reading through
     * wholeNumberFormat. It runs after populate, so it sets the final distance text.
     */
    private fun populateDistance() {
        distance.text = wholeNumberFormat.format(history.odometerKm)
    }
}

/*
 * Fills a row for operating-zone changes and deferral events, passing ten location and record
 * views to showNeededFields and populate. Only the event-type text is customised. Each zone type
 * maps to its own string, a deferral adds the deferred off-duty time as hours and minutes, and any
 * other type uses its generic label.
 */
package com.solnonia.drivertraq.logreview.inspection.holders

import android.content.Context
import android.view.View
import com.solnonia.hos.util.label
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.PeriodFormatterBuilder
import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Asset

class CanCycleOperatingZoneDeferralHistoryRowHolder(
    appContext: Context, row: View, history: DriverHistory,
    cmvs: MutableSet<Asset>, equipmentUtil: EquipmentUtil, daily: DriverDaily?
) : CanHistoryRowHolder(appContext, row, history, cmvs, equipmentUtil, daily) {

    init {
        val views = mutableListOf(
            dateAndTime, eventType, location, latitude, longitude, distanceLastValidCoor, cmv,
            recordStatus, recordOrigin, sequenceNumber
        )
        showNeededFields(views)
        populate(views)
    }

    override fun populateEventType() {
        val label = when {
            // Checks are by type, so any instance of a zone class gets the zone-specific string
            // rather than its generic label.
            history.eventType is CanSouthZone ->
                appContext.getString(R.string.operating_zone_canS_event)
            history.eventType is CanNorthZone ->
                appContext.getString(R.string.operating_zone_canN_event)
            history.eventType is USAZone ->
                appContext.getString(R.string.operating_zone_usa_event)
            history.eventType is MexZone ->
                appContext.getString(R.string.operating_zone_mex_event)
            history.eventType is Deferral -> {
                // Prints hours, a colon, then minutes, each padded to two digits and printed even
                // when zero. A deferral of 1 hour 5 minutes reads "01:05", and none reads "00:00".
                val dateFormatter = PeriodFormatterBuilder()
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendHours()
                    .appendSuffix(":")
                    .printZeroAlways()
                    .minimumPrintedDigits(2)
                    .appendMinutes()
                    .toFormatter()
                val deferralTime = history.canOffDutyTimeDeferred.toPeriod()

                // The format string receives the event label first and the formatted time second.
                String.format(
                    appContext.getString(R.string.ri_off_duty_deferral_time_format),
                    appContext.getString(history.eventType.label),
                    dateFormatter.print(deferralTime)
                )
            }
            else -> appContext.getString(history.eventType.label)
        }

        eventType.text = label
    }

}

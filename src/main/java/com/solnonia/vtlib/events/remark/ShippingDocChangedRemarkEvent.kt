/*
 * Adds a fixed "Shipping Docs updated" remark, then merges the given shipping documents and stores
 * them. The steps run in order. addEvent collects all manifests and all shipper commodities into
 * lists without repeats and joins each list with commas. It writes the results to the user
 * preferences, but only when the daily is the current day, and always writes them to the daily. It
 * then saves the daily and requests an incremental preference sync. Last, it copies the updated
 * daily's documents to each co-driver.
 */
package com.solnonia.vtlib.events.remark

import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isCurrentDay
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class ShippingDocChangedRemarkEvent(
    userSession: UserSession,
    applicationScope: CoroutineScope,
    vbusData: VbusData,
    time: RDateTime,
    val daily: DriverDaily,
    val driverDailyUtil: DriverDailyUtil,
    val shippingDocs: List<ShippingDoc>,
    vbusConnectionChangedEvents: StateFlow<Any?>,
    vbusChangedEvents: StateFlow<Any?>
) : RemarkEvent(
    userSession,
    applicationScope,
    vbusData,
    "Shipping Docs updated",
    "",
    time,
    null,
    Remark,
    vbusConnectionChangedEvents,
    vbusChangedEvents
) {

    override suspend fun addEvent(): DriverHistory? {
        val history = super.addEvent()

        // toMutableSet keeps first-seen order and drops repeats; for example, manifests "A,B" and
        // "B,C" become A,B,C.
        val shippingManifests = shippingDocs.flatMap { listFromCsv(it.shippingDocsManifest) }.toMutableSet()
        val shipperCommodities = shippingDocs.flatMap { listFromCsv(it.shipperCommodity) }.toMutableSet()

        // Editing an earlier day's daily leaves the preferences as they were.
        if (daily.isCurrentDay()) {
            userPrefs.shipmentDocsManifest = shippingManifests.joinToString(",")
            userPrefs.shippingDocsShipperCommodity = shipperCommodities.joinToString(",")
        }

        daily.shippingDocsManifest = shippingManifests.joinToString(",")
        daily.shippingDocsShipperCommodity = shipperCommodities.joinToString(",")

        // Saved only after both fields are set, so the stored daily holds both new values.
        driverDailyUtil.updateDaily(daily, userSession)

        // Requested even when the preferences were not changed above.
        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)

        // Each co-driver receives the daily as it stands after the save.
        userSession.coDrivers.forEach { coDriver ->
            driverDailyUtil.setCoDriverShippingDocs(coDriver, userSession, daily)
        }

        return history
    }

    companion object {
        /**
         * A blank string gives an empty list. Otherwise spaces and commas are trimmed from both
         * ends and the rest is split on commas, without trimming the items. For example, " ,A, B,
         * " becomes "A, B" and then ["A", " B"]. An input of "A,,B" keeps an empty middle item.
         */
        fun listFromCsv(str: String): List<String> {
            return if (str.isBlank()) {
                ArrayList()
            } else {
                str.trim { it == ' ' || it == ',' }.split(',')
            }
        }
    }
}

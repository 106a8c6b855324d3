/*
 * Describes a fleet asset record, vehicle or trailer, that is serializable and carries ELD
 * connection data, and adds two list helpers: one gathers the VINs this asset reported across
 * driver history events, the other renders a group of trailers as one display string shaped by
 * country.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.AccountPropertyUtil
import java.io.Serializable
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isUSA


interface IAsset : IModel, IEldConn, Serializable {
    var assetType: AssetType
    val deactivatedAt: RDateTime?
    var deletedAt: RDateTime?
    var firmwareVersion: String?
    val formIds: List<Long>
    var gpsSource: GpsSource
    var homeTerminalId: Long
    var licensePlate: String?
    var licensePlateState: RStateCountry?
    var name: String
    var odometerOffsetKm: Double
    var regulationMode: RegulationMode

    fun getRegulationMode(acctPropUtil: AccountPropertyUtil): RegulationMode
    var useGpsOdometer: Boolean
    var useManualEngineHours: Boolean
    var vbusConnectionRequired: Boolean
    var vin: String

    /**
     * An asset with no set ids still has to return an array.
     */
    val visibilitySetIds: LongArray
    val isActive: Boolean

    /** The map's keys and values are read as Strings. */
    fun updateEldValues(smap: HashMap<*, *>)
}

fun IAsset.getTruckVins(historyList: List<IDriverHistory>): List<String> {
    val vinList = historyList.filter {
        // Only this asset's events with a usable VIN count; if none remain the result is a
        // one-element list holding an empty string, never an empty list.
        it.vehicleAssetId == id && it.vin.isNotBlank() && it.vin != "unknown_vin" && !it.vin.startsWith("-")
    }.takeIf { it.isNotEmpty() }?.
        distinctBy { it.vin }?.
        sortedBy { it.eventTime }?.
        map { it.vin } ?: listOf("")

    return vinList
}

fun List<IAsset>.getFormattedTrailerNames(country: RCountry): String {
    return if (all { it.assetType == AssetType.Trailer }) {
        if (country.isUSA()) {
            joinToString(", ") { it.name }
        } else {
            // Outside the USA trailers are numbered one per line, e.g. A and B give "1) A" and "2)
            // B" joined by a newline.
            var index = 0
            joinToString("\n") { "${++index}) ${it.name}" }
        }
    } else {
        ""
    }
}

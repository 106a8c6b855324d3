package com.solnonia.hos.model

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isUSA

/**
 * Only histories for this asset with a usable VIN count; a blank VIN, "unknown_vin" or one
 * starting with "-" is skipped.
 */
fun IAsset.getTruckVins(historyList: List<IDriverHistory>): List<String> {
    val vinList = historyList.filter {
        // No match gives a single empty string, never an empty list; a repeated VIN keeps its
        // first history in list order.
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
            // Pre-increment numbers the lines from 1.
            var index = 0
            joinToString("\n") { "${++index}) ${it.name}" }
        }
    } else {
        ""
    }
}

/*
 * Formats trailer names by country and lists an asset's distinct VINs from driver history by event
 * time.
 */
@file:JvmName("AssetKt")

package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.RCountry

/**
 * Yields empty text unless every asset is a trailer.
 */
fun List<Asset>.getFormattedTrailerNames(country: RCountry) = if (!all { it.assetType == AssetType.Trailer }) {
    ""
} else {
    if (country == RCountry.USA) {
        this.joinToString(separator = ", ") { it.name }
    } else {
        var index = 0
        // Pre-increment numbers from 1, e.g. "1. A" then "2. B".
        this.joinToString(separator = "\n") { "${++index}. ${it.name}" }
    }
}

fun getTruckVins(asset: Asset, historyList: List<DriverHistory>): List<String> {
    // Drops blank VINs, the "unknown_vin" marker and dash-prefixed VINs.
    return historyList.filter { it.vehicleAssetId != null && it.vehicleAssetId == asset.id && !it.vin.isBlank() && it.vin != "unknown_vin" && !it.vin.startsWith("-") }
            .let { records ->
                if (records.isEmpty()) {
                    listOf("")
                } else {
                    val set = mutableSetOf<String>()
                    val recordsWithUniqueVins = mutableListOf<DriverHistory>()
                    for (record in records) {
                        // Only the first listed record per VIN is kept.
                        if (set.add(record.vin)) {
                            recordsWithUniqueVins.add(record)
                        }
                    }
                    // Sorting uses that first record's time, not the VIN's earliest.
                    recordsWithUniqueVins.sortedBy { it.eventTime }.map { it.vin }
                }
            }
}

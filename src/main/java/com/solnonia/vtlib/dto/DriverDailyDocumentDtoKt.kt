package com.solnonia.vtlib.dto

import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia

/**
 * The server's form of a document: its fields with the media list beside them.
 */
fun DriverDailyDocumentWithMedia.toDriverDailyDocumentDto(): DriverDailyDocumentDto =
    with(driverDailyDocument) {
        DriverDailyDocumentDto(
            dateTime, driverDailyId, documentType, media, note, referenceNumber, userServerId,
            address, city, cost, country, fuelType, liters, odometerKm, state, vehicleAssetId,
            lastChangedDate, restState, serverId, versionNum
        )
    }

/**
 * Back to the local model; the local id stays 0 until the document is matched by serverId.
 */
fun DriverDailyDocumentDto.toDriverDailyDocumentWithMedia(): DriverDailyDocumentWithMedia =
    DriverDailyDocumentWithMedia(DriverDailyDocument(DriverDailyDocument.Builder(this)), media)

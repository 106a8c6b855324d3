/*
 * Holds one document attached to a driver's daily log as a mutable Model, with optional fuel,
 * cost, odometer and location fields. Instances are built from a nested Builder, which can itself
 * be filled from a DriverDailyDocumentDto, so data flows from DTO to Builder to constructor.
 * shouldIncrementVersionNumber compares the content of two copies to decide whether a save should
 * raise versionNum.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.dto.DriverDailyDocumentDto

class DriverDailyDocument : Model {
    var dateTime: RDateTime = RDateTime.EPOCH
    var driverDailyId = 0L
    var documentType = DocumentType.OTHER
    var note = ""
    var referenceNumber: String? = null
    var userServerId = 0L
    /**
     * Defaults to 0 rather than null, so a document with no asset set still differs from one whose
     * asset is explicitly null.
     */
    var vehicleAssetId: Long? = 0
    var address: String? = null
    var city: String? = null
    var fuelType: FuelType? = null
    var odometerKm: Double? = null
    var state: RStateCountry? = null
    var cost: Double? = null
    var liters: Double? = null
    var country: String? = null

    /**
     * Takes every value from a fresh Builder, so dateTime is EPOCH, documentType OTHER, versionNum
     * 1 and restState NONE.
     */
    constructor() : this(Builder())

    constructor(builder: Builder) {
        id = builder.id
        versionNum = builder.versionNum
        serverId = builder.serverId
        lastChangedDate = builder.lastChangedDate
        restState = builder.restState
        // Builder.dateTime is nullable, and a null falls back to EPOCH so this property is never
        // null.
        dateTime = builder.dateTime ?: RDateTime.EPOCH
        driverDailyId = builder.driverDailyId
        documentType = builder.documentType
        note = builder.note
        referenceNumber = builder.referenceNumber
        userServerId = builder.userServerId
        vehicleAssetId = builder.vehicleAssetId
        address = builder.address
        city = builder.city
        fuelType = builder.fuelType
        // Builder names differ here: odometer, totalCost and gallons fill odometerKm, cost and
        // liters.
        odometerKm = builder.odometer
        state = builder.state
        cost = builder.totalCost
        liters = builder.gallons
        country = builder.country
    }

    /**
     * Any other model type always counts as changed. Otherwise only content fields are compared.
     * id, versionNum, serverId, lastChangedDate, restState, driverDailyId and userServerId are
     * left out, so an update touching only those keeps the version.
     */
    override fun shouldIncrementVersionNumber(o: IModel): Boolean {
        if (o !is DriverDailyDocument) {
            return true
        }

        return dateTime != o.dateTime
                || documentType != o.documentType
                || note != o.note
                || referenceNumber != o.referenceNumber
                || vehicleAssetId != o.vehicleAssetId
                || address != o.address
                || state != o.state
                || city != o.city
                || country != o.country
                || fuelType != o.fuelType
                || odometerKm != o.odometerKm
                || cost != o.cost
                || liters != o.liters
    }

    class Builder {
        var dateTime: RDateTime? = null
        var driverDailyId = 0L
        var documentType = DocumentType.OTHER
        var note = ""
        var referenceNumber: String? = null
        var userServerId = 0L
        var vehicleAssetId: Long? = 0L
        var address: String? = null
        var city: String? = null
        var fuelType: FuelType? = null
        var odometer: Double? = null
        var state: RStateCountry? = null
        var totalCost: Double? = null
        var gallons: Double? = null
        var country: String? = null
        var id: Long = 0L
        var versionNum = 1L
        var serverId: Long? = null
        var lastChangedDate: RDateTime = RDateTime(0L)
        var restState = RestState.NONE

        constructor()

        /**
         * Copies every DTO field except id, which stays 0 as for a new record; userId and assetId
         * fill userServerId and vehicleAssetId.
         */
        constructor(doc: DriverDailyDocumentDto) {
            versionNum = doc.versionNum
            serverId = doc.serverId
            lastChangedDate = doc.lastChangedDate
            restState = doc.restState
            dateTime = doc.dateTime
            driverDailyId = doc.driverDailyId
            documentType = doc.documentType
            note = doc.note
            referenceNumber = doc.referenceNumber
            userServerId = doc.userId
            vehicleAssetId = doc.assetId
            address = doc.address
            city = doc.city
            fuelType = doc.fuelType
            odometer = doc.odometerKm
            state = doc.state
            totalCost = doc.cost
            gallons = doc.liters
            country = doc.country
        }
    }
}

package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration

/**
 * Wrapper class for ADT's representing a Mobile device's System Status.
 */
class AssetStatus : Model() {

    /**
    *This is the ID number of the asset that the device records data from.
    */
    @SerializedName(value = "assetId")
    var vehicleAssetId: Long = 0

    /**
    * This is the ID number of the user whose HOS data is currently being recorded.
    */
    @SerializedName(value = "userId")
    var userServerId: Long = 0

    /**
     * The system date and time when this status was Recorded.
     */
    lateinit var eventTime: RDateTime

    /**
     * Totals start at zero until set. The odometer is in kilometres and engine hours are an
     * RDuration. eventTime is lateinit and throws if read unset.
     */
    var totalOdometerKm = 0.0
    var totalEngineHours: RDuration = RDays.ZERO

    /**
     * The last latitudinal location of this device / asset pairing.
     */
    var latitude: Double = 0.toDouble()


    /**
     * The last longitudinal location of this device / asset pairing.
     */
    var longitude: Double = 0.toDouble()

}

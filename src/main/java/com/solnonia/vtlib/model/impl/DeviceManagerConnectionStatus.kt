/*
 * Records one user's connection status, optionally for an asset, between a begin and an end
 * timestamp; Gson writes userServerId under the JSON name userId.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime

class DeviceManagerConnectionStatus : Model() {

    @SerializedName("userId")
    var userServerId: Long = 0
    var assetId: Long? = null
    var connectionStatus: ConnectionStatus? = null
    var beginTimestamp: RDateTime? = null
    var endTimestamp: RDateTime? = null

    /**
     * Overload taking the narrower KotlinxDateTime, which the assignment shows is assignable to
     * RDateTime.
     */
    fun setBeginTimestamp(beginTimestamp: KotlinxDateTime?) {
        this.beginTimestamp = beginTimestamp
    }
}

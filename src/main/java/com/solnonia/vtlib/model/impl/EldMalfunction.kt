/*
 * Holds one ELD malfunction event between a begin timestamp and an optional end timestamp, with
 * Gson writing userServerId as "userId" and vehicleAssetId as "assetId". Builder carries both
 * these data fields and the Model bookkeeping fields (id, versionNum, serverId, lastChangedDate,
 * restState). The builder constructor passes the data fields to the primary constructor and then
 * sets the Model fields. Builder(m) loads an existing instance so it can be changed and rebuilt.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import java.util.UUID

class EldMalfunction(
        val beginTimestamp: RDateTime,
        val description: String,
        val driverHistoryUUID: UUID?,
        var eventType: REventType,
        val endTimestamp: RDateTime?,
        @SerializedName("userId") val userServerId: Long,
        @SerializedName("assetId") val vehicleAssetId: Long?) : Model() {


    /**
     * Only the seven constructor values reach the new instance, so id, versionNum and the other
     * Model fields are not taken from this one; Builder(this) keeps them.
     */
    fun copy(endTimestamp: RDateTime) = EldMalfunction(beginTimestamp, description, driverHistoryUUID, eventType, endTimestamp, userServerId, vehicleAssetId)

    /**
     * Equality covers only the seven constructor values, so two records with the same data but
     * different id or versionNum are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EldMalfunction) return false

        if (beginTimestamp != other.beginTimestamp) return false
        if (description != other.description) return false
        if (driverHistoryUUID != other.driverHistoryUUID) return false
        if (eventType != other.eventType) return false
        if (endTimestamp != other.endTimestamp) return false
        if (userServerId != other.userServerId) return false
        if (vehicleAssetId != other.vehicleAssetId) return false

        return true
    }

    /**
     * Mixes the same fields as equals, in the same order, with multiplier 31 and 0 for nulls, so
     * equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = beginTimestamp.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (driverHistoryUUID?.hashCode() ?: 0)
        result = 31 * result + eventType.hashCode()
        result = 31 * result + (endTimestamp?.hashCode() ?: 0)
        result = 31 * result + userServerId.hashCode()
        result = 31 * result + (vehicleAssetId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EldMalfunction(beginTimestamp=$beginTimestamp, description=$description, driverHistoryUUID=$driverHistoryUUID, eventType=$eventType, endTimestamp=$endTimestamp, userServerId=$userServerId, vehicleAssetId=$vehicleAssetId)"
    }

    /**
     * Built from a default Builder: begin at RDateTime(0), empty description, OffDuty, user 0 and
     * null end, UUID and asset.
     */
    constructor() : this(Builder())

    /**
     * The data fields are set first by the primary constructor, and the Model state is copied from
     * the builder afterwards.
     */
    constructor(builder: Builder) :
            this(builder.beginTimestamp, builder.description, builder.driverHistoryUuid, builder.eventType, builder.endTimestamp, builder.userServerId, builder.vehicleAssetId) {
        id = builder.id
        versionNum = builder.versionNum
        serverId = builder.serverId
        lastChangedDate = builder.lastChangedDate
        restState = builder.restState
    }

    /**
     * Data fields with private setters can be changed only through the fluent methods below or by
     * copying an existing instance.
     */
    class Builder {
        var id = 0L
        var versionNum: Long = 1L
        var serverId: Long? = null
        var lastChangedDate: RDateTime = RDateTime(0L)
        var restState: RestState = RestState.NONE
            private set
        var beginTimestamp: RDateTime = RDateTime(0L)
            private set
        var description = ""
            private set
        var driverHistoryUuid: UUID? = null
            private set
        var eventType: REventType = OffDuty
        var endTimestamp: RDateTime? = null
            private set
        var userServerId = 0L
            private set
        var vehicleAssetId: Long? = null
            private set

        constructor()

        constructor(m: EldMalfunction) {
            id = m.id
            versionNum = m.versionNum
            serverId = m.serverId
            lastChangedDate = m.lastChangedDate
            restState = m.restState
            beginTimestamp = m.beginTimestamp
            description = m.description
            driverHistoryUuid = m.driverHistoryUUID
            eventType = m.eventType
            endTimestamp = m.endTimestamp
            userServerId = m.userServerId
            vehicleAssetId = m.vehicleAssetId
        }

        fun beginTimestamp(value: RDateTime) = apply { beginTimestamp = value }

        fun description(description: String) = apply { this.description = description }

        fun driverHistoryUuid(driverHistoryUuid: UUID?) = apply { this.driverHistoryUuid = driverHistoryUuid }

        fun eventType(value: REventType) = apply { eventType = value }

        // A null end timestamp keeps the current one
        fun endTimestamp(endTimestamp: RDateTime?) = apply { endTimestamp?.let { this.endTimestamp = it } }

        fun restState(value: RestState) = apply { restState = value }

        fun userServerId(userServerId: Long) = apply { this.userServerId = userServerId }

        // Ids below 1 mean no vehicle asset
        fun vehicleAssetId(assetId: Long) = apply { vehicleAssetId = if (assetId < 1L) null else assetId }

        /**
         * Each call creates a new EldMalfunction from the builder's current values, so one builder
         * can produce several records.
         */
        fun build() = EldMalfunction(this)

    }
}

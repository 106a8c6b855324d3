/*
 * Base model holding a local id, a server id, a version number, a last-change time and a sync
 * state. When Gson honours @Expose, only serverId (under the JSON key "id") and lastChangedDate
 * (read only) cross the wire. Equality and hashing both cover all five fields.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import java.io.Serializable

open class Model : IModel, Serializable {
    @field:Expose(serialize = false, deserialize = false)
    final override var id: Long = 0

    @SerializedName("id")
    @Expose
    final override var serverId: Long? = null

    @field:Expose(serialize = false, deserialize = false)
    final override var versionNum: Long = 1

    @field:Expose(serialize = false)
    final override var lastChangedDate: RDateTime = RDateTime(0L)

    @field:Expose(serialize = false, deserialize = false)
    final override var restState: RestState = RestState.NONE

    /**
     * Returns true for any other model.
     */
    override fun shouldIncrementVersionNumber(o: IModel) = true

    override fun equals(other: Any?): Boolean {
        // This is an is-check, so a subclass such as Terminal equals a plain Model that shares
        // these five fields.
        if (other !is Model) {
            return false
        } else if (other === this) {
            return true
        }

        return id == other.id &&
                versionNum == other.versionNum &&
                serverId == other.serverId &&
                restState == other.restState &&
                lastChangedDate == other.lastChangedDate
    }

    override fun hashCode(): Int {
        var result = 31 * id.hashCode() + versionNum.hashCode()
        result = 31 * result + (serverId?.hashCode() ?: 0)
        result = 31 * result + restState.hashCode()
        // The cast requires lastChangedDate to be a KotlinxDateTime at runtime.
        result = 31 * result + (lastChangedDate as KotlinxDateTime).innerInstant.toEpochMilliseconds().hashCode()
        return result
    }
}

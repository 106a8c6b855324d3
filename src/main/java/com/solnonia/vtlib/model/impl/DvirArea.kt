/*
 * Models one area of a form, which holds its points and its position in the form. `copy()` builds
 * a new instance carrying the inherited base fields and this class's fields.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DvirArea : Model() {

    var dvirFormId: Long = 0

    var index: Int = 0

    lateinit var name: String

    @SerializedName("points")
    var dvirPoints: List<DvirPoint> = ArrayList()

    @Expose(serialize = false, deserialize = false)
    var completedPointsCount: Int = 0

    fun copy(): DvirArea {
        val newArea = DvirArea()
        newArea.id = id
        newArea.versionNum = versionNum
        newArea.serverId = serverId
        newArea.lastChangedDate = lastChangedDate
        newArea.restState = restState
        newArea.dvirFormId = dvirFormId
        newArea.completedPointsCount = completedPointsCount
        // The list reference is shared, so both copies see the same point objects.
        newArea.dvirPoints = dvirPoints
        newArea.index = index
        // Throws if `name` was never set on the source area.
        newArea.name = name

        return newArea
    }
}

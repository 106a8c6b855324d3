/*
 * Models one inspection form as a list of areas of points, tied by server ids to an account, a
 * user and optionally a report. The form can be a template, and it carries media links.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.media.DvirFormMediaMap

class DvirForm : Model() {

    @SerializedName("accountId")
    var accountServerId: Long = 0

    @SerializedName("userId")
    var userServerId: Long? = null

    @SerializedName("dvirId")
    var dvirServerId: Long? = null

    var description: String? = null

    lateinit var name: String

    var equipmentId: Long? = null

    var deletedAt: RDateTime? = null

    var templateId: Long = 0

    var isTemplate: Boolean = false

    var areas: List<DvirArea> = ArrayList()

    @Expose(serialize = false)
    var status: DvirStatus = DvirStatus.NOT_STARTED

    var media: List<DvirFormMediaMap> = ArrayList()

    companion object {
        /** The proposed name of a new form at the given 1-based position, e.g. "Form 3". */
        fun getDefaultName(index: Int): String = "Form $index"
    }
}

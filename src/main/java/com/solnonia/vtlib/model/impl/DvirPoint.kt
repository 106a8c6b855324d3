/*
 * Holds one inspection point's answer, its several remark fields, repair outcome and attached
 * media. isIncomplete combines the answer with camera availability and account settings.
 */
package com.solnonia.vtlib.model.impl

import android.content.Context
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirPointToMedia
import kotlin.jvm.Transient

class DvirPoint : Model() {
    lateinit var name: String
    var type: DvirPointType = DvirPointType.TRISTATE
    var value: TriStateValue? = null
    var comment: String? = null
    var mechanicComment: String? = null
    var repairComment: String? = null
    var reviewerComment: String? = null
    var timestamp: RDateTime? = null
    var repairedAt: RDateTime? = null
    /**
     * Gson reads and writes this under the JSON key repaired instead of the property name.
     */
    @SerializedName("repaired")
    var repairedStatus: RepairedStatus? = null
    var repairOrderNumber: String? = null
    var severity: DvirPointSeverity? = null
    /**
     * Marked transient, so Gson skips it by default and never sends or restores it.
     */
    @Transient
    var presetSeverity: DvirPointSeverity? = null
    var dvirAreaId: Long = 0
    var index: Int = 0
    var isCommentVisible = false

    var media: List<DvirPointToMedia> = ArrayList()

    /**
     * With a non-neutral value, a device camera and both account flags on, an empty media list
     * gives true and one attached item gives false. A null or NEUTRAL value gives true regardless.
     */
    fun isIncomplete(appComponent: ApplicationComponent): Boolean {
        if (value != null && value !== TriStateValue.NEUTRAL) {
            // A marked point is incomplete only when media is required, can be taken and none has been taken
            return appComponent.applicationContext.packageManager.hasSystemFeature("android.hardware.camera") &&
                appComponent.accountPropertyUtil.showDvirCamera &&
                appComponent.accountPropertyUtil.dvirMediaMandatory &&
                media.isEmpty()
        }
        // An unmarked point is always incomplete
        return true
    }

    /**
     * Labels are looked up in string resources on each call, so they follow the given context's
     * locale.
     */
    enum class RepairedStatus(@StringRes val labelResourceId: Int) {
        REPAIRS_MADE(R.string.repair_made),
        REPAIRS_NOT_NEEDED(R.string.repair_not_needed);

        fun getLabel(context: Context): String {
            return context.getString(labelResourceId)
        }
    }
}

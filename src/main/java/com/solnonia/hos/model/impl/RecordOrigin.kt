package com.solnonia.hos.model.impl

import android.content.Context
import com.solnonia.evvivan.R

/**
 * Identifies how a status was generated
 */
enum class RecordOrigin(
    /**
     * The identifier for this status origin.
     */
    val code: Int,

    /**
     * The id of the string resource that has the label for this status origin.
     */
    val labelResId: Int
) {
    /**
     * Identifies status generated automatically by the ELD. Ex: status inferred from vehicle motion.
     */
    Auto(1, R.string.auto),

    /**
     * Identifies status asserted by the driver. Ex: asserting a driving status based on an auto-detected status.
     */
    Driver(2, R.string.driver),

    /**
     * Identifies status related to editing or annotating available status information. Status code is 3.
     */
    EditRequest(3, R.string.edit_request),

    /**
     * Identifies status associated with an accepted or rejected unidentified record. Status code is 4.
     */
    FromUnidentifiedDriver(4, R.string.unidentified)
}

/**
 * The label is resolved on each call, so it follows the context's current resources.
 */
fun RecordOrigin.getLabel(context: Context): String {
    return context.getString(this.labelResId)
}

/**
 * These checks compare the numeric code, so each code must stay unique.
 */
val RecordOrigin.isAuto: Boolean
    get() = this.code == 1

fun RecordOrigin.isDriver(): Boolean {
    return this.code == 2
}

fun RecordOrigin.isEditRequest(): Boolean {
    return this.code == 3
}

val RecordOrigin.isFromUnidentifiedDriver: Boolean
    get() = this.code == 4

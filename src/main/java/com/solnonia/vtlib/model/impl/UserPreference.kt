/*
 * Holds one user preference as a string, with Boolean, Long and Int views parsed from that string
 * on every read.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.vtlib.model.IUserPreference

class UserPreference : Model(), IUserPreference {

    @SerializedName("userId")
    override var userServerId = 0L
    override lateinit var key: String
    override lateinit var prefType: PrefType
    override var stringVal = ""

    fun getBoolVal(): Boolean = stringVal.toBoolean()

    /**
     * Text that does not parse reads as 0, e.g. "12a" gives 0; setting writes the decimal text
     * back.
     */
    var longVal: Long
        get() = stringVal.toLongOrNull() ?: 0
        set(value) {
            stringVal = value.toString()
        }

    fun getIntVal(): Int = stringVal.toIntOrNull() ?: 0
}

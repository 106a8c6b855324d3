/*
 * Edit reason text in three fields. Gson maps the JSON keys default and enable onto the two flags.
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName

data class EditReason(
    val reason: String = "",
    val reasonFr: String = "",
    val reasonEs: String = "",
    @SerializedName("default")
    val isDefault: Boolean = false,
    @SerializedName("enable")
    val isEnabled: Boolean = true
)

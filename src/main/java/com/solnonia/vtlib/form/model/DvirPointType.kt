/*
 * Each point kind stores its wire name twice: as the Gson serialized name and as the `type`
 * property, so JSON and code use the same string.
 */
package com.solnonia.vtlib.form.model

import com.google.gson.annotations.SerializedName

enum class DvirPointType(val type: String) {

    @SerializedName("booleanPoint")
    BOOLEAN ("booleanPoint"),
    @SerializedName("decimalPoint")
    DECIMAL ("decimalPoint"),
    @SerializedName("textPoint")
    TEXT ("textPoint"),
    @SerializedName("triStatePoint")
    TRISTATE ("triStatePoint");

}

package com.solnonia.vtlib.form.view

import com.google.gson.annotations.SerializedName

/**
 * Each value string equals its Gson serialized name; change both together so they stay in step.
 */
enum class TriStateValue(val value: String) {
    //Initial state for form component
    @SerializedName("") NEUTRAL(""),
    @SerializedName("n/a") NA("n/a"),
    @SerializedName("true") PASSED("true"),
    @SerializedName("false") DEFECTIVE("false");

    companion object {
        /** The enum whose stored value string is [value]; any other string throws. */
        fun fromString(value: String): TriStateValue =
            values().firstOrNull { it.value == value } ?: throw IllegalArgumentException("No TriStateValue for '$value'")
    }
}

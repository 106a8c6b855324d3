package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One name/value setting of the user's account, as the account_properties call lists it. Rows
 * live in the "AccountProperty" table (name, value and the Model columns).
 */
class AccountProperty : Model() {
    @SerializedName("name")
    @Expose
    var name: String = ""

    @SerializedName("value")
    @Expose
    var value: String? = null
}

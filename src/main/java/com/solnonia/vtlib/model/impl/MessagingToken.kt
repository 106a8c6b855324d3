/*
 * Messaging token record for Gson, with userServerId serialized under the JSON key "userId".
 */
package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName

class MessagingToken(
    private var token: String,

    @SerializedName("userId")
    private var userServerId: Long
) : Model() {
    private var type = "gcm"
}

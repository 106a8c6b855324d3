package com.solnonia.vtlib.sync.service

data class ServerRequestParams(
    val requestType: SyncRequestType,
    val objectType: ServerObjectType
) {
    // An object type of ALL matches params of any object type with the same request type.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ServerRequestParams) {
            return false
        }

        // The wildcard only applies on the receiver's side, so specific-type params never equal
        // ALL params.
        return (objectType == other.objectType || objectType == ServerObjectType.ALL) &&
                requestType == other.requestType
    }

    // Only the request type is hashed, since ALL params equal params of any object type.
    override fun hashCode(): Int {
        return requestType.hashCode()
    }
}

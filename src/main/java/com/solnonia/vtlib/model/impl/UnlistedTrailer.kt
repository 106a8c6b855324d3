package com.solnonia.vtlib.model.impl

/**
 * An unlisted trailer: its name and license plate (both count in equals, hashCode and toString).
 */
data class UnlistedTrailer(var name: String, var licensePlate: String)

package com.solnonia.vtlib.model.impl

/**
 * licensePlate is private, yet it still counts in equals, hashCode and toString.
 */
data class UnlistedTrailer(var name: String, private var licensePlate: String)

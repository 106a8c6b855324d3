/*
 * Serializable value holding a vehicle name, compared and hashed by it.
 */
package com.solnonia.vtlib.model.impl

import kotlinx.serialization.Serializable

@Serializable
data class UltraVehicleProperties(
    private val vehicleName: String
)

package com.solnonia.hosrules.model

/**
 * Cargo type of the vehicle; the US and Mexican limit tables differ between the two.
 */
enum class RCargo {
    PROPERTY,
    PASSENGER,
}

/**
 * Plain equality check, false for every other cargo value.
 */
fun RCargo.isProperty() = this == RCargo.PROPERTY

fun RCargo.isPassenger() = this == RCargo.PASSENGER

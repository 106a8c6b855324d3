package com.solnonia.hosrules.model

/**
 * Plain equality check, false for every other cargo value.
 */
fun RCargo.isProperty() = this == RCargo.PROPERTY

fun RCargo.isPassenger() = this == RCargo.PASSENGER

package com.solnonia.hosrules.model

/**
 * Compares the enum itself; RCycle keys its versions on country.
 */
fun RCountry.isUSA() = this == RCountry.USA

fun RCountry.isCanada() = this == RCountry.Canada

fun RCountry.isMexico() = this == RCountry.Mexico

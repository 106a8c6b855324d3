/*
 * Lists three countries and maps an ROperatingZone to the country whose rules apply. The zone
 * predicates compare against the zone objects directly.
 */
package com.solnonia.hosrules.model

enum class RCountry {
    USA,
    Canada,
    Mexico;

    companion object {
        /**
         * The country whose rules apply in the operating zone.
         */
        fun toRCountry(operatingZone: ROperatingZone): RCountry = when (operatingZone) {
            // Zones not listed here, USAZone included, fall to USA, whereas isUSA below matches
            // USAZone alone.
            CanNorthZone, CanSouthZone -> Canada
            MexZone -> Mexico
            else -> USA
        }
    }
}

fun RCountry.isUSA() = this == RCountry.USA

fun RCountry.isCanada() = this == RCountry.Canada

fun RCountry.isMexico() = this == RCountry.Mexico

fun ROperatingZone.toRCountry() = RCountry.toRCountry(this)

fun ROperatingZone.isUSA() = this == USAZone

fun ROperatingZone.isCanada() = this == CanNorthZone || this == CanSouthZone

fun ROperatingZone.isMexico() = this == MexZone

val ROperatingZone.isCanSouth get() = this == CanSouthZone

val ROperatingZone.isCanNorth get() = this == CanNorthZone

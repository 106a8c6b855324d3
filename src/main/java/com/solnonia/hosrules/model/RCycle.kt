/*
 * Lists the hours-of-service cycles as enum constants, each with a display label and a longer
 * description, and offers lookups that turn text into a constant. Lookups work by enum name, by
 * label or description, or by parsing both ends of a "Cycle changed from ... to ..." note. The
 * extension properties below sort cycles into Canada, Mexico, USA and narrower groups.
 * getOperatingZoneForCycle builds on those checks to pick the zone a cycle is driven under.
 */
package com.solnonia.hosrules.model

import kotlin.Pair

/**
 * Hours-of-service cycle
 */
enum class RCycle(
    val label: String,
    val desc: String,
) {
    /**
     * For the federal, Alaska and Canadian cycles the label and description are identical. For the
     * state cycles the description adds "intrastate", and Alberta and British Columbia add a word
     * of their own, so fromLabelOrDesc accepts either form.
     */
    US60hr7days("USA 60 hour / 7 day", "USA 60 hour / 7 day"),
    US70hr8days("USA 70 hour / 8 day", "USA 70 hour / 8 day"),
    Alaska70hr7days("Alaska 70 hour / 7 day", "Alaska 70 hour / 7 day"),
    Alaska80hr8days("Alaska 80 hour / 8 day", "Alaska 80 hour / 8 day"),
    Can70hr7daysSouth("Canada South 70 hour / 7 day (Cycle 1)", "Canada South 70 hour / 7 day (Cycle 1)"),
    Can120hr14daysSouth("Canada South 120 hour / 14 day (Cycle 2)", "Canada South 120 hour / 14 day (Cycle 2)"),
    Can80hr7daysNorth("Canada North 80 hour / 7 day (Cycle 1)", "Canada North 80 hour / 7 day (Cycle 1)"),
    Can120hr14daysNorth("Canada North 120 hour / 14 day (Cycle 2)", "Canada North 120 hour / 14 day (Cycle 2)"),
    Alberta("Alberta", "Alberta provincial"),
    BritishColumbia("British Columbia", "British Columbia logging"),
    Mexico("Mexico", "Mexico"),
    Alabama70hr8days("Alabama 70 hour / 8 day", "Alabama 70 hour / 8 day intrastate"),
    Alabama60hr7days("Alabama 60 hour / 7 day", "Alabama 60 hour / 7 day intrastate"),
    California80hr8days("California 80 hour / 8 day", "California 80 hour / 8 day intrastate"),
    California112hr8days("California 112 hour / 8 day", "California 112 hour / 8 day intrastate"),
    Florida70hr7days("Florida 70 hour / 7 day", "Florida 70 hour / 7 day intrastate"),
    Florida80hr8days("Florida 80 hour / 8 day", "Florida 80 hour / 8 day intrastate"),
    Illinois70hr8days("Illinois 70 hour / 8 day", "Illinois 70 hour / 8 day intrastate"),
    Illinois60hr7days("Illinois 60 hour / 7 day", "Illinois 60 hour / 7 day intrastate"),
    Maryland70hr7days("Maryland 70 hour / 7 day", "Maryland 70 hour / 7 day intrastate"),
    Maryland80hr8days("Maryland 80 hour / 8 day", "Maryland 80 hour / 8 day intrastate"),
    Massachusetts70hr8days("Massachusetts 70 hour / 8 day", "Massachusetts 70 hour / 8 day intrastate"),
    Massachusetts60hr7days("Massachusetts 60 hour / 7 day", "Massachusetts 60 hour / 7 day intrastate"),
    Michigan70hr8days("Michigan 70 hour / 8 day", "Michigan 70 hour / 8 day intrastate"),
    Michigan60hr7days("Michigan 60 hour / 7 day", "Michigan 60 hour / 7 day intrastate"),
    Minnesota70hr8days("Minnesota 70 hour / 8 day", "Minnesota 70 hour / 8 day intrastate"),
    Minnesota60hr7days("Minnesota 60 hour / 7 day", "Minnesota 60 hour / 7 day intrastate"),
    NorthCarolina70hr7days("North Carolina 70 hour / 7 day", "North Carolina 70 hour / 7 day intrastate"),
    NorthCarolina80hr8days("North Carolina 80 hour / 8 day", "North Carolina 80 hour / 8 day intrastate"),
    NorthDakota70hr7days("North Dakota 70 hour / 7 day", "North Dakota 70 hour / 7 day intrastate"),
    NewHampshire70hr8days("New Hampshire 70 hour / 8 day", "New Hampshire 70 hour / 8 day intrastate"),
    NewHampshire60hr7days("New Hampshire 60 hour / 7 day", "New Hampshire 60 hour / 7 day intrastate"),
    NewYork70hr8days("New York 70 hour / 8 day", "New York 70 hour / 8 day intrastate"),
    NewYork60hr7days("New York 60 hour / 7 day", "New York 60 hour / 7 day intrastate"),
    Pennsylvania70hr8days("Pennsylvania 70 hour / 8 day", "Pennsylvania 70 hour / 8 day intrastate"),
    Pennsylvania60hr7days("Pennsylvania 60 hour / 7 day", "Pennsylvania 60 hour / 7 day intrastate"),
    SouthCarolina70hr7days("South Carolina 70 hour / 7 day", "South Carolina 70 hour / 7 day intrastate"),
    SouthCarolina80hr8days("South Carolina 80 hour / 8 day", "South Carolina 80 hour / 8 day intrastate"),
    Tennessee70hr8days("Tennessee 70 hour / 8 day", "Tennessee 70 hour / 8 day intrastate"),
    Tennessee60hr7days("Tennessee 60 hour / 7 day", "Tennessee 60 hour / 7 day intrastate"),
    Texas70hr7days("Texas 70 hour / 7 day", "Texas 70 hour / 7 day intrastate"),
    Vermont70hr8days("Vermont 70 hour / 8 day", "Vermont 70 hour / 8 day intrastate"),
    Vermont60hr7days("Vermont 60 hour / 7 day", "Vermont 60 hour / 7 day intrastate"),
    Virginia70hr7days("Virginia 70 hour / 7 day", "Virginia 70 hour / 7 day intrastate"),
    Virginia80hr8days("Virginia 80 hour / 8 day", "Virginia 80 hour / 8 day intrastate"),
    Wisconsin70hr7days("Wisconsin 70 hour / 7 day", "Wisconsin 70 hour / 7 day intrastate"),
    Wisconsin80hr8days("Wisconsin 80 hour / 8 day", "Wisconsin 80 hour / 8 day intrastate");

    companion object {
        /**
         * Matches the trimmed input against the constant's Kotlin name, ignoring case, so "
         * texas70HR7days" returns Texas70hr7days; labels such as "Texas 70 hour / 7 day" return
         * null here.
         */
        fun from(name: String): RCycle? = values().find { it.name.equals(name.trim(), ignoreCase = true) }

        /**
         * Unlike from, this match is case-sensitive and exact after trimming; the first constant
         * in declaration order whose label or description equals the text wins.
         */
        fun fromLabelOrDesc(labelOrDesc: String): RCycle? =
            values().firstOrNull { it.label == labelOrDesc.trim() || it.desc == labelOrDesc.trim() }

        /**
         * Returns Pair(null, null) for a null note; each side is resolved by label or description
         * first and by enum name second, and a side that matches neither is null.
         */
        fun fromNote(note: String?): Pair<RCycle?, RCycle?> {
            // The note itself is the fallback, so a note without the marker is parsed whole; for
            // "Cycle changed from Texas 70 hour / 7 day to Texas70hr7days" this leaves " Texas 70
            // hour / 7 day to Texas70hr7days".
            val fromNote = note?.substringAfter("Cycle changed from", note)

            // The text before " to " becomes the old cycle; in the example " Texas 70 hour / 7
            // day" matches a label after trimming and gives Texas70hr7days.
            val fromCycle = fromNote?.substringBefore(" to ")?.let { fromLabelOrDesc(it) ?: from(it) }
            // The text after " to " becomes the new cycle; "Texas70hr7days" fails the label match
            // and is found by name. With no " to " in the note, both sides parse the same whole
            // string.
            val toCycle = fromNote?.substringAfter(" to ", fromNote)?.let { fromLabelOrDesc(it) ?: from(it) }
            return Pair(fromCycle, toCycle)
        }

        /**
         * Passes straight through to the state's own lookup with the same day count.
         */
        fun getCycleForState(state: RStateCountry, cycleDays: Int): RCycle? = state.getCycleForState(cycleDays)
    }
}

/**
 * Canadian Cycle 1 is the 7-day cycle in either zone; isCycle2 below is the 14-day pair.
 */
val RCycle.isCycle1 get() = this == RCycle.Can70hr7daysSouth || this == RCycle.Can80hr7daysNorth

val RCycle.isCycle2 get() = this == RCycle.Can120hr14daysSouth || this == RCycle.Can120hr14daysNorth

val RCycle.isCanSouth get() = this == RCycle.Can70hr7daysSouth || this == RCycle.Can120hr14daysSouth

val RCycle.isCanNorth get() = this == RCycle.Can80hr7daysNorth || this == RCycle.Can120hr14daysNorth

/**
 * Provincial cycles, which apply south of latitude 60.
 */
val RCycle.isCanProvinceSouth get() = this == RCycle.Alberta || this == RCycle.BritishColumbia

/**
 * Canada covers both federal zones plus the two provincial cycles.
 */
val RCycle.isCanada get() = isCanSouth || isCanNorth || isCanProvinceSouth

val RCycle.isMexico get() = this == RCycle.Mexico

/**
 * USA is defined by exclusion, so Alaska, every state intrastate cycle and any constant added
 * later count as USA unless it is also added to a Canada or Mexico check.
 */
val RCycle.isUSA get() = !isCanada && !isMexico

val RCycle.isAlaska get() = this == RCycle.Alaska70hr7days || this == RCycle.Alaska80hr8days

/**
 * These functions each test for a single constant, unlike the property forms above, which test
 * groups.
 */
fun RCycle.isCan70hr7daysSouth() = this == RCycle.Can70hr7daysSouth

fun RCycle.isCan120hr14daysSouth() = this == RCycle.Can120hr14daysSouth

fun RCycle.isCan80hr7daysNorth() = this == RCycle.Can80hr7daysNorth

fun RCycle.isCan120hr14daysNorth() = this == RCycle.Can120hr14daysNorth

/**
 * The zone a cycle is driven under: the Canadian north cycles in the north zone, the other
 * Canadian cycles (provincial ones included) in the south zone, Mexico in its zone, the rest in
 * the USA zone.
 */
fun RCycle.getOperatingZoneForCycle(): ROperatingZone = when {
    // The north check has to come before isCanada, because the north cycles also satisfy isCanada;
    // swapping the branches would send Can80hr7daysNorth to CanSouthZone.
    isCanNorth -> CanNorthZone
    isCanada -> CanSouthZone
    isMexico -> MexZone
    else -> USAZone
}

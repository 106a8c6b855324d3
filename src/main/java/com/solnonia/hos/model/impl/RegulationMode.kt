/*
 * Regulation modes with display labels, plus helpers that test for a specific mode.
 */
package com.solnonia.hos.model.impl

/**
 * Driver's regulation mode.
 */
enum class RegulationMode(private val label: String) {
    /**
     * ELD 395.20
     */
    ELD("ELD - Regulation 395.20"),

    /**
     * AOBRD 395.15
     */
    AOBRD("AOBRD - Regulation 395.15"),

    /**
     * Exempt from both
     */
    EXEMPT("Exempt from ELD Regulations"),

    /**
     * Logbook regulation standard
     */
    LOGBOOK("Logbook");

    companion object {
        /**
         * Built once when the companion is initialized, in declaration order.
         */
        val labels: List<String> = entries.map { it.label }
    }
}

fun RegulationMode.isAOBRD(): Boolean {
    return this == RegulationMode.AOBRD
}

fun RegulationMode.isELD(): Boolean {
    return this == RegulationMode.ELD
}

fun RegulationMode.isLOGBOOK(): Boolean {
    return this == RegulationMode.LOGBOOK
}

/**
 * True for AOBRD, EXEMPT and LOGBOOK alike, not only for AOBRD.
 */
fun RegulationMode.isNotELD(): Boolean {
    return this != RegulationMode.ELD
}

package com.solnonia.hosrules.time.locale

import com.soywiz.klock.DayOfWeek
import com.soywiz.klock.KlockLocale

/**
 * Serbian (Latin script) month and day names for klock, used like klock's own French and Spanish
 * locales.
 */
open class SerbianKlockLocale : KlockLocale() {
    override val ISO639_1 = "sr"
    override val firstDayOfWeek = DayOfWeek.Monday
    override val daysOfWeek = listOf("nedelja", "ponedeljak", "utorak", "sreda", "četvrtak", "petak", "subota")
    override val months = listOf(
        "januar", "februar", "mart", "april", "maj", "jun",
        "jul", "avgust", "septembar", "oktobar", "novembar", "decembar"
    )

    companion object : SerbianKlockLocale()
}

package com.solnonia.hosrules.time.locale

import com.soywiz.klock.DayOfWeek
import com.soywiz.klock.KlockLocale

/**
 * Polish month and day names for klock, used like klock's own French and Spanish locales.
 */
open class PolishKlockLocale : KlockLocale() {
    override val ISO639_1 = "pl"
    override val firstDayOfWeek = DayOfWeek.Monday
    override val daysOfWeek = listOf("niedziela", "poniedziałek", "wtorek", "środa", "czwartek", "piątek", "sobota")
    override val months = listOf(
        "styczeń", "luty", "marzec", "kwiecień", "maj", "czerwiec",
        "lipiec", "sierpień", "wrzesień", "październik", "listopad", "grudzień"
    )

    companion object : PolishKlockLocale()
}

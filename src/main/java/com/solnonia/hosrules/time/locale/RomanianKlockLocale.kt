package com.solnonia.hosrules.time.locale

import com.soywiz.klock.DayOfWeek
import com.soywiz.klock.KlockLocale

/**
 * Romanian month and day names for klock, used like klock's own French and Spanish locales.
 */
open class RomanianKlockLocale : KlockLocale() {
    override val ISO639_1 = "ro"
    override val firstDayOfWeek = DayOfWeek.Monday
    override val daysOfWeek = listOf("duminică", "luni", "marți", "miercuri", "joi", "vineri", "sâmbătă")
    override val months = listOf(
        "ianuarie", "februarie", "martie", "aprilie", "mai", "iunie",
        "iulie", "august", "septembrie", "octombrie", "noiembrie", "decembrie"
    )

    companion object : RomanianKlockLocale()
}

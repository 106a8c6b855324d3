/*
 * List helpers for ELD malfunctions: selecting those that begin within one driver daily, and
 * summarising their codes as text.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hosrules.model.MalDiag

/**
 * Both day bounds are inclusive, and input order is kept.
 */
fun List<EldMalfunction>.filterByDaily(daily : DriverDaily) : ArrayList<EldMalfunction> {
    val malfunctions = ArrayList<EldMalfunction>()
    this.forEach {
        if(it.beginTimestamp >= daily.toStartOfDay() &&
                it.beginTimestamp <= daily.toEndOfDay()) {
            malfunctions.add(it)
        }
    }

    return malfunctions
}

/**
 * Empty gives "0". Codes 3, 5, 3 give "1 (3,5)": duplicates are dropped in first-seen order. Every
 * eventType must be a MalDiag, or the cast throws.
 */
fun List<EldMalfunction>.getFormattedCodes(): String {
    if (this.isEmpty()) return "0"
    return this
        .map { (it.eventType as MalDiag).malDiagCode  }
        .toSet()
        .joinToString(
            separator = ",",
            prefix = "1 (",
            postfix = ")",
            transform = { it.toString() },
        )
}

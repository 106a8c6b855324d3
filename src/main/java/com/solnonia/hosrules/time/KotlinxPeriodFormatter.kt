/*
 * Formats a period by converting it to its kotlinx form and letting each printer, in the order
 * they were appended, write its part into one StringBuilder.
 */
package com.solnonia.hosrules.time

class KotlinxPeriodFormatter internal constructor(
    private val periodPrinters: List<KotlinxPeriodFormatterBuilder.KotlinxPeriodPrinter>
) : RPeriodFormatter {
    override fun print(period: RPeriod): String {
        val p = period.castToKotlinx()

        val out = StringBuilder()

        for (printer in periodPrinters) {
            printer.printTo(out, p)
        }

        return out.toString()
    }
}

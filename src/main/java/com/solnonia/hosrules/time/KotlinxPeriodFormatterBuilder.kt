/*
 * Builds a period formatter from an ordered list of printers: one field printer for each of days,
 * hours, minutes and seconds, plus separator and suffix printers. Each field printer copies the
 * current zero setting and minimum digit count when it is appended, so a setting affects only the
 * fields appended after it. toFormatter links every printer to its neighbours, and separators and
 * suffixes decide whether to print by asking those neighbours. periodFieldPrinters is indexed by
 * the field constants and holds the latest printer appended for each field, which the rarely-last
 * zero rule consults.
 */
package com.solnonia.hosrules.time

import kotlinx.datetime.DateTimePeriod

class KotlinxPeriodFormatterBuilder(
    private var printZeroSetting: Int = PRINT_ZERO_RARELY_LAST,
    private var minPrintedDigits: Int = 0,
    private val periodPrinters: MutableList<KotlinxPeriodPrinter> = ArrayList(),
    private val periodFieldPrinters: MutableList<KotlinxPeriodFieldPrinter?> = ArrayList()
) : RPeriodFormatterBuilder {

    /**
     * Fills slots 0 through MILLIS with nulls so the field constants can be used directly as list
     * indexes.
     */
    init {
        for (i in 0..MILLIS) {
            periodFieldPrinters.add(i, null)
        }
    }

    override fun printZeroAlways(): RPeriodFormatterBuilder {
        printZeroSetting = PRINT_ZERO_ALWAYS
        return this
    }

    /**
     * willPrint has no branch for this setting, so a zero field appended under it prints nothing.
     */
    override fun printZeroNever(): RPeriodFormatterBuilder {
        printZeroSetting = PRINT_ZERO_NEVER
        return this
    }

    /**
     * willPrint has no branch for this setting either, so a zero field appended under it also
     * prints nothing.
     */
    override fun printZeroRarelyFirst(): RPeriodFormatterBuilder {
        printZeroSetting = PRINT_ZERO_RARELY_FIRST
        return this
    }

    override fun printZeroRarelyLast(): RPeriodFormatterBuilder {
        printZeroSetting = PRINT_ZERO_RARELY_LAST
        return this
    }

    /**
     * Values shorter than this are padded with leading zeros; for example, 2 turns 5 into "05".
     */
    override fun minimumPrintedDigits(minPrintedDigits: Int): RPeriodFormatterBuilder {
        this.minPrintedDigits = minPrintedDigits
        return this
    }

    /**
     * Like the other field appends, this overwrites the field's slot, so after a repeated append
     * only the last printer for that field counts in the rarely-last check.
     */
    override fun appendDays(): RPeriodFormatterBuilder {
        val field =
            KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, DAYS, periodFieldPrinters)

        periodFieldPrinters[DAYS] = field
        periodPrinters.add(field)

        return this
    }

    override fun appendHours(): RPeriodFormatterBuilder {
        val field =
            KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, HOURS, periodFieldPrinters)

        periodFieldPrinters[HOURS] = field
        periodPrinters.add(field)

        return this
    }

    override fun appendMinutes(): RPeriodFormatterBuilder {
        val field =
            KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, MINUTES, periodFieldPrinters)

        periodFieldPrinters[MINUTES] = field
        periodPrinters.add(field)

        return this
    }

    override fun appendSeconds(): RPeriodFormatterBuilder {
        val field =
            KotlinxPeriodFieldPrinter(minPrintedDigits, printZeroSetting, SECONDS, periodFieldPrinters)

        periodFieldPrinters[SECONDS] = field
        periodPrinters.add(field)

        return this
    }

    /**
     * The separator is written only when both the printer before it and the printer after it
     * print.
     */
    override fun appendSeparator(separator: String): RPeriodFormatterBuilder {
        periodPrinters.add(KotlinxPeriodSeparatorPrinter(separator))

        return this
    }

    override fun appendSuffix(suffix: String): RPeriodFormatterBuilder {
        periodPrinters.add(KotlinxPeriodAffixPrinter(suffix))

        return this
    }

    /**
     * The singular text is used only when the preceding field's value is exactly 1, and the plural
     * text otherwise, including for 0.
     */
    override fun appendSuffix(suffix: String, pluralText: String): RPeriodFormatterBuilder {
        periodPrinters.add(KotlinxPeriodPluralAffixPrinter(suffix, pluralText))

        return this
    }

    /**
     * Every printer gets its previous neighbour, which is null for the first. Every printer except
     * the last gets its following neighbour. The returned formatter holds a copy of the list, but
     * the printer objects in it are shared.
     */
    override fun toFormatter(): RPeriodFormatter {

        var previous: KotlinxPeriodPrinter? = null

        val li = periodPrinters.listIterator()

        while (li.hasNext()) {

            val current = li.next()

            current.setPrevious(previous)

            if (li.hasNext()) {
                current.setAfter(periodPrinters.get(li.nextIndex()))
            }

            previous = current
        }

        return KotlinxPeriodFormatter(periodPrinters.toList())
    }

    interface KotlinxPeriodPrinter {
        fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod)
        fun willPrint(dateTimePeriod: DateTimePeriod): Boolean

        fun setPrevious(previous: KotlinxPeriodPrinter?)
        fun setAfter(after: KotlinxPeriodPrinter)
    }

    abstract class BaseKotlinxPeriodPrinter : KotlinxPeriodPrinter {

        private var afterPrinter: KotlinxPeriodPrinter? = null
        private var previousPrinter: KotlinxPeriodPrinter? = null

        val previous: KotlinxPeriodPrinter?
            get() = previousPrinter
        val after: KotlinxPeriodPrinter?
            get() = afterPrinter

        override fun setPrevious(previous: KotlinxPeriodPrinter?) {
            this.previousPrinter = previous
        }

        override fun setAfter(after: KotlinxPeriodPrinter) {
            this.afterPrinter = after
        }
    }

    inner class KotlinxPeriodFieldPrinter(
        private val fieldMinPrintedDigits: Int,
        private val fieldPrintZeroSetting: Int,
        private val fieldType: Int,
        private val periodFieldPrinters: List<KotlinxPeriodFieldPrinter?>
    ) : BaseKotlinxPeriodPrinter() {

        /**
         * toString length counts a minus sign, so with a minimum of 2 digits, -5 gets no padding
         * while 7 becomes "07".
         */
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) {
                // see if we need to pad out the value to meet the minimum digit count
                val fieldValue = getFieldValue(dateTimePeriod)
                val digits: Int = fieldValue.toString().length
                val padAmount = fieldMinPrintedDigits - digits
                if (padAmount > 0) {
                    for (i in 1..padAmount) {
                        stringBuilder.append("0")
                    }
                }

                stringBuilder.append(fieldValue)
            }
        }

        /**
         * A non-zero value always prints. A zero prints under ALWAYS, and under RARELY_LAST only
         * when the whole period is zero, this is the registered printer for its field and no later
         * field slot is filled. For example, with days, hours and minutes appended, a zero period
         * prints only minutes as "0".
         */
        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            val fieldValue = getFieldValue(dateTimePeriod)
            if (fieldValue != 0L) {
                return true
            } else if (fieldValue == 0L && fieldPrintZeroSetting == PRINT_ZERO_ALWAYS) {
                return true
            } else if (fieldValue == 0L && fieldPrintZeroSetting == PRINT_ZERO_RARELY_LAST) {
                if (isZero(dateTimePeriod) && periodFieldPrinters[fieldType] == this) {
                    // check if there are any more fields before determining whether to print.  If so, don't print
                    // but if this is at the end of the string, then print the last one.
                    for (i in fieldType + 1..MILLIS) {
                        if (periodFieldPrinters[i] != null) {
                            return false
                        }
                    }
                    return true
                }
            }
            return false
        }

        /**
         * Field types other than the four handled here read as 0.
         */
        fun getFieldValue(dateTimePeriod: DateTimePeriod): Long {
            if (fieldType == DAYS) {
                return dateTimePeriod.days.toLong()
            } else if (fieldType == HOURS) {
                return dateTimePeriod.hours.toLong()
            } else if (fieldType == MINUTES) {
                return dateTimePeriod.minutes.toLong()
            } else if (fieldType == SECONDS) {
                return dateTimePeriod.seconds.toLong()
            }
            return 0
        }

        /**
         * Only days, hours, minutes and seconds are compared, so a period with only years, months
         * or nanoseconds set counts as zero.
         */
        fun isZero(dateTimePeriod: DateTimePeriod): Boolean {
            return (dateTimePeriod.days == 0
                && dateTimePeriod.hours == 0
                && dateTimePeriod.minutes == 0
                && dateTimePeriod.seconds == 0)
        }
    }

    class KotlinxPeriodAffixPrinter(private val affix: String) : BaseKotlinxPeriodPrinter() {
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) {
                stringBuilder.append(affix)
            }
        }

        /**
         * An affix has nothing to attach to without a previous printer that prints, so a leading
         * affix is never written.
         */
        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            val before = previous
            return before?.willPrint(dateTimePeriod) == true
        }
    }

    class KotlinxPeriodPluralAffixPrinter(
        private val affix: String,
        private val pluralAffix: String
    ) : BaseKotlinxPeriodPrinter() {
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) {
                // willPrint has already required previous to be a field printer, so the cast and
                // the !! hold here.
                val fp = previous as KotlinxPeriodFieldPrinter?

                if (fp!!.getFieldValue(dateTimePeriod) == 1L) {
                    stringBuilder.append(affix)
                } else {
                    stringBuilder.append(pluralAffix)
                }
            }
        }

        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            return previous?.willPrint(dateTimePeriod) == true && previous is KotlinxPeriodFieldPrinter
        }
    }

    class KotlinxPeriodSeparatorPrinter(private val affix: String) : BaseKotlinxPeriodPrinter() {
        override fun printTo(stringBuilder: StringBuilder, dateTimePeriod: DateTimePeriod) {
            if (willPrint(dateTimePeriod)) {
                stringBuilder.append(affix)
            }
        }

        override fun willPrint(dateTimePeriod: DateTimePeriod): Boolean {
            val before = previous
            val after = after

            // The last printer has no following neighbour, so a trailing separator never prints.
            return before?.willPrint(dateTimePeriod) == true && after?.willPrint(dateTimePeriod) == true
        }
    }

    /**
     * The field constants double as indexes into periodFieldPrinters; no append here fills the
     * MONTHS, WEEKS or MILLIS slots.
     */
    companion object {
        private val PRINT_ZERO_RARELY_FIRST = 1
        val PRINT_ZERO_RARELY_LAST = 2
        private val PRINT_ZERO_IF_SUPPORTED = 3
        val PRINT_ZERO_ALWAYS = 4
        private val PRINT_ZERO_NEVER = 5

        private val MONTHS = 1
        private val WEEKS = 2
        val DAYS = 3
        val HOURS = 4
        val MINUTES = 5
        val SECONDS = 6
        val MILLIS = 7
    }
}

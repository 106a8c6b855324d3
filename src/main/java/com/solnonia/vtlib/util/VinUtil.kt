/*
 * Checks a VIN by its format and by its check digit. It must be 17 letters and digits with at
 * least one of each, optionally after a leading minus. Each character is then turned into a number
 * and weighted by its position. The weighted sum modulo 11 must match the ninth character.
 */
package com.solnonia.vtlib.util

import android.text.TextUtils
import java.util.regex.Pattern

object VinUtil {
    /**
     * Per-position weights for the 17 characters. Index 8 is 0 because that position holds the
     * check digit itself.
     */
    private val vinDigitPlacementMap = intArrayOf(8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2)

    class VinCharConversionModel(val keys: Array<Char>, val value: Int)

    /**
     * Letter values. I, O and Q are in no group, so a VIN that contains them maps to null and
     * fails.
     */
    private val vinCharConversionMap = ArrayList<VinCharConversionModel>().apply {
        add(VinCharConversionModel(arrayOf('A', 'J'), 1))
        add(VinCharConversionModel(arrayOf('B', 'K', 'S'), 2))
        add(VinCharConversionModel(arrayOf('C', 'L', 'T'), 3))
        add(VinCharConversionModel(arrayOf('D', 'M', 'U'), 4))
        add(VinCharConversionModel(arrayOf('E', 'N', 'V'), 5))
        add(VinCharConversionModel(arrayOf('F', 'W'), 6))
        add(VinCharConversionModel(arrayOf('G', 'P', 'X'), 7))
        add(VinCharConversionModel(arrayOf('H', 'Y'), 8))
        add(VinCharConversionModel(arrayOf('R', 'Z'), 9))
    }

    @JvmStatic
    internal fun isValidVin(vin: String?): Boolean {
        if (!TextUtils.isEmpty(vin)) {
            // Regex validation
            if (!Pattern.compile("^-?(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{17}$").matcher(vin!!).matches()) {
                return false
            }

            // Check digit validation
            val vinToCheck = vin.removePrefix("-")

            val vinResults = vinToCheck.toCharArray().map {
                if (Character.isDigit(it)) {
                    Character.getNumericValue(it)
                } else {
                    val char = Character.toUpperCase(it)
                    vinCharConversionMap.forEach { model ->
                        model.keys.forEach { key ->
                            if (key == char) {
                                return@map model.value
                            }
                        }
                    }
                    null
                }
            }

            if (vinResults.contains(null)) {
                return false
            } else {
                val sum = vinResults.mapIndexed { i, value -> value!! * vinDigitPlacementMap[i] }.sum()
                // A remainder of 10 must be matched by X. For example, a weighted sum of 351 gives
                // 351 % 11 = 10, so the ninth character must be X or x.
                val checkDigit = sum % 11
                val char = vinToCheck[8]

                if (checkDigit == 10 && Character.toUpperCase(char) == 'X') {
                    return true
                }

                if (Character.isDigit(char)
                    && checkDigit == Character.getNumericValue(char)
                ) {
                    return true
                }
            }
        }

        return false
    }
}

/** The VIN events record when the vehicle's VIN could not be read. */
fun String.isUnknownVin(): Boolean = this == com.solnonia.vtlib.events.AbstractEvent.UNKNOWN_VIN

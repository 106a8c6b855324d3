/*
 * Converts hours-of-service values (distances, engine hours, identifiers, free text and
 * coordinates) into bounded strings. Every number is formatted with the US locale, so the decimal
 * separator never depends on the device. Each function is a stateless companion method that
 * blanks, clamps or truncates its input before formatting. Callers pick the variant that fits
 * their context, such as the CCMTA or FMCSA engine-hour rules. Two top-level extension functions
 * forward to the companion, with the receiver as the value.
 */
package com.solnonia.hos.util

import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.util.EquipmentUtil
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.min

class HosDataFormatter {

    companion object {
        private const val MAX_ANNOTATION_LENGTH = 60
        private const val MAX_CHARGECODE_LENGTH = 10

        // Comments are truncated after 60 characters.
        private const val MAX_COMMENTS_LENGTH = 60

        // Driver location description is returned only if it is at least 5 characters long.
        private const val MIN_DRIVER_LOCATION_DESC_LENGTH = 5
        /**
         * Returns an empty string when vehicle movement is unavailable and "0" for negative input.
         * Otherwise it multiplies by 0.62137119223733, caps at 9999999 and rounds to a whole
         * number, so 100.0 becomes 62.137 and prints "62".
         */
        fun formatTotalVehicleMiles(engineMiles: Double, vehicleMovementUnavailable: Boolean): String {
            if (vehicleMovementUnavailable) return ""
            if (engineMiles < 0) return "0"
            val miles = min(engineMiles * 0.62137119223733, 9999999.0)

            return String.format(Locale.US, "%.0f", miles)
        }

        /**
         * Follows the same path as the total but caps at 9999, so 20000.0 scales to about 12427
         * and prints "9999".
         */
        fun formatAccumulatedVehicleMiles(engineMiles: Double, vehicleMovementUnavailable: Boolean): String {
            if (vehicleMovementUnavailable) return ""
            if (engineMiles < 0) return "0"
            val miles = min(engineMiles * 0.62137119223733, 9999.0)

            return String.format(Locale.US, "%.0f", miles)
        }

        /**
         * Zero, negative and over-limit durations all print "0.0". Only values above zero and up
         * to the limit go through the truncating formatter.
         */
        fun formatElapsedEngineHoursForCcmta(engineHours: RDuration): String {
            return if (engineHours != RDays.ZERO && engineHours <= HosGlobals.ELAPSED_ENGINE_HOURS_LIMIT
                && engineHours >= RDays.ZERO) {
                formatElapsedEngineHours(engineHours)
            } else {
                "0.0"
            }
        }

        /**
         * Unlike the CCMTA variant, an over-limit duration prints an empty string while a negative
         * one prints "0.0". Zero reaches the formatter and prints "0.0".
         */
        fun formatElapsedEngineHoursForFmcsa(engineHours: RDuration, vehicleMovementUnavailable: Boolean): String {
            return when {
                vehicleMovementUnavailable -> {
                    ""
                }
                engineHours > HosGlobals.ELAPSED_ENGINE_HOURS_LIMIT -> {
                    ""
                }
                engineHours < RDays.ZERO -> {
                    "0.0"
                }
                else -> {
                    return formatElapsedEngineHours(engineHours)
                }
            }
        }

        fun formatElapsedEngineHours(engineHours: RDuration): String {
            // engineHours must be a KotlinxDuration or the cast throws ClassCastException. Seconds
            // are converted to hours and capped at 99.9.
            val elapsedHours = min((engineHours as KotlinxDuration).seconds / 3600.0, 99.9)
            val df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
            // DOWN truncates instead of rounding, so 5970 seconds is 1.658 hours and prints "1.6",
            // not "1.7".
            df.roundingMode = RoundingMode.DOWN
            return df.format(elapsedHours)
        }

        @JvmName("formatDistanceSinceLastValidLocationMiles")
        fun formatDistanceSinceLastValidLocationMiles(miles: Double): String {
            return if (miles < 0) {
                "0"
            } else {
                // The value is scaled by the same factor as the vehicle miles and capped at 6, so
                // 20.0 becomes 12.43 and prints "6".
                val distance = String.format(
                    Locale.US,
                    "%.0f",
                    min(miles * 0.62137119223733, 6.0)
                ) // String.format because of locale
                return distance.toString()
            }
        }

        @JvmName("formatDistanceSinceLastValidLocationKm")
        fun formatDistanceSinceLastValidLocationKm(km: Double): String {
            return if (km < 0) {
                "0"
            } else {
                // There is no scaling here, only a cap of 9, so 4.5 prints "5" under the half-up
                // rounding of %.0f.
                val distance = String.format(
                    Locale.US,
                    "%.0f",
                    min(km, 9.0)
                )
                return distance.toString()
            }
        }

        fun formatTotalWholeVehicleKm(engineKm: Double): String {
            return when {
                // Zero and negative input both print "0", while anything above 9999999 prints an
                // empty string rather than a capped value.
                engineKm == 0.0 -> {
                    "0"
                }
                engineKm < 0 -> {
                    "0"
                }
                engineKm > 9999999.0 -> {
                    ""
                }
                else -> {
                    String.format(Locale.US, "%.0f", min(engineKm, 9999999.0))
                }
            }
        }

        fun formatAccumulatedWholeVehicleKm(engineKm: Double): String {
            return if (engineKm < 0) {
                "0"
            } else {
                // Capped at 9999 with no blank case, so 12345.6 prints "9999".
                String.format(Locale.US, "%.0f", min(engineKm, 9999.0))
            }
        }

        fun formatMalDiagIndicator(showMalfunction: Boolean): String {
            return if (showMalfunction) "1" else "0"
        }

        fun formatTotalEngineHours(engineHours: RDuration, vehicleMovementUnavailable: Boolean): String {
            return when {
                vehicleMovementUnavailable -> ""
                // Negative values print "0.0" but over-limit values print an empty string.
                engineHours < RDays.ZERO -> "0.0"
                engineHours > HosGlobals.TOTAL_ENGINE_HOURS_LIMIT -> ""
                else -> {
                    // This needs the same KotlinxDuration cast as formatElapsedEngineHours. DOWN
                    // rounding then truncates, so 7199 seconds prints "1.9".
                    val engineHoursValue = min((engineHours as KotlinxDuration).seconds / 3600.0, 99999.9)
                    val df = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
                    df.roundingMode = RoundingMode.DOWN
                    return df.format(engineHoursValue).toString()
                }
            }
        }

        fun formatSequenceIdNumber(loadIdNum: Long?): String {
            return if (loadIdNum == null) {
                "0"
            } else {
                // Keeps the low 16 bits as uppercase hex without padding, so 70000 becomes 4464
                // and prints "1170".
                String.format(Locale.US, "%X", (loadIdNum and 0xffff))
            }
        }

        fun formatEventDataCheckValue(eventDataCheckValue: Int): String {
            // Keeps the low 8 bits and pads to two uppercase hex digits, so 300 becomes 44 and
            // prints "2C", and 5 prints "05".
            return String.format(Locale.US, "%02X", (eventDataCheckValue and 0xff))
        }

        fun formatCommentsOrAnnotation(comments: String?): String? {
            if (comments != null && comments.length > MAX_COMMENTS_LENGTH) {
                // Searches backward from index 60 for a space and cuts there, dropping the space.
                // If the first 61 characters hold no space, the whole string is returned uncut.
                var lastSpaceIndex = comments.lastIndexOf(" ", MAX_ANNOTATION_LENGTH)
                if (lastSpaceIndex < 0) {
                    lastSpaceIndex = comments.length
                }
                return comments.substring(0, lastSpaceIndex)
            }
            return comments
        }

        fun formatDriverLocationDescription(locationDescription: String?): String {
            // Null input or fewer than 5 characters gives an empty string, never null.
            if (locationDescription == null
                || locationDescription.length < MIN_DRIVER_LOCATION_DESC_LENGTH
            ) {
                return ""
            }
            if (locationDescription.length > MAX_COMMENTS_LENGTH) {
                // Uses the same word-boundary cut as formatCommentsOrAnnotation, so with no space
                // in the first 61 characters the text comes back at full length.
                var lastSpaceIndex = locationDescription.lastIndexOf(" ", MAX_COMMENTS_LENGTH)
                if (lastSpaceIndex < 0) lastSpaceIndex = locationDescription.length
                return locationDescription.substring(0, lastSpaceIndex)
            }
            return locationDescription
        }

        fun formatCmvUnitNumber(unitNumber: String?): String {
            // Null, blank, or equal to the placeholder vehicle's name prints empty. Otherwise at
            // most the first 10 characters are kept.
            if (unitNumber.isNullOrBlank() || unitNumber == EquipmentUtil.DUMMY_VEHICLE_NONE.name) {
                return ""
            }
            return if (unitNumber.length > MAX_CHARGECODE_LENGTH) {
                unitNumber.substring(0, MAX_CHARGECODE_LENGTH)
            } else {
                unitNumber
            }
        }

        /**
         * Formats a latitude/longitude value, truncating its decimals.
         * The special values 1000, 1001 and 1002 are returned as "X", "M" and "E".
         */
        fun formatLatLonValue(
            value: Double,
            isSaved: Boolean = false,
            hasDecimal: Boolean = false
        ): String {
            // One decimal is used only when the value is saved and not flagged as having decimals.
            // Every other combination uses two.
            val pattern: String = if (!hasDecimal && isSaved) "0.0" else "0.00"

            val df = DecimalFormat(pattern, DecimalFormatSymbols(Locale.US))
            // DOWN truncates toward zero, so -45.678 prints "-45.67" with two decimals, not
            // "-45.68".
            df.roundingMode = RoundingMode.DOWN

            return when (value) {
                1000.0 -> "X"
                1001.0 -> "M"
                1002.0 -> "E"
                else -> df.format(value).toString()
            }
        }

    }
}

/**
 * Extension form of formatLatLonValue, taking the receiver as the value and keeping the same
 * defaults.
 */
fun Double.formatLatLonValue(isSaved: Boolean = false, hasDecimal: Boolean = false): String =
    HosDataFormatter.formatLatLonValue(this, isSaved, hasDecimal)

/**
 * Extension form of formatTotalEngineHours, called on the duration itself.
 */
fun RDuration.formatTotalEngineHours(vehicleMovementUnavailable: Boolean): String =
    HosDataFormatter.formatTotalEngineHours(this, vehicleMovementUnavailable)

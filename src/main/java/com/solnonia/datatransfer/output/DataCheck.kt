/*
 * Computes checksum values for event records and for larger line and file totals.
 * calcEventDataCheck formats an event's fields, sums their characters with calcDataCheck, and
 * folds the grand total into one byte with calculateEventDataCheck. Which distance and engine-hour
 * fields it uses depends on the event kind and on whether the country is Canada.
 * calculateLineDataCheck and calculateFileDataCheck apply the same rotate-and-xor folding to
 * totals computed elsewhere, using different constants. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.solnonia.datatransfer.output

import com.solnonia.hos.util.HosDataFormatter
import com.solnonia.hosrules.extensions.isDutyStatus
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isPcOrYmType
import com.solnonia.hosrules.extensions.isPowerOn
import com.solnonia.hosrules.extensions.isPowerOnRP
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.DriverHistory

class DataCheck {

    fun calcEventDataCheck(
        h: DriverHistory,
        lastInfoRecord: DriverHistory?,
        isMile: Boolean,
        country: RCountry,
        vehicleName: String,
        userEmail: String
    ): Int {
        // The event code is a plain integer sum of type and code, not a character sum. For
        // Certify, the code is replaced by certificationCount, capped at the type's own code.
        val eventCodeStr: Int = h.eventType.type +
                if (h.eventType == Certify) {
                    h.certificationCount.coerceAtMost(h.eventType.code)
                } else {
                    h.eventType.code
                }
        val eventDateStr = calcDataCheck(h.eventTime.toString("MMddyy"))
        val eventTimeStr = calcDataCheck(h.eventTime.toString("HHmmss"))
        // These four sums stay 0 unless the branch below sets them. Recorded kinds fill only the
        // two accumulated fields, and all other events fill only the two total fields.
        var accumulatedOdometerMiles = 0
        var elapsedEngineTimeStr = 0
        var totalVeichleDistanceStr = 0
        var totalEngineHoursStr = 0
        // Mile formatting is not applied to power and personal conveyance events
        val isMileFormat = isMile && !h.eventType.isPowerType && h.eventType !is PC

        if (h.eventType.isDutyStatus ||
            h.eventType.isInterType ||
            h.eventType.isPcOrYmType ||
            h.eventType.isPowerType
        ) {

            // Power-on events report zero accumulated distance. Otherwise the stored positive
            // value wins, else the odometer difference from lastInfoRecord is used, clamped at
            // zero. For example, 1250.0 after 1200.0 gives 50.0, while a lower current reading
            // gives 0.0.
            val accumKm = if (h.eventType.isPowerOn || h.eventType.isPowerOnRP) 0.0
            else if (h.accumulatedOdometerKm > 0) h.accumulatedOdometerKm
            else {
                if (lastInfoRecord != null) {
                    (h.odometerKm - lastInfoRecord.odometerKm).coerceAtLeast(0.0)
                } else 0.0
            }
            // The elapsed engine duration follows the same fallback order as the distance above:
            // zero for power-on, the stored positive value, then the clamped difference from
            // lastInfoRecord.
            val eldEvtEngineDur = if (h.eventType.isPowerOn || h.eventType.isPowerOnRP) RDuration.ZERO
            else {
                if (h.elapsedEngineHours > RDuration.ZERO) h.elapsedEngineHours
                else when {
                    lastInfoRecord == null -> RDuration.ZERO
                    else -> (h.engineHours - lastInfoRecord.engineHours).coerceAtLeast(RDuration.ZERO)
                }
            }

            // The Canadian formatters take no mile flag, so isMileFormat only affects the other
            // branch.
            if (country.isCanada()) {
                accumulatedOdometerMiles = calcDataCheck(HosDataFormatter.formatAccumulatedWholeVehicleKm(accumKm))
                elapsedEngineTimeStr = calcDataCheck(HosDataFormatter.formatElapsedEngineHoursForCcmta(eldEvtEngineDur))
            } else {
                accumulatedOdometerMiles = calcDataCheck(HosDataFormatter.formatAccumulatedVehicleMiles(accumKm, isMileFormat))
                elapsedEngineTimeStr = calcDataCheck(HosDataFormatter.formatElapsedEngineHoursForFmcsa(eldEvtEngineDur, isMileFormat))
            }
        } else {
            if (country.isCanada()) {
                totalVeichleDistanceStr = calcDataCheck(HosDataFormatter.formatTotalWholeVehicleKm(h.odometerKm))
                totalEngineHoursStr = calcDataCheck(
                    HosDataFormatter.formatTotalEngineHours(h.engineHours, false))
            } else {
                totalVeichleDistanceStr = calcDataCheck(HosDataFormatter.formatTotalVehicleMiles(h.odometerKm, isMileFormat))
                totalEngineHoursStr = calcDataCheck(
                    HosDataFormatter.formatTotalEngineHours(h.engineHours, isMileFormat))
            }
        }
        // Latitude and longitude receive isMile rather than isMileFormat, so power and PC events
        // still pass the mile flag here.
        val latitudeStr = calcDataCheck(HosDataFormatter.formatLatLonValue(h.latitude, isMile, country.isCanada()))
        val longtitudeStr = calcDataCheck(HosDataFormatter.formatLatLonValue(h.longitude, isMile, country.isCanada()))
        val vehicleNumber = calcDataCheck(HosDataFormatter.formatCmvUnitNumber(vehicleName))
        val usernameStr = calcDataCheck(userEmail)
        // Each field's character sum is added into one total before it is folded into a byte.
        val submToDea = calculateEventDataCheck(
            eventCodeStr + eventDateStr + eventTimeStr +
                    accumulatedOdometerMiles + elapsedEngineTimeStr +
                    totalVeichleDistanceStr + totalEngineHoursStr +
                    latitudeStr + longtitudeStr + vehicleNumber + usernameStr
        )
        return submToDea
    }

    /**
     * Adds getDecimalValue for every character, and an empty string gives 0. For example, "1A"
     * gives 1 + 17 = 18.
     */
    fun calcDataCheck(word: String): Int {
        var total = 0
        for (c in word) {
            total += getDecimalValue(c)
        }
        return total
    }

    /**
     * Keeps the low byte, rotates it left 3 bits and xors with 0xC3. For example, 300 → 0x2C →
     * rotated 0x161 → xor 0x1A2 → masked 0xA2.
     */
    private fun calculateEventDataCheck(value: Int): Int {
        val valueByte = (value and 0xFF)
        val rotatedValue = rotateLeft(valueByte, 3)
        return (rotatedValue xor 0xC3) and 0xFF
    }

    /**
     * Same byte folding as the event checksum, but with xor constant 0x96.
     */
    fun calculateLineDataCheck(value: Int): Int {
        val valueByte = (value and 0xFF)
        val rotatedValue = rotateLeft(valueByte, 3)
        return (rotatedValue xor 0x96) and 0xFF
    }

    /**
     * Rotates the high and low bytes of the 16-bit value separately, then rejoins and xors them.
     * Rotation spill above bit 15 is dropped by the final 0xFFFF mask.
     */
    fun calculateFileDataCheck(value: Int): Int {
        val valueByte = (value and 0x0000FFFF)
        val rotatedTopValue = rotateLeft(valueByte ushr 8, 3)
        val rotatedBottomValue = rotateLeft(valueByte and 0xFF, 3)
        val fullRotatedValue = (rotatedTopValue shl 8) or (rotatedBottomValue and 0x000000FF)
        return (fullRotatedValue xor 0x0000969C) and 0x0000FFFF
    }

    // For the checksum, only alphanumeric [A-Z] [a-z] & [0-9] can be consumed. All other values
    // sent as a value of 0
    private fun getDecimalValue(c: Char): Int {
        // Letters are measured from '0' as well, so 'A' is 17 and 'a' is 49, while digits map to
        // 0–9.
        return when {
            c in '0'..'9' -> (c - '0')
            c in 'A'..'Z' -> (c - '0')
            c in 'a'..'z' -> (c - '0')
            else -> 0
        }
    }

    /**
     * Rotates the low byte left. The result can keep bits above bit 7, which each caller removes
     * with its final mask.
     */
    private fun rotateLeft(value: Int, bits: Int): Int {
        return ((value and 0x000000FF) shl bits) or ((value and 0x000000FF) ushr (8 - bits))
    }
}

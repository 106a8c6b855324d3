package com.solnonia.hosrules

import com.solnonia.hosrules.HosAlgTest.at
import com.solnonia.hosrules.HosAlgTest.event
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.algorithm.RHosAlgCan
import com.solnonia.hosrules.algorithm.RHosAlgMex
import com.solnonia.hosrules.algorithm.RHosAlgUsa
import com.solnonia.hosrules.calculations.RGainTimeAt
import com.solnonia.hosrules.calculations.calcGainTimeAt
import com.solnonia.hosrules.extensions.calcCycleDriveRClock
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.KotlinxLocalTime
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.util.RecapHelper
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rule sets beyond HosAlgTest's basics: Canadian deferral and 24-hour rules, cycles, Mexico, recap, gain time. */
class HosRulesTest {
    private fun hist(vararg events: Pair<String, REventType>): List<IRDriverHistory> = events.map { event(it.first, it.second) }

    private fun alg(kind: String, cycle: RCycle, zone: ROperatingZone, h: List<IRDriverHistory>, now: String, cargo: RCargo = RCargo.PROPERTY): RHosAlg {
        val tz = KotlinxTimeZone(TimeZone.UTC)
        val sod = KotlinxLocalTime(LocalDateTime(1970, 1, 1, 0, 0, 0, 0))
        return when (kind) {
            "usa" -> RHosAlgUsa(h, cargo, cycle, emptySet(), emptySet(), HashMap(), zone, tz, sod, false, true, at(now), at(now))
            "can" -> RHosAlgCan(h, cargo, cycle, emptySet(), emptySet(), HashMap(), zone, tz, sod, false, true, at(now), at(now))
            else -> RHosAlgMex(h, cargo, cycle, emptySet(), emptySet(), HashMap(), zone, tz, sod, driverCalcUpdateTs = at(now), currentTime = at(now))
        }
    }

    private val RDuration.minutes get() = millis / 60_000L

    @Test
    fun canadianDeferralAndTwentyFourHoursOff() {
        val now = "2024-03-04T12:00:00Z"
        val alg = alg("can", RCycle.Can70hr7daysSouth, CanSouthZone, hist(
            "2024-03-01T00:00:00Z" to OffDuty, "2024-03-04T01:00:00Z" to OnDuty, "2024-03-04T02:00:00Z" to Driving), now)
        // 1 h off today: 9 h of the 10 still owed, so only 1 h may be deferred to the next day.
        assertEquals(60L, alg.calcCanAllowedOffDutyDeferralHours(at(now)).minutes)
        // On duty since 01:00 after more than 24 h off.
        assertEquals(11 * 60L, alg.calcCanHoursOnDutyWithout24OffDutyHours(at(now)).minutes)
        assertEquals(12 * 60L, alg.calcCanDaysOnDutyWithout24OffDutyHours(at(now)).minutes)
    }

    @Test
    fun cycleLimitsAndCanadianThirtySixHourReset() {
        val h = hist("2024-03-01T00:00:00Z" to OffDuty, "2024-03-04T00:00:00Z" to OnDuty)
        // 24 h on duty against 60 h in 7 days
        assertEquals(36 * 60L, alg("usa", RCycle.US60hr7days, USAZone, h, "2024-03-05T00:00:00Z").calcCycleDutyRClock(at("2024-03-05T00:00:00Z")).left.minutes)
        // Canada cycle 1: 36 h off resets the 70 h, so only the 2 h after it count.
        val now = "2024-03-03T14:00:00Z"
        val can = alg("can", RCycle.Can70hr7daysSouth, CanSouthZone, hist(
            "2024-03-01T00:00:00Z" to OnDuty, "2024-03-02T00:00:00Z" to OffDuty, "2024-03-03T12:00:00Z" to OnDuty), now)
        assertEquals(68 * 60L, can.calcCycleDutyRClock(at(now)).left.minutes)
    }

    @Test
    fun mexicoAllowsFourteenHoursOfDriving() {
        val now = "2024-03-04T11:00:00Z"
        val clock = alg("mex", RCycle.Mexico, MexZone, hist("2024-03-01T00:00:00Z" to OffDuty, "2024-03-04T06:00:00Z" to Driving), now)
            .calcShiftDriveRClock(at(now))
        assertEquals(RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS, clock.drivingRuleType)
        assertEquals(9 * 60L, clock.left.minutes)
    }

    @Test
    fun passengerCargoCountsOnDutyTimeNotTheElapsedShift() {
        val now = "2024-03-04T14:00:00Z"
        val alg = alg("usa", RCycle.US70hr8days, USAZone, hist("2024-03-01T00:00:00Z" to OffDuty, "2024-03-04T06:00:00Z" to OnDuty,
            "2024-03-04T07:00:00Z" to Driving, "2024-03-04T09:00:00Z" to OffDuty, "2024-03-04T12:00:00Z" to Driving), now, RCargo.PASSENGER)
        // 10 h of driving, 4 used
        assertEquals(6 * 60L, alg.calcShiftDriveRClock(at(now)).left.minutes)
        // no driving after 15 h on duty: 5 used, the 3 h off between do not count
        assertEquals(10 * 60L, alg.calcShiftElapsedRClock(at(now), false).left.minutes)
    }

    @Test
    fun albertaBreakAndBritishColumbiaCycleDriving() {
        val now = "2024-03-04T13:00:00Z"
        fun albertaViolation(h: List<IRDriverHistory>) = alg("can", RCycle.Alberta, CanSouthZone, h, now)
            .getCurrentViolations(at(now), false).any { it.drivingRuleType == RDrivingRuleType.ALBERTA_BREAK_HOURS }
        // 7 h of driving without a break passes Alberta's 6 h; a 30 min break starts the count again
        assertTrue(albertaViolation(hist("2024-03-01T00:00:00Z" to OffDuty, "2024-03-04T06:00:00Z" to Driving)))
        assertFalse(albertaViolation(hist("2024-03-01T00:00:00Z" to OffDuty, "2024-03-04T06:00:00Z" to Driving,
            "2024-03-04T10:00:00Z" to OffDuty, "2024-03-04T10:30:00Z" to Driving)))
        // BC logging: 65 h of driving in the cycle, 60 of them used
        val bc = alg("can", RCycle.BritishColumbia, CanSouthZone, hist("2024-02-20T00:00:00Z" to OffDuty, "2024-03-01T00:00:00Z" to Driving), "2024-03-03T12:00:00Z")
        assertEquals(5 * 60L, bc.calcCycleDriveRClock(at("2024-03-03T12:00:00Z")).left.minutes)
    }

    @Test
    fun canadianCycleTwoCountsFourteenDays() {
        val now = "2024-03-04T18:00:00Z"
        // 10 h on duty on each of the last 10 days, with 14 h off between (no 72 h reset)
        val h = (0 until 10).flatMap { d ->
            val day = java.time.LocalDate.parse("2024-02-24").plusDays(d.toLong())
            listOf("${day}T06:00:00Z" to OnDuty, "${day}T16:00:00Z" to OffDuty)
        }
        val clock = alg("can", RCycle.Can120hr14daysSouth, CanSouthZone, hist("2024-02-01T00:00:00Z" to OffDuty, *h.toTypedArray()), now)
            .calcCycleDutyRClock(at(now))
        assertEquals(RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS, clock.drivingRuleType)
        assertEquals(20 * 60L, clock.left.minutes)
    }

    @Test
    fun recapAndGainTimeAfterTheShift() {
        val now = "2024-03-04T18:00:00Z"
        val alg = alg("usa", RCycle.US70hr8days, USAZone, hist(
            "2024-03-01T00:00:00Z" to OffDuty, "2024-03-04T06:00:00Z" to OnDuty, "2024-03-04T16:00:00Z" to OffDuty), now)
        // The shift resets 10 h after going off duty and gives back the full 11 h of driving.
        val gain = alg.calcGainTimeAt(at(now))
        assertEquals(RGainTimeAt.Which.SHIFT_RESET, gain.which)
        assertEquals(at("2024-03-05T02:00:00Z"), gain.`when`)
        assertEquals(11 * 60L, gain.howMuch.minutes)
        // The recap day of the shift: 10 h worked, 60 h of the 70 left.
        val day = RecapHelper.calcCycleRecapData(alg, at(now)).single { it.beginTime == at("2024-03-04T00:00:00Z") }
        assertEquals(10 * 60L, day.totalHoursWorked.minutes)
        assertEquals(60 * 60L, day.totalHoursAvailableToday.minutes)
    }

    @Test
    fun alaskaShiftResetIsEightHoursOffForPassengersAndTenForProperty() {
        val now = "2024-03-04T18:00:00Z"
        val h = hist("2024-03-01T00:00:00Z" to OffDuty, "2024-03-04T06:00:00Z" to OnDuty, "2024-03-04T16:00:00Z" to OffDuty)
        fun resetAt(cycle: RCycle, cargo: RCargo) = alg("usa", cycle, USAZone, h, now, cargo).calcGainTimeAt(at(now)).`when`
        assertEquals(at("2024-03-05T00:00:00Z"), resetAt(RCycle.Alaska80hr8days, RCargo.PASSENGER))
        assertEquals(at("2024-03-05T02:00:00Z"), resetAt(RCycle.Alaska80hr8days, RCargo.PROPERTY))
    }

    @Test
    fun newYorkPassengerShiftResetIsEightHoursOffInBothCycles() {
        val now = "2024-03-04T18:00:00Z"
        val h = hist("2024-03-01T00:00:00Z" to OffDuty, "2024-03-04T06:00:00Z" to OnDuty, "2024-03-04T16:00:00Z" to OffDuty)
        fun resetAt(cycle: RCycle) = alg("usa", cycle, USAZone, h, now, RCargo.PASSENGER).calcGainTimeAt(at(now)).`when`
        assertEquals(at("2024-03-05T00:00:00Z"), resetAt(RCycle.NewYork60hr7days))
        assertEquals(at("2024-03-05T00:00:00Z"), resetAt(RCycle.NewYork70hr8days))
    }

    @Test
    fun fractionWithLeadingZerosIsScaledByItsLength() {
        val format = KotlinxFormatter("yyyy-MM-dd HH:mm:ss.SSSSSS")
        assertEquals(at("2024-03-04T10:00:00.050Z"), format.parseDateTime("2024-03-04 10:00:00.050000"))
    }

    @Test
    fun zoneOffsetWithHoursOnlyOrOneDigitHourIsRead() {
        val format = KotlinxFormatter("yyyy-MM-dd HH:mm:ss z")
        assertEquals(at("2024-03-04T15:00:00Z"), format.parseDateTime("2024-03-04 10:00:00 -05"))
        assertEquals(at("2024-03-04T15:00:00Z"), format.parseDateTime("2024-03-04 10:00:00 GMT-5"))
        assertEquals(at("2024-03-04T04:30:00Z"), format.parseDateTime("2024-03-04 10:00:00 +5:30"))
    }

    @Test
    fun twelveHourPatternReadsTwelveAsNoonOrMidnight() {
        val format = KotlinxFormatter("yyyy-MM-dd hh:mm a")
        assertEquals(at("2024-03-04T12:30:00Z"), format.parseDateTime("2024-03-04 12:30 pm"))
        assertEquals(at("2024-03-04T00:30:00Z"), format.parseDateTime("2024-03-04 12:30 am"))
        assertEquals(at("2024-03-04T15:00:00Z"), format.parseDateTime("2024-03-04 03:00 pm"))
    }
}

/*
 * Builds US and Canadian hours-of-service calculators over short hand-written duty histories in
 * UTC and checks single clocks: time left, rule type and when a violation falls. The helpers turn
 * ISO instants into KotlinxDateTime values and wrap each timestamp and type in an active history
 * row. They construct each calculator with property cargo, a fixed cycle and zone, and empty sets
 * and map. Each test then asks one RHosAlgExtensionsKt extension, called from Java as a static
 * method with the calculator first, for a clock at the calculator's own now.
 */
package com.solnonia.hosrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solnonia.hosrules.algorithm.RHosAlg;
import com.solnonia.hosrules.algorithm.RHosAlgCan;
import com.solnonia.hosrules.algorithm.RHosAlgUsa;
import com.solnonia.hosrules.extensions.RHosAlgExtensionsKt;
import com.solnonia.hosrules.model.CanSouthZone;
import com.solnonia.hosrules.model.Driving;
import com.solnonia.hosrules.model.IRDriverHistory;
import com.solnonia.hosrules.model.OffDuty;
import com.solnonia.hosrules.model.OnDuty;
import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RClock;
import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.RDriverHistory;
import com.solnonia.hosrules.model.RDrivingRuleType;
import com.solnonia.hosrules.model.REventType;
import com.solnonia.hosrules.model.RecordStatus;
import com.solnonia.hosrules.model.USAZone;
import com.solnonia.hosrules.time.KotlinxDateTime;
import com.solnonia.hosrules.time.KotlinxLocalTime;
import com.solnonia.hosrules.time.KotlinxTimeZone;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import kotlinx.datetime.Instant;
import kotlinx.datetime.LocalDateTime;
import kotlinx.datetime.TimeZone;
import org.junit.Test;

/** US and Canadian rules through RHosAlgUsa / RHosAlgCan built as HosAlgFactory.makeHosAlg builds them. */
public class HosAlgTest {
    static final TimeZone UTC = TimeZone.Companion.getUTC();

    /**
     * Parses text such as 2024-03-04T11:30:00Z through java.time to epoch milliseconds and rewraps
     * it as a kotlinx Instant in UTC. Text that Instant.parse rejects throws
     * DateTimeParseException.
     */
    static KotlinxDateTime at(String iso) {
        return new KotlinxDateTime(Instant.Companion.fromEpochMilliseconds(java.time.Instant.parse(iso).toEpochMilli()), UTC);
    }

    /**
     * The id joins the timestamp and the type's strName, so two rows share an id only when both
     * match. Every row is created Active.
     */
    static RDriverHistory event(String iso, REventType type) {
        return new RDriverHistory(iso + type.strName, null, null, null, null, null, null, RDuration.ZERO,
                at(iso), type, "", RecordStatus.Active);
    }

    /**
     * Uses the US 70 h/8 day cycle, USAZone, a UTC zone and a midnight local time. The last two
     * arguments both take now.
     */
    static RHosAlg usa(List<IRDriverHistory> history, String now) {
        return new RHosAlgUsa(history, RCargo.PROPERTY, RCycle.US70hr8days, Collections.emptySet(),
                Collections.emptySet(), new HashMap<>(), USAZone.INSTANCE, new KotlinxTimeZone(UTC),
                new KotlinxLocalTime(new LocalDateTime(1970, 1, 1, 0, 0, 0, 0)), false, true, at(now), at(now));
    }

    /**
     * Same construction for Canada, with the southern 70 h/7 day cycle and CanSouthZone.
     */
    static RHosAlg can(List<IRDriverHistory> history, String now) {
        return new RHosAlgCan(history, RCargo.PROPERTY, RCycle.Can70hr7daysSouth, Collections.emptySet(),
                Collections.emptySet(), new HashMap<>(), CanSouthZone.INSTANCE, new KotlinxTimeZone(UTC),
                new KotlinxLocalTime(new LocalDateTime(1970, 1, 1, 0, 0, 0, 0)), false, true, at(now), at(now));
    }

    /**
     * Copies the rows into a mutable list in the order given. Every test lists them oldest first.
     */
    static List<IRDriverHistory> history(RDriverHistory... events) {
        List<IRDriverHistory> list = new ArrayList<>();
        Collections.addAll(list, events);
        return list;
    }

    /**
     * Integer division by 60 000 gives whole minutes and drops any remainder, so the expectations
     * are written as hours times 60.
     */
    static long hours(RDuration d) {
        return d.getMillis() / 60_000L;
    }

    @Test
    public void shiftDriveClockCountsDownAndViolatesAfterElevenHours() {
        // Driving runs from 06:30 to now at 11:30, which is 5 h of 11 and leaves 6 h. The
        // violation therefore falls at 11:30 + 6 h = 17:30.
        List<IRDriverHistory> h = history(
                event("2024-03-01T00:00:00Z", OffDuty.INSTANCE),
                event("2024-03-04T06:00:00Z", OnDuty.INSTANCE),
                event("2024-03-04T06:30:00Z", Driving.INSTANCE));
        RHosAlg alg = usa(h, "2024-03-04T11:30:00Z");

        RClock clock = RHosAlgExtensionsKt.calcShiftDriveRClock(alg, at("2024-03-04T11:30:00Z"));
        assertEquals(RDrivingRuleType.SHIFT_DRIVE_HOURS, clock.getDrivingRuleType());
        assertEquals(6 * 60, hours(clock.getLeft()));
        assertNotNull(clock.getVio());
        assertEquals(at("2024-03-04T17:30:00Z"), clock.getVioTs());
    }

    @Test
    public void shiftElapsedClockViolatesFourteenHoursAfterTheShiftBegan() {
        // Driving since 06:00 with now at 10:00: 4 h of the 14 h window have passed, leaving 10 h.
        // The violation falls at 06:00 + 14 h = 20:00.
        List<IRDriverHistory> h = history(
                event("2024-03-01T00:00:00Z", OffDuty.INSTANCE),
                event("2024-03-04T06:00:00Z", Driving.INSTANCE));
        RHosAlg alg = usa(h, "2024-03-04T10:00:00Z");

        RClock clock = RHosAlgExtensionsKt.calcShiftElapsedRClock(alg, at("2024-03-04T10:00:00Z"), true);
        assertEquals(10 * 60, hours(clock.getLeft()));
        assertEquals(at("2024-03-04T20:00:00Z"), clock.getVioTs());
    }

    @Test
    public void thirtyMinuteBreakRestartsTheUsBreakClock() {
        // Driving 06:00 to 10:00, off for 30 min, then driving from 10:30 until now at 12:30.
        List<IRDriverHistory> h = history(
                event("2024-03-01T00:00:00Z", OffDuty.INSTANCE),
                event("2024-03-04T06:00:00Z", Driving.INSTANCE),
                event("2024-03-04T10:00:00Z", OffDuty.INSTANCE),
                event("2024-03-04T10:30:00Z", Driving.INSTANCE));
        RHosAlg alg = usa(h, "2024-03-04T12:30:00Z");

        RClock clock = RHosAlgExtensionsKt.calcUntilUsa30MinuteBreakRClock(alg, at("2024-03-04T12:30:00Z"));
        // 8 h allowed, 2 h driven since the break
        assertEquals(6 * 60, hours(clock.getLeft()));
    }

    @Test
    public void thirtyFourHoursOffResetsTheUsCycle() {
        // On duty from Mar 1 00:00 to Mar 3 12:00 (60 h), then off until Mar 4 22:00, exactly 34
        // h, then on duty up to now.
        List<IRDriverHistory> h = history(
                event("2024-03-01T00:00:00Z", OnDuty.INSTANCE),
                event("2024-03-03T12:00:00Z", OffDuty.INSTANCE),
                event("2024-03-04T22:00:00Z", OnDuty.INSTANCE));
        RHosAlg alg = usa(h, "2024-03-05T00:00:00Z");

        RClock clock = RHosAlgExtensionsKt.calcCycleDutyRClock(alg, at("2024-03-05T00:00:00Z"));
        // only the 2 h after the 34 h off count against 70 h
        assertEquals(68 * 60, hours(clock.getLeft()));
    }

    @Test
    public void canadianDailyDriveStopsAtThirteenHours() {
        // Driving from 05:00 to now at 17:00 is 12 h of the 13, so 60 min remain and the violation
        // lands at 18:00.
        List<IRDriverHistory> h = history(
                event("2024-03-01T00:00:00Z", OffDuty.INSTANCE),
                event("2024-03-04T05:00:00Z", Driving.INSTANCE));
        RHosAlg alg = can(h, "2024-03-04T17:00:00Z");

        RClock clock = RHosAlgExtensionsKt.calcDailyDriveRClock(alg, at("2024-03-04T17:00:00Z"));
        assertEquals(RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS, clock.getDrivingRuleType());
        assertEquals(60, hours(clock.getLeft()));
        assertNotNull(clock.getVio());
        assertEquals(at("2024-03-04T18:00:00Z"), clock.getVioTs());
    }
}

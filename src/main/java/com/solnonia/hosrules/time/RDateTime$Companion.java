package com.solnonia.hosrules.time;

import java.util.concurrent.atomic.AtomicReference;

import kotlinx.datetime.Instant;
import kotlinx.datetime.ConvertersKt;
import kotlinx.datetime.LocalDateTime;
import kotlinx.datetime.TimeZone;
import kotlinx.datetime.TimeZoneKt;

public final class RDateTime$Companion {
    public static final RDateTime$Companion INSTANCE = new RDateTime$Companion();
    public static final KotlinxDateTime MAX_DATE_TIME;
    public static final KotlinxDateTime EPOCH;

    static {
        AtomicReference defaultTimeZoneId = KotlinxTimeZone.atomDefaultTimeZoneId;
        TimeZone timeZone = KotlinxTimeZone.Companion.getDefault().getInner();
        KotlinxTimeZone kotlinxTimeZone = new KotlinxTimeZone(timeZone);
        // Midnight on 1 January 2500 in the default zone at class load is turned into a fixed
        // instant. Later changes to the default zone don't move it.
        Instant instant = TimeZoneKt.toInstant(new LocalDateTime(2500, 1, 1, 0, 0, 0, 0), timeZone);
        KotlinxDateTime localDateTime = new KotlinxDateTime(instant, timeZone);
        MAX_DATE_TIME = localDateTime;
        // EPOCH is instant zero, tagged with the default zone as read again here.
        Instant instant2 = Instant.Companion.fromEpochMilliseconds(0L);
        TimeZone epochTimeZone = KotlinxTimeZone.Companion.getDefault().getInner();
        KotlinxDateTime kotlinxDateTime = new KotlinxDateTime(instant2, epochTimeZone);
        EPOCH = kotlinxDateTime;
    }

    /**
     * Each call pairs the current instant with the default zone as read at that moment.
     */
    public static KotlinxDateTime now() {
        java.time.Instant instant = java.time.Instant.now();
        Instant currentInstant = ConvertersKt.toKotlinInstant(instant);
        AtomicReference defaultTimeZoneId = KotlinxTimeZone.atomDefaultTimeZoneId;
        TimeZone timeZone = KotlinxTimeZone.Companion.getDefault().getInner();
        return new KotlinxDateTime(currentInstant, timeZone);
    }
}

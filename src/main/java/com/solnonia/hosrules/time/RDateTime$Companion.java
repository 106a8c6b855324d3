package com.solnonia.hosrules.time;

import com.google.android.gms.internal.measurement.zzak$_CC;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.ResultKt;

import kotlinx.datetime.Instant;
import kotlinx.datetime.Instant$Companion;
import kotlinx.datetime.LocalDateTime;
import kotlinx.datetime.TimeZone;

import org.bouncycastle.util.Pack;

public final class RDateTime$Companion {
    public static final RDateTime$Companion INSTANCE = new RDateTime$Companion();
    public static final KotlinxDateTime MAX_DATE_TIME;
    public static final KotlinxDateTime EPOCH;

    static {
        AtomicReference defaultTimeZoneId = KotlinxTimeZone.atomDefaultTimeZoneId;
        TimeZone timeZone = Pack.getDefault().inner;
        KotlinxTimeZone kotlinxTimeZone = new KotlinxTimeZone(timeZone);
        // Midnight on 1 January 2500 in the default zone at class load is turned into a fixed
        // instant. Later changes to the default zone don't move it.
        Instant instant = ResultKt.toInstant(new LocalDateTime(2500, 1, 1, 0, 0, 0, 0), timeZone);
        KotlinxDateTime localDateTime = new KotlinxDateTime(instant, timeZone);
        MAX_DATE_TIME = localDateTime;
        // EPOCH is instant zero, tagged with the default zone as read again here.
        Instant instant2 = Instant$Companion.fromEpochMilliseconds(0L);
        TimeZone epochTimeZone = Pack.getDefault().inner;
        KotlinxDateTime kotlinxDateTime = new KotlinxDateTime(instant2, epochTimeZone);
        EPOCH = kotlinxDateTime;
    }

    /**
     * Each call pairs the current instant with the default zone as read at that moment.
     */
    public static KotlinxDateTime now() {
        j$.time.Instant instant = zzak$_CC.m("instant(...)");
        Instant currentInstant = new Instant(instant);
        AtomicReference defaultTimeZoneId = KotlinxTimeZone.atomDefaultTimeZoneId;
        TimeZone timeZone = Pack.getDefault().inner;
        return new KotlinxDateTime(currentInstant, timeZone);
    }
}

package com.solnonia.hosrules.time;

import com.soywiz.klock.TimezoneOffset;

import kotlinx.datetime.TimeZone;

public abstract class RTimeZoneKt {
    /**
     * Goes through a zone-id string; TimeZone.of throws if that id is unrecognised.
     */
    public static final TimeZone toKotlinx_F_BDzSU(double offset) {
        TimeZone.Companion companion = TimeZone.Companion;
        String zoneId = TimezoneOffset.getTimeZone_impl(offset);
        return companion.of(zoneId);
    }
}

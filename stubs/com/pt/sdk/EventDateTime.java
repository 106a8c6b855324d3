package com.pt.sdk;

/**
 * Stand-in for the PacificTrack SDK's event time: date as yyyyMMdd and time as HHmmss, as the
 * tracker sends them.
 */
public class EventDateTime {
    public final String date;
    public final String time;

    public EventDateTime(String date, String time) {
        this.date = date == null ? "" : date;
        this.time = time == null ? "" : time;
    }

    /** yyyyMMddHHmmss, the form acknowledgements echo. */
    public String toDateString() {
        return date + time;
    }
}

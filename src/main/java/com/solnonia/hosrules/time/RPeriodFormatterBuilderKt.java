package com.solnonia.hosrules.time;

public abstract class RPeriodFormatterBuilderKt {
    public static final RPeriodFormatterBuilder PeriodFormatterBuilder() {
        // Each call returns a new builder, so callers never share formatter state.
        return new KotlinxPeriodFormatterBuilder(0, 0, null, null, 15, null);
    }
}

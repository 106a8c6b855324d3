package com.solnonia.hosrules.model;

public final class CanAdlHoursOption1 extends CanAdlHours {
    /**
     * Shares first code 23 with CanAdlHoursOption2; second code 1 distinguishes it.
     */
    public static final CanAdlHoursOption1 INSTANCE = new CanAdlHoursOption1(23, 1, "CanAdlHoursOption1");

    public CanAdlHoursOption1(int i, int i2, String str) {
        super(i, i2, str);
    }
}

package com.solnonia.hosrules.model;

public final class CanAdlHoursOption2 extends CanAdlHours {
    /**
     * Shares first code 23 with CanAdlHoursOption1; second code 2 distinguishes it.
     */
    public static final CanAdlHoursOption2 INSTANCE = new CanAdlHoursOption2(23, 2, "CanAdlHoursOption2");

    public CanAdlHoursOption2(int i, int i2, String str) {
        super(i, i2, str);
    }
}

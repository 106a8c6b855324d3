package com.solnonia.hosrules.model;

public final class CanOffDutyDeferDay1 extends Deferral {
    /**
     * Single shared instance; code 20 with 1, matching enum value Day1.
     */
    public static final CanOffDutyDeferDay1 INSTANCE = new CanOffDutyDeferDay1(20, 1, "CanOffDutyDeferDay1");

    public CanOffDutyDeferDay1(int i, int i2, String str) {
        super(i, i2, str);
    }
}

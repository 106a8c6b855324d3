package com.solnonia.hosrules.model;

public final class CanOffDutyDeferDay2 extends Deferral {
    /**
     * Single shared instance; code 20 with 2, matching enum value Day2.
     */
    public static final CanOffDutyDeferDay2 INSTANCE = new CanOffDutyDeferDay2(20, 2, "CanOffDutyDeferDay2");

    public CanOffDutyDeferDay2(int i, int i2, String str) {
        super(i, i2, str);
    }
}

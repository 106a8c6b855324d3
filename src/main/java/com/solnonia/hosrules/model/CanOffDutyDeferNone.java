package com.solnonia.hosrules.model;

public final class CanOffDutyDeferNone extends Deferral {
    /**
     * Single shared instance; code 20 with 0, matching enum value None.
     */
    public static final CanOffDutyDeferNone INSTANCE = new CanOffDutyDeferNone(20, 0, "CanOffDutyDeferNone");

    public CanOffDutyDeferNone(int i, int i2, String str) {
        super(i, i2, str);
    }
}

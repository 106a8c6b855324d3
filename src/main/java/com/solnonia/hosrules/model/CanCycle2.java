package com.solnonia.hosrules.model;

public final class CanCycle2 extends CanCycle {
    /**
     * Shares first code 21 with CanCycle1; second code 2 distinguishes it.
     */
    public static final CanCycle2 INSTANCE = new CanCycle2(21, 2, "CanCycle2");

    public CanCycle2(int i, int i2, String str) {
        super(i, i2, str);
    }
}

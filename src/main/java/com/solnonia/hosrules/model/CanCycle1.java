package com.solnonia.hosrules.model;

public final class CanCycle1 extends CanCycle {
    /**
     * Shares first code 21 with CanCycle2; second code 1 distinguishes it.
     */
    public static final CanCycle1 INSTANCE = new CanCycle1(21, 1, "CanCycle1");

    public CanCycle1(int i, int i2, String str) {
        super(i, i2, str);
    }
}

package com.solnonia.hosrules.model;

public final class Certify extends REventType {
    /**
     * Single shared instance coded 4 and 9, directly under REventType.
     */
    public static final Certify INSTANCE = new Certify(4, 9, "Certify");

    public Certify(int i, int i2, String str) {
        super(i, i2, str);
    }
}

package com.solnonia.hosrules.model;

public final class AgriculturalOperations extends SpecialEvents {
    /**
     * Single shared instance of SpecialEvents with codes 10 and 1.
     */
    public static final AgriculturalOperations INSTANCE = new AgriculturalOperations(10, 1, "AgriculturalOperations");

    public AgriculturalOperations(int i, int i2, String str) {
        super(i, i2, str);
    }
}

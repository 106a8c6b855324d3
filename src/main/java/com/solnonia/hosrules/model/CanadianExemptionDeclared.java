package com.solnonia.hosrules.model;

public final class CanadianExemptionDeclared extends Internal {
    /**
     * Single shared instance; its pair (11, 69) is unique among Internal types.
     */
    public static final CanadianExemptionDeclared INSTANCE = new CanadianExemptionDeclared(11, 69, "CanadianExemptionDeclared");

    public CanadianExemptionDeclared(int i, int i2, String str) {
        super(i, i2, str);
    }
}

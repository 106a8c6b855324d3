package com.solnonia.hosrules.model;

public final class DiagOtherClear extends DiagnosticClear {
    /**
     * Shares ordinal 4 with the other clears; code '6' matches DiagOther.
     */
    public static final DiagOtherClear INSTANCE = new DiagOtherClear("DiagOtherClear", 4, '6');

    public DiagOtherClear(String name, int ordinal, char code) {
        super(name, ordinal, code);
    }
}

package com.solnonia.hosrules.model;

public final class DiagMissingClear extends DiagnosticClear {
    /**
     * Shares ordinal 4 with the other clears; code '3' matches DiagMissing.
     */
    public static final DiagMissingClear INSTANCE = new DiagMissingClear("DiagMissingClear", 4, '3');

    public DiagMissingClear(String name, int ordinal, char code) {
        super(name, ordinal, code);
    }
}

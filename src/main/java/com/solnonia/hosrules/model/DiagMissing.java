package com.solnonia.hosrules.model;

public final class DiagMissing extends Diagnostic {
    /**
     * Shares ordinal 3 with the other diagnostics; code '3' pairs it with DiagMissingClear.
     */
    public static final DiagMissing INSTANCE = new DiagMissing("DiagMissing", 3, '3');

    public DiagMissing(String name, int ordinal, char code) {
        super(name, ordinal, code);
    }
}

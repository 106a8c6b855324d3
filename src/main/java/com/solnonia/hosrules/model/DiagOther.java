package com.solnonia.hosrules.model;

public final class DiagOther extends Diagnostic {
    /**
     * Shares ordinal 3 with the other diagnostics; code '6' pairs it with DiagOtherClear.
     */
    public static final DiagOther INSTANCE = new DiagOther("DiagOther", 3, '6');

    public DiagOther(String name, int ordinal, char code) {
        super(name, ordinal, code);
    }
}

package com.solnonia.hosrules.model;

public final class DiagSync extends Diagnostic {
    /**
     * Shares ordinal 3 with the other diagnostics; code '2' pairs it with DiagSyncClear.
     */
    public static final DiagSync INSTANCE = new DiagSync("DiagSync", 3, '2');

    public DiagSync(String name, int ordinal, char code) {
        super(name, ordinal, code);
    }
}

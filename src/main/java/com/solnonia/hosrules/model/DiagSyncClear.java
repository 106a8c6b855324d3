package com.solnonia.hosrules.model;

public final class DiagSyncClear extends DiagnosticClear {
    /**
     * Shares ordinal 4 with the other clears; code '2' matches DiagSync.
     */
    public static final DiagSyncClear INSTANCE = new DiagSyncClear("DiagSyncClear", 4, '2');

    public DiagSyncClear(String name, int ordinal, char code) {
        super(name, ordinal, code);
    }
}

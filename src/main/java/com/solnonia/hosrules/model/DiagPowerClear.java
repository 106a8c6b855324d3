package com.solnonia.hosrules.model;

public final class DiagPowerClear extends DiagnosticClear {
    /**
     * Shares ordinal 4 with the other clears; code '1' matches DiagPower.
     */
    public static final DiagPowerClear INSTANCE = new DiagPowerClear("DiagPowerClear", 4, '1');

    public DiagPowerClear(String name, int ordinal, char code) {
        super(name, ordinal, code);
    }
}

package com.solnonia.hosrules.model;

public final class DiagPower extends Diagnostic {
    /**
     * Shares ordinal 3 with the other diagnostics; code '1' pairs it with DiagPowerClear.
     */
    public static final DiagPower INSTANCE = new DiagPower("DiagPower", 3, '1');

    public DiagPower(String name, int ordinal, char code) {
        super(name, ordinal, code);
    }
}

package com.solnonia.hosrules.model;

/**
 * Lookup table from an RStateCountry ordinal to a dense 1-based case number, used for switching
 * over the constants.
 */
public abstract class RStateCountry$WhenMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Sized to all constants. Any constant not assigned below keeps 0, which matches no case.
        int[] mapping = new int[RStateCountry.values().length];
        // Each assignment has its own guard, so a constant absent at run time skips only its own
        // entry and does not stop class initialisation.
        try {
            mapping[RStateCountry.AL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.CA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.FL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.IL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.MD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.MA.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.MI.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.MN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.NC.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.ND.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.NH.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.NY.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.PA.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.SC.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.TN.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.TX.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.VT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.VA.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[RStateCountry.WI.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}

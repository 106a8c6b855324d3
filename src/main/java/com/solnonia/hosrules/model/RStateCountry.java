/*
 * Maps each state, province or territory code to its full name and country, and resolves a subset
 * of US states to an intrastate RCycle. Text lookup goes through Companion.from, which compares
 * constant names, while getStateCode strips the MEX_ prefix for output, so the two are not
 * inverses for Mexican states. Intrastate support takes two steps: IntrastateCases.BY_ORDINAL
 * turns an ordinal into a case number, then getCycleForState turns that number into a name prefix
 * and scans RCycle constant names for it. hasIntrastateRules reads the same table, so both methods
 * agree on which states have cycles.
 */
package com.solnonia.hosrules.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.text.StringsKt;

/**
 * US states and territories, Canadian provinces and territories, and Mexican states, each with the
 * country it belongs to.
 */
public enum RStateCountry {
    /**
     * Declaration order fixes each ordinal, which IntrastateCases indexes and values() scans; the
     * table is filled by constant rather than by position, so reordering constants changes
     * ordinals but not any result.
     */
    AL("Alabama", RCountry.USA),
    AK("Alaska", RCountry.USA),
    AZ("Arizona", RCountry.USA),
    AR("Arkansas", RCountry.USA),
    CA("California", RCountry.USA),
    CO("Colorado", RCountry.USA),
    CT("Connecticut", RCountry.USA),
    DE("Delaware", RCountry.USA),
    DC("District of Columbia", RCountry.USA),
    FL("Florida", RCountry.USA),
    GA("Georgia", RCountry.USA),
    HI("Hawaii", RCountry.USA),
    ID("Idaho", RCountry.USA),
    IL("Illinois", RCountry.USA),
    IN("Indiana", RCountry.USA),
    IA("Iowa", RCountry.USA),
    KS("Kansas", RCountry.USA),
    KY("Kentucky", RCountry.USA),
    LA("Louisiana", RCountry.USA),
    ME("Maine", RCountry.USA),
    MD("Maryland", RCountry.USA),
    MA("Massachusetts", RCountry.USA),
    MI("Michigan", RCountry.USA),
    MN("Minnesota", RCountry.USA),
    MS("Mississippi", RCountry.USA),
    MO("Missouri", RCountry.USA),
    MT("Montana", RCountry.USA),
    NE("Nebraska", RCountry.USA),
    NV("Nevada", RCountry.USA),
    NH("New Hampshire", RCountry.USA),
    NJ("New Jersey", RCountry.USA),
    NM("New Mexico", RCountry.USA),
    NY("New York", RCountry.USA),
    NC("North Carolina", RCountry.USA),
    ND("North Dakota", RCountry.USA),
    OH("Ohio", RCountry.USA),
    OK("Oklahoma", RCountry.USA),
    OR("Oregon", RCountry.USA),
    PA("Pennsylvania", RCountry.USA),
    RI("Rhode Island", RCountry.USA),
    SC("South Carolina", RCountry.USA),
    SD("South Dakota", RCountry.USA),
    TN("Tennessee", RCountry.USA),
    TX("Texas", RCountry.USA),
    UT("Utah", RCountry.USA),
    VT("Vermont", RCountry.USA),
    VA("Virginia", RCountry.USA),
    WA("Washington", RCountry.USA),
    WV("West Virginia", RCountry.USA),
    WI("Wisconsin", RCountry.USA),
    WY("Wyoming", RCountry.USA),
    AS("American Samoa", RCountry.USA),
    GU("Guam", RCountry.USA),
    MP("Northern Mariana Islands", RCountry.USA),
    PR("Puerto Rico", RCountry.USA),
    VI("Virgin Islands", RCountry.USA),
    AB("Alberta", RCountry.Canada),
    BC("British Columbia", RCountry.Canada),
    MB("Manitoba", RCountry.Canada),
    NB("New Brunswick", RCountry.Canada),
    NL("Newfoundland and Labrador", RCountry.Canada),
    NS("Nova Scotia", RCountry.Canada),
    NT("Northwest Territories", RCountry.Canada),
    NU("Nunavut", RCountry.Canada),
    ON("Ontario", RCountry.Canada),
    PE("Prince Edward Island", RCountry.Canada),
    QC("Quebec", RCountry.Canada),
    SK("Saskatchewan", RCountry.Canada),
    YT("Yukon", RCountry.Canada),
    /**
     * The MEX_ prefix keeps Mexican constants apart from US and Canadian constants with the same
     * letters: MEX_NL and NL both exist, and getStateCode returns "NL" for each of them.
     */
    MEX_AG("Aguascalientes", RCountry.Mexico),
    MEX_BN("Baja California", RCountry.Mexico),
    MEX_BS("Baja California Sur", RCountry.Mexico),
    MEX_CP("Campeche", RCountry.Mexico),
    MEX_CS("Chiapas", RCountry.Mexico),
    MEX_CH("Chihuahua", RCountry.Mexico),
    MEX_CI("Coahuila", RCountry.Mexico),
    MEX_CL("Colima", RCountry.Mexico),
    MEX_DF("Ciudad de Mexico", RCountry.Mexico),
    MEX_DG("Durango", RCountry.Mexico),
    MEX_GJ("Guanajuato", RCountry.Mexico),
    MEX_GE("Guerrero", RCountry.Mexico),
    MEX_HD("Hidalgo", RCountry.Mexico),
    MEX_JA("Jalisco", RCountry.Mexico),
    MEX_MX("Estado de Mexico", RCountry.Mexico),
    MEX_MC("Michoacan", RCountry.Mexico),
    MEX_MR("Morelos", RCountry.Mexico),
    MEX_NA("Nayarit", RCountry.Mexico),
    MEX_NL("Nuevo Leon", RCountry.Mexico),
    MEX_OA("Oaxaca", RCountry.Mexico),
    MEX_PU("Puebla", RCountry.Mexico),
    MEX_QE("Queretaro", RCountry.Mexico),
    MEX_QI("Quintana Roo", RCountry.Mexico),
    MEX_SL("San Luis Potosi", RCountry.Mexico),
    MEX_SI("Sinaloa", RCountry.Mexico),
    MEX_SO("Sonora", RCountry.Mexico),
    MEX_TB("Tabasco", RCountry.Mexico),
    MEX_TA("Tamaulipas", RCountry.Mexico),
    MEX_TL("Tlaxcala", RCountry.Mexico),
    MEX_VC("Veracruz", RCountry.Mexico),
    MEX_YU("Yucatan", RCountry.Mexico),
    MEX_ZA("Zacatecas", RCountry.Mexico);

    /**
     * Built once from values() when the class loads; getEntries hands back this same object on
     * every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Single shared instance; the static from on the enum forwards to it.
     */
    public static final Companion Companion = new Companion();
    private final String stateName;
    private final RCountry country;

    /**
     * Name and country are fixed per constant and are never reassigned after construction.
     */
    RStateCountry(String stateName, RCountry country) {
        this.stateName = stateName;
        this.country = country;
    }

    public final String getStateName() {
        return this.stateName;
    }

    public final RCountry getCountry() {
        return this.country;
    }

    /** The postal code: the constant's name, without the MEX_ prefix of the Mexican states. */
    public final String getStateCode() {
        // Four is the length of "MEX_": MEX_AG gives "AG", while AL comes back unchanged as "AL".
        return name().startsWith("MEX_") ? name().substring(4) : name();
    }

    /**
     * Matches constant names, not postal codes or state names: "ca" finds CA, "AG" finds nothing,
     * and "mex_ag" finds MEX_AG.
     */
    public static RStateCountry from(String country) {
        return Companion.from(country);
    }

    /** Whether the state has intrastate cycles: one of the states getCycleForState maps. */
    public final boolean hasIntrastateRules() {
        // AL has entry 1, so this is true; AK keeps 0, so it is false. No RCycle is checked here,
        // so getCycleForState can still return null for a state where this is true.
        return IntrastateCases.BY_ORDINAL[ordinal()] != 0;
    }

    /**
     * The state's intrastate cycle with the given number of days, or null when the state has none.
     */
    public final RCycle getCycleForState(int cycleDays) {
        String prefix;
        // Case numbers come from IntrastateCases; a state without an entry reads 0, falls to
        // default and returns null before RCycle is scanned.
        switch (IntrastateCases.BY_ORDINAL[ordinal()]) {
            case 1:
                prefix = "Alabama";
                break;
            case 2:
                prefix = "California";
                break;
            case 3:
                prefix = "Florida";
                break;
            case 4:
                prefix = "Illinois";
                break;
            case 5:
                prefix = "Maryland";
                break;
            case 6:
                prefix = "Massachusetts";
                break;
            case 7:
                prefix = "Michigan";
                break;
            case 8:
                prefix = "Minnesota";
                break;
            case 9:
                // These prefixes are compared with RCycle constant names, not with stateName, so
                // the two-word states drop the space here.
                prefix = "NorthCarolina";
                break;
            case 10:
                prefix = "NorthDakota";
                break;
            case 11:
                prefix = "NewHampshire";
                break;
            case 12:
                prefix = "NewYork";
                break;
            case 13:
                prefix = "Pennsylvania";
                break;
            case 14:
                prefix = "SouthCarolina";
                break;
            case 15:
                prefix = "Tennessee";
                break;
            case 16:
                prefix = "Texas";
                break;
            case 17:
                prefix = "Vermont";
                break;
            case 18:
                prefix = "Virginia";
                break;
            case 19:
                prefix = "Wisconsin";
                break;
            default:
                return null;
        }
        // Scans RCycle in declaration order and returns the first constant whose name has both the
        // state prefix and the day suffix. For CA with cycleDays 8, the switch picks case 2, and
        // the scan looks for a name starting "California" and ending "hr8days".
        for (RCycle cycle : RCycle.values()) {
            if (cycle.name().startsWith(prefix) && cycle.name().endsWith("hr" + cycleDays + "days")) {
                return cycle;
            }
        }
        // A state with intrastate rules still gets null when no RCycle name carries the requested
        // day count.
        return null;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public static final class Companion {
        /**
         * Case-insensitive lookup by constant name. Null input or no match returns null rather than
         * throwing.
         */
        public static RStateCountry from(String country) {
            RStateCountry rStateCountry;
            // Null input skips the scan and falls through to the final return null.
            if (country != null) {
                RStateCountry[] countries = RStateCountry.values();
                int length = countries.length;
                int i = 0;
                while (true) {
                    // Reaching the end without a match leaves the result null.
                    if (i >= length) {
                        rStateCountry = null;
                        break;
                    }
                    rStateCountry = countries[i];
                    // Case-insensitive match on the enum constant name
                    if (StringsKt.equals(rStateCountry.name(), country, true)) {
                        // Constant names are all upper case and distinct, so ignoring case still
                        // allows at most one match, and the loop can stop at the first.
                        break;
                    }
                    i++;
                }
                if ( rStateCountry == null) {
                    return null;
                }
                return rStateCountry;
            }
            return null;
        }
    }

    /**
     * Lookup table from an RStateCountry ordinal to a dense 1-based case number, used for switching
     * over the constants.
     */
    public abstract static class IntrastateCases {
        /**
         * Indexed by ordinal; 0 means no intrastate rules, and 1 to 19 are the case numbers
         * getCycleForState switches on.
         */
        public static final int[] BY_ORDINAL;

        static {
            // Sized to all constants. Any constant not assigned below keeps 0, which matches no case.
            int[] mapping = new int[RStateCountry.values().length];
            // Each assignment has its own guard, so a constant absent at run time skips only its own
            // entry and does not stop class initialisation.
            try {
                // Each number here must match a case in getCycleForState's switch; adding a state
                // needs both an entry here and a case there with its RCycle name prefix.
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
            // Published only after every entry is written, so hasIntrastateRules and
            // getCycleForState never read a partly filled table.
            BY_ORDINAL = mapping;
        }
    }
}

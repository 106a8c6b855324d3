/*
 * Lists the hours-of-service exceptions a driver can declare and groups them into fixed sets per
 * jurisdiction. Each exception carries a short summary, a regulation citation and a longer
 * description. getExceptionsForCycle maps a duty cycle to one of those sets by testing the cycle
 * in a fixed order. parseException turns a comma-separated list of constant names back into enum
 * values. The sets are built once in the companion object, so changes to the base sets carry over:
 * the state and Mexico sets extend the US set, and the northern Canadian set shrinks the southern
 * one.
 */
package com.solnonia.hosrules.model

/**
 * The three strings are display and citation text only. parseException matches the constant name,
 * not summary, so renaming a constant changes which stored lists can be read back.
 */
enum class RHosException(val summary: String, val regulation: String, val description: String) {
    AdverseDrivingConditions("Adverse Driving Conditions", "395.1(b)(1)", "2 Hour Driving Extension for Adverse Driving Conditions"),
    Agricultural("Agricultural Operations", "395.1(k)", "No logs for Agricultural Operations"),
    Asphalt30MinOnDutyBreak("30 Minute OnDuty Break", "FR Vol83No18", "30 Minute OnDuty break for Asphalt drivers"),
    DriverSalesPerson("Driver-Salesperson", "395.1(c)", "Driver-salesperson whose total driving time does not exceed 40 hours in any period of 7 consecutive days"),
    DrivingWindow16Hour("16 Hour Work Shift", "395.1(o)", "16 Hour Work Shift Once Per Week"),
    EmergencyConditions("Emergency Conditions", "395.1(b)(2)", "Relief from All Driving Rules for Emergency Conditions"),
    HazMatInAttendanceBreak("HazMat In-attendance Break", "395.1(q)", "30 Minute in-attendance break for HazMat drivers"),
    HiRail("Hi-rail Vehicle", "395.1(w)", "Hi-rail 2 hour travel exclusion"),
    NotCmv("Not-CMV", "", "No Logs for Non Commercial Motor Vehicle"),
    OilFieldOperations("Oilfield Operations", "395.1(d)", "Oilfield Operations with 24 hour restart"),
    OversizeLoads("Oversize/Overweight Loads", "395.3(a)(3)(ii)", "30 Minute Break Exemption for Oversize/Overweight Loads"),
    PetroleumNoBreak("Petroleum Haulers No Break", "FR Vol83No68", "30 Minute Break Exemption for Petroleum Tank Drivers"),
    ShortHaulNoBreak("Short-haul No Break", "395.1(e)(1)","30 Minute Break Exemption for Short-haul Drivers (14 hour shift)"),
    ShortHaul12HourNoBreak("Short-haul No Break (14 hour shift)", "395.1(e)(1)","30 Minute Break Exemption for Short-haul Drivers (14 hour shift)"),
    ShortHaulNoLog("Short-haul CDL No Logs", "395.1(e)(1)", "No Logs for CDL Short-haul Drivers operating within 100 air miles (12 hour shift)"),
    ShortHaulReadyMixed("Short-haul Non CDL/Ready-Mixed Concrete", "395.1(e)(2)", "No Logs for Short-haul Asphalt, Ready-Mixed Concrete Drivers, or Non-CDL-Drivers operating within 150 air miles (14 hour shift)"),
    StateOfEmergency("State of Emergency", "390.23", "Relief from Driving rules for State of Emergency"),
    TransportOfBeesOrLivestock("Transport of Commercial Bees, Livestock", "395.1(u,v)", "30 Minute Break Exemption for Commercial Bees and Livestock haulers"),
    TwentyFourHourRestart("24 Hour Restart", "395.1(l,m)", "24 Hour Restart for Construction, Groundwater well-drilling"),
    UtilityServiceVehicle("Utility Service Vehicle", "395.1(n)", "Relief from All Driving Rules for Utility Service Vehicles"),

    // +++++ California Exceptions +++++
    CaliforniaTankDriver("California Tank Drivers", "13 CCR 1212.5(a)", "California flammable tank drivers may drive 10 hours within a work shift"),

    // +++++ Michigan Exceptions +++++
    MichiganSeasonalConstruction("Michigan Seasonal Construction", "", "Michigan seasonal construction 70/80 and may drive 12 hours within a 16 hour shift"),

    // +++++ Minnesota Exceptions +++++
    MinnesotaConstruction("Minnesota Construction Equipment", "221.025 (8)", "No Logs for Construction Equipment operating within 50-mile radius"),

    // ++++ Canadian Exceptions ++++
    Can14DayFertilizer("Canadian Fertilizer Exemption", "", "Canadian Fertilizer Exemption Declared"),
    CanAdverseDrivingConditions("Adverse Conditions", "76(2,3)", "2 Hour Driving Extension for Adverse Driving Conditions"),
    CanEmergencyConditions("Emergency Conditions", "76(1)", "Relief from All Driving Rules for Emergency Conditions"),
    CanFerry("Ferry Crossing More than 5 hours", "17", "Ferry Crossing More than 5 hours"),
    CanLocalNoLog("No Logs", "81", "No logs for drivers operating within 160km of home terminal"),
    CanSpecialPermit("2 Hour Driving Extension Permit", "62", "2 Hour Driving Extension Special Permit"),
    CanOilWellServicePermit("Oil Well Service Permit", "63", "Oil Well Service Permit"),
    AbReducedRestOption("Reduced Rest Option", "5(4)", "Reduce the required 8 hours of rest to no less than 4 hours once a week"),

    // ++++ Ontario Exceptions ++++
    OntarioSpecialVehicleOperations("Ontario Operational Use Exemption", "555/06 (3)", "Exempts drivers from HOS rules when operating specific vehicles for farming, emergency, municipal, or crane-related activities."),
    OntarioVolunteerFireFighters("Ontario Volunteer Firefighters Exemption", "555/06 (3.1)", "2 hour exemption for volunteer firefighters"),

    // ++++ México Exceptions ++++
    MexPassengerAndTourismServices("Direct Passenger And Tourism Services", "", "30 Minute Break Exemption for Direct Passenger And Tourism Services, required rest to no less than 4 hours");

    companion object {
        /**
         * Base set of 20 US federal exceptions. The California, Michigan, Minnesota and Mexico
         * sets are derived from it, so an entry added here reaches all of them.
         */
        val usaExceptions = setOf(
            Asphalt30MinOnDutyBreak,
            AdverseDrivingConditions,
            Agricultural,
            DriverSalesPerson,
            DrivingWindow16Hour,
            EmergencyConditions,
            HazMatInAttendanceBreak,
            HiRail,
            NotCmv,
            OilFieldOperations,
            OversizeLoads,
            PetroleumNoBreak,
            StateOfEmergency,
            ShortHaulNoBreak,
            ShortHaul12HourNoBreak,
            ShortHaulNoLog,
            ShortHaulReadyMixed,
            TransportOfBeesOrLivestock,
            TwentyFourHourRestart,
            UtilityServiceVehicle
        )

        /**
         * Set plus an element yields a new read-only set, here with 21 members: the 20 US ones and
         * CaliforniaTankDriver. usaExceptions itself is left unchanged.
         */
        val californiaExceptions = usaExceptions + CaliforniaTankDriver

        val michiganExceptions = usaExceptions + MichiganSeasonalConstruction

        val minnesotaExceptions = usaExceptions + MinnesotaConstruction

        val canSouthExceptions = setOf(
            CanAdverseDrivingConditions,
            CanEmergencyConditions,
            Can14DayFertilizer,
            CanFerry,
            CanLocalNoLog,
            CanOilWellServicePermit,
            CanSpecialPermit,
            OntarioVolunteerFireFighters,
            OntarioSpecialVehicleOperations
        )

        /**
         * Holds the same 9 entries as canSouthExceptions minus the fertilizer exemption, giving 8.
         */
        val canNorthExceptions = canSouthExceptions - Can14DayFertilizer

        /**
         * Alberta stands apart with only 4 entries, and AbReducedRestOption appears in no other
         * set.
         */
        val canAlbertaExceptions = setOf(
            AbReducedRestOption,
            CanAdverseDrivingConditions,
            CanEmergencyConditions,
            CanLocalNoLog
        )

        /**
         * Private to the companion object, and unlike the jurisdiction sets above it combines US
         * and Canadian constants.
         */
        private val hos3CargoPropertyExceptions = setOf(
            CanAdverseDrivingConditions,
            AdverseDrivingConditions,
            OilFieldOperations,
            DrivingWindow16Hour,
            MichiganSeasonalConstruction,
            ShortHaulNoLog,
            OversizeLoads,
            TransportOfBeesOrLivestock
        )

        private val hos3CargoPassengerExceptions = setOf(
            AdverseDrivingConditions
        )

        /**
         * Has 21 members: the US set plus MexPassengerAndTourismServices.
         */
        val mexicoExceptions = usaExceptions + MexPassengerAndTourismServices

        /** The exceptions a driver may declare under [cycle]: the set of its country, province or state. */
        fun getExceptionsForCycle(cycle: RCycle): Set<RHosException> = when {
            // A when without a subject takes the first true branch, so Alberta is tested before
            // isCanNorth and isCanada, and isCanNorth before isCanada. Reordering could hand a
            // cycle the wrong set if it satisfies more than one test.
            cycle == RCycle.Alberta -> canAlbertaExceptions
            cycle.isCanNorth -> canNorthExceptions
            cycle.isCanada -> canSouthExceptions
            cycle.isMexico -> mexicoExceptions
            // Only these named state cycles get a state set. Any other cycle that is not Canadian
            // or Mexican falls to the else branch and receives usaExceptions.
            cycle == RCycle.California80hr8days || cycle == RCycle.California112hr8days -> californiaExceptions
            cycle == RCycle.Michigan70hr8days || cycle == RCycle.Michigan60hr7days -> michiganExceptions
            cycle == RCycle.Minnesota70hr8days || cycle == RCycle.Minnesota60hr7days -> minnesotaExceptions
            else -> usaExceptions
        }

        // Parses a comma-separated list of exception names, skipping unknown entries
        fun parseException(s: String): List<RHosException> {
            // Empty input gives an empty list straight away.
            if (s.isEmpty()) return listOf()
            // Splits on commas and trims each piece, so "HiRail, Agricultural" yields [HiRail,
            // Agricultural]. The result is a list, so order and duplicates are kept:
            // "HiRail,HiRail" gives two entries.
            return s.split(",").mapNotNull { str ->
                try {
                    // valueOf matches the exact constant name including case, so "hirail" or the
                    // summary text "Hi-rail Vehicle" does not match.
                    RHosException.valueOf(str.trim())
                } catch (e: Exception) {
                    // An unmatched name makes valueOf throw IllegalArgumentException. Returning
                    // null lets mapNotNull drop it, so "Agricultural,Bogus" gives just
                    // [Agricultural].
                    null
                }
            }
        }
    }
}

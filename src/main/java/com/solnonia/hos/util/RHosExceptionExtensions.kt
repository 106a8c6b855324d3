/*
 * Maps hours-of-service rule exceptions to country groups and to the localized summary,
 * description and regulation texts shown for them. It also converts sets of them to and from a
 * comma-separated string. Two distinct fixed sets, a US one and a Canadian one, drive the
 * filtering extensions. Each filter copies the receiver and subtracts the other country's set, so
 * entries listed in neither set pass through every filter. Text lookup goes through one exhaustive
 * when over RHosException that reads three string resources per entry from the Context passed in,
 * and the top-level functions at the end expose that lookup outside the object.
 */
package com.solnonia.hos.util

import android.content.Context
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.RHosException

object RHosExceptionExtensions {

    /**
     * Twenty exceptions treated as the US group; mexicoExceptions points at this same set and
     * canExceptions() subtracts it. CaliforniaTankDriver, MichiganSeasonalConstruction,
     * MinnesotaConstruction, AbReducedRestOption and MexPassengerAndTourismServices appear in
     * neither this set nor the Canadian one, so no filter below ever removes them.
     */
    @JvmField
    val usaExceptions = setOf(
        RHosException.Asphalt30MinOnDutyBreak,
        RHosException.AdverseDrivingConditions,
        RHosException.Agricultural,
        RHosException.DriverSalesPerson,
        RHosException.DrivingWindow16Hour,
        RHosException.EmergencyConditions,
        RHosException.HazMatInAttendanceBreak,
        RHosException.HiRail,
        RHosException.NotCmv,
        RHosException.OilFieldOperations,
        RHosException.OversizeLoads,
        RHosException.PetroleumNoBreak,
        RHosException.StateOfEmergency,
        RHosException.ShortHaulNoBreak,
        RHosException.ShortHaul12HourNoBreak,
        RHosException.ShortHaulNoLog,
        RHosException.ShortHaulReadyMixed,
        RHosException.TransportOfBeesOrLivestock,
        RHosException.TwentyFourHourRestart,
        RHosException.UtilityServiceVehicle
    )

    /**
     * Nine exceptions treated as the Canadian group, including the two Ontario entries;
     * usaExceptions() and mexExceptions() subtract this set. It shares no entry with the US set,
     * so an exception belongs to at most one group.
     */
    @JvmField
    val canExceptions = setOf(
        RHosException.CanAdverseDrivingConditions,
        RHosException.CanEmergencyConditions,
        RHosException.Can14DayFertilizer,
        RHosException.CanFerry,
        RHosException.CanLocalNoLog,
        RHosException.CanOilWellServicePermit,
        RHosException.CanSpecialPermit,
        RHosException.OntarioSpecialVehicleOperations,
        RHosException.OntarioVolunteerFireFighters
    )

    // Mexico uses the same exception set as the USA
    @JvmField
    val mexicoExceptions = usaExceptions

    /**
     * Keeps everything in the receiver that is not in the US set, working on a copy so the
     * receiver is left as it was; the second removal takes nothing more while mexicoExceptions is
     * the US set. Example: {HiRail, CanFerry, MinnesotaConstruction} gives {CanFerry,
     * MinnesotaConstruction}, since only HiRail is a US entry.
     */
    @JvmStatic
    fun Set<RHosException>.canExceptions(): Set<RHosException> {
        return this.toMutableSet().apply {
            removeAll(usaExceptions)
            removeAll(mexicoExceptions)
        }
    }

    /**
     * Keeps everything in the receiver that is not in the Canadian set, so state-level and other
     * unlisted entries stay. Example: {HiRail, CanFerry, CaliforniaTankDriver} gives {HiRail,
     * CaliforniaTankDriver}; an empty receiver gives an empty set.
     */
    @JvmStatic
    fun Set<RHosException>.usaExceptions(): Set<RHosException> {
        return this.toMutableSet().apply {
            removeAll(canExceptions)
        }
    }

    /**
     * Removes only the Canadian set, exactly as usaExceptions() does, so both return the same
     * result for a given receiver; for example, {NotCmv, CanLocalNoLog} gives {NotCmv}.
     */
    @JvmStatic
    fun Set<RHosException>.mexExceptions(): Set<RHosException> {
        return this.toMutableSet().apply {
            removeAll(canExceptions)
        }
    }

    /** The form the screens call: RHosExceptionExtensions.getInfo(exception, context). */
    @JvmStatic
    @JvmName("infoOf")
    fun getInfo(exception: RHosException, context: Context): HosExceptionInfo = exception.getInfo(context)

    /**
     * Builds the display texts for one exception from its summary, description and regulation
     * string resources, read through the given Context so the language follows that Context's
     * resources. Java sees this extension as a static getInfo(RHosException, Context), the same
     * signature the two-argument wrapper above would have, which is why that wrapper is renamed
     * infoOf.
     */
    @JvmStatic
    fun RHosException.getInfo(context: Context): HosExceptionInfo {
        // The when is an expression with no else branch, so it must cover every RHosException
        // value; adding a value without a branch here stops the build.
        return when (this) {
            RHosException.StateOfEmergency -> {
                val summary = context.getString(R.string.StateOfEmergency_summary)
                val description = context.getString(R.string.StateOfEmergency_desc)
                val regulation = context.getString(R.string.StateOfEmergency_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.AdverseDrivingConditions -> {
                val summary = context.getString(R.string.AdverseDrivingConditions_summary)
                val description = context.getString(R.string.AdverseDrivingConditions_desc)
                val regulation = context.getString(R.string.AdverseDrivingConditions_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.EmergencyConditions -> {
                val summary = context.getString(R.string.EmergencyConditions_summary)
                val description = context.getString(R.string.EmergencyConditions_desc)
                val regulation = context.getString(R.string.EmergencyConditions_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.DriverSalesPerson -> {
                val summary = context.getString(R.string.DriverSalesPerson_summary)
                val description = context.getString(R.string.DriverSalesPerson_desc)
                val regulation = context.getString(R.string.DriverSalesPerson_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.OilFieldOperations -> {
                val summary = context.getString(R.string.OilFieldOperations_summary)
                val description = context.getString(R.string.OilFieldOperations_desc)
                val regulation = context.getString(R.string.OilFieldOperations_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            // Both short-haul no-break variants share one set of texts, so this info alone cannot
            // tell them apart.
            RHosException.ShortHaulNoBreak,
            RHosException.ShortHaul12HourNoBreak -> {
                val summary = context.getString(R.string.ShortHaulNoBreak_summary)
                val description = context.getString(R.string.ShortHaulNoBreak_desc)
                val regulation = context.getString(R.string.ShortHaulNoBreak_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.ShortHaulNoLog -> {
                val summary = context.getString(R.string.ShortHaulNoLog_summary)
                val description = context.getString(R.string.ShortHaulNoLog_desc)
                val regulation = context.getString(R.string.ShortHaulNoLog_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.ShortHaulReadyMixed -> {
                val summary = context.getString(R.string.ShortHaulReadyMixed_summary)
                val description = context.getString(R.string.ShortHaulReadyMixed_desc)
                val regulation = context.getString(R.string.ShortHaulReadyMixed_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.Agricultural -> {
                val summary = context.getString(R.string.Agricultural_summary)
                val description = context.getString(R.string.Agricultural_desc)
                val regulation = context.getString(R.string.Agricultural_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.TwentyFourHourRestart -> {
                val summary = context.getString(R.string.TwentyFourHourRestart_summary)
                val description = context.getString(R.string.TwentyFourHourRestart_desc)
                val regulation = context.getString(R.string.TwentyFourHourRestart_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.UtilityServiceVehicle -> {
                val summary = context.getString(R.string.UtilityServiceVehicle_summary)
                val description = context.getString(R.string.UtilityServiceVehicle_desc)
                val regulation = context.getString(R.string.UtilityServiceVehicle_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.DrivingWindow16Hour -> {
                val summary = context.getString(R.string.DrivingWindow16Hour_summary)
                val description = context.getString(R.string.DrivingWindow16Hour_desc)
                val regulation = context.getString(R.string.DrivingWindow16Hour_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.HazMatInAttendanceBreak -> {
                val summary = context.getString(R.string.HazMatInAttendanceBreak_summary)
                val description = context.getString(R.string.HazMatInAttendanceBreak_desc)
                val regulation = context.getString(R.string.HazMatInAttendanceBreak_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.TransportOfBeesOrLivestock -> {
                val summary = context.getString(R.string.TransportOfBeesOrLivestock_summary)
                val description = context.getString(R.string.TransportOfBeesOrLivestock_desc)
                val regulation = context.getString(R.string.TransportOfBeesOrLivestock_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.Asphalt30MinOnDutyBreak -> {
                val summary = context.getString(R.string.Asphalt30MinOnDutyBreak_summary)
                val description = context.getString(R.string.Asphalt30MinOnDutyBreak_desc)
                val regulation = context.getString(R.string.Asphalt30MinOnDutyBreak_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.HiRail -> {
                val summary = context.getString(R.string.HiRail_summary)
                val description = context.getString(R.string.HiRail_desc)
                val regulation = context.getString(R.string.HiRail_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.OversizeLoads -> {
                val summary = context.getString(R.string.OversizeLoads_summary)
                val description = context.getString(R.string.OversizeLoads_desc)
                val regulation = context.getString(R.string.OversizeLoads_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.PetroleumNoBreak -> {
                val summary = context.getString(R.string.PetroleumNoBreak_summary)
                val description = context.getString(R.string.PetroleumNoBreak_desc)
                val regulation = context.getString(R.string.PetroleumNoBreak_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.CaliforniaTankDriver -> {
                val summary = context.getString(R.string.CaliforniaTankDriver_summary)
                val description = context.getString(R.string.CaliforniaTankDriver_desc)
                val regulation = context.getString(R.string.CaliforniaTankDriver_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            // This entry, NotCmv and MexPassengerAndTourismServices take their regulation from
            // R.string.empty_string instead of a regulation resource of their own, so screens
            // showing the regulation field get that shared text for all three.
            RHosException.MichiganSeasonalConstruction -> {
                val summary = context.getString(R.string.MichiganSeasonalConstruction_summary)
                val description = context.getString(R.string.MichiganSeasonalConstruction_desc)
                val regulation = context.getString(R.string.empty_string)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.MinnesotaConstruction -> {
                val summary = context.getString(R.string.MinnesotaConstruction_summary)
                val description = context.getString(R.string.MinnesotaConstruction_desc)
                val regulation = context.getString(R.string.MinnesotaConstruction_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.NotCmv -> {
                val summary = context.getString(R.string.NotCmv_summary)
                val description = context.getString(R.string.NotCmv_desc)
                val regulation = context.getString(R.string.empty_string)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.CanFerry -> {
                val summary = context.getString(R.string.CanFerry_summary)
                val description = context.getString(R.string.CanFerry_desc)
                val regulation = context.getString(R.string.CanFerry_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            // The resource keys in this branch do not follow the entry's own name, so they have to
            // be matched by hand when resources are renamed.
            RHosException.Can14DayFertilizer -> {
                val summary = context.getString(R.string.CanFertilizer_summary)
                val description = context.getString(R.string.CanFertiizer_desc)
                val regulation = context.getString(R.string.CanFertilizer_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.CanSpecialPermit -> {
                val summary = context.getString(R.string.CanSpecialPermit_summary)
                val description = context.getString(R.string.CanSpecialPermit_desc)
                val regulation = context.getString(R.string.CanSpecialPermit_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.CanOilWellServicePermit -> {
                val summary = context.getString(R.string.CanOilWellServicePermit_summary)
                val description = context.getString(R.string.CanOilWellServicePermit_desc)
                val regulation = context.getString(R.string.CanOilWellServicePermit_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.CanEmergencyConditions -> {
                val summary = context.getString(R.string.CanEmergencyConditions_summary)
                val description = context.getString(R.string.CanEmergencyConditions_desc)
                val regulation = context.getString(R.string.CanEmergencyConditions_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.CanAdverseDrivingConditions -> {
                val summary = context.getString(R.string.CanAdverseDrivingConditions_summary)
                val description = context.getString(R.string.CanAdverseDrivingConditions_desc)
                val regulation = context.getString(R.string.CanAdverseDrivingConditions_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.CanLocalNoLog -> {
                val summary = context.getString(R.string.CanLocalNoLog_summary)
                val description = context.getString(R.string.CanLocalNoLog_desc)
                val regulation = context.getString(R.string.CanLocalNoLog_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            // Listed in neither country set, so every filter above keeps it, yet it still needs
            // its own texts here.
            RHosException.AbReducedRestOption -> {
                val summary = context.getString(R.string.AbReducedRestOption_summary)
                val description = context.getString(R.string.AbReducedRestOption_desc)
                val regulation = context.getString(R.string.AbReducedRestOption_reg)
                HosExceptionInfo(summary, description, regulation)

            }

            RHosException.OntarioSpecialVehicleOperations -> {
                val summary = context.getString(R.string.OntarioSpecialVehicleOperations_summary)
                val description = context.getString(R.string.OntarioSpecialVehicleOperations_desc)
                val regulation = context.getString(R.string.OntarioSpecialVehicleOperations_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            RHosException.OntarioVolunteerFireFighters -> {
                val summary = context.getString(R.string.OntarioVolunteerFireFighters_summary)
                val description = context.getString(R.string.OntarioVolunteerFireFighters_desc)
                val regulation = context.getString(R.string.OntarioVolunteerFireFighters_reg)
                HosExceptionInfo(summary, description, regulation)
            }

            // Although Mexico-specific by its texts, it is in no set, so mexExceptions(),
            // usaExceptions() and canExceptions() all keep it.
            RHosException.MexPassengerAndTourismServices -> {
                val summary = context.getString(R.string.MexPassengerAndTourismServices_summary)
                val description = context.getString(R.string.MexPassengerAndTourismServices_desc)
                val regulation = context.getString(R.string.empty_string)
                HosExceptionInfo(summary, description, regulation)
            }
        }
    }

    // Parses a comma-separated list of exception names; unknown names are skipped
    @JvmStatic
    fun parseException(exceptions: String?): Set<RHosException> {
        // Null and empty input return before any splitting; a blank string such as " " goes on,
        // splits into one unknown name and also ends as an empty set.
        if (exceptions.isNullOrEmpty()) return emptySet()

        // Splits on bare commas with no trimming, so names must match exactly.
        // "HiRail,Bogus,HiRail" becomes {HiRail}, because Bogus fails the lookup and the duplicate
        // collapses in toSet. "HiRail, NotCmv" keeps only HiRail, since " NotCmv" carries a
        // leading space.
        return exceptions.split(",").mapNotNull {
            // An unknown name makes valueOf throw; the catch turns that into null so mapNotNull
            // drops the name instead of failing the whole parse.
            try {
                RHosException.valueOf(it)
            } catch (e: Exception) {
                null
            }
        }.toSet()
    }

    /**
     * Null and an empty set both give an empty string, which parseException reads back as an empty
     * set. Elements are written with toString in the set's iteration order, so the text parses
     * back to the same set only while toString yields the entry name.
     */
    @JvmStatic
    fun writeException(exceptions: Set<RHosException>?): String {
        return exceptions?.joinToString(",") ?: ""
    }

    /**
     * Value holder returned by getInfo; as a data class it compares by its three texts, so entries
     * sharing resources, such as the short-haul pair, give equal instances.
     */
    data class HosExceptionInfo(
        val summary: String,
        val description: String,
        val regulation: String,
    )
}

/**
 * The exceptions' summaries, in set order, joined by the separator.
 */
fun Set<RHosException>.summaryJoinString(context: Context, separator: String): String =
    with(RHosExceptionExtensions) { joinToString(separator) { it.getInfo(context).summary } }

/** The exception's summary, description and regulation texts, as imported from com.solnonia.hos.util. */
fun RHosException.getInfo(context: Context): RHosExceptionExtensions.HosExceptionInfo =
    RHosExceptionExtensions.getInfo(this, context)

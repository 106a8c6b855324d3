/*
 * Maps hours-of-service event types to their display string resources and turns stored English
 * remark text into localized sentences. The private labelDesc lookup pairs a label resource with a
 * description resource, and label and description each read one half of that pair. getDescription
 * chooses between getSpecialTranslation, the raw remark content and the static description
 * resource. getSpecialTranslation finds known English phrases in a remark and fills localized
 * templates with the text that follows them. The remaining extensions sort event types into
 * groups, map some driving modes to a base duty status, and give alternate string names for some
 * event types and operating zones.
 */
package com.solnonia.hos.util

import android.content.Context

import com.solnonia.hosrules.extensions.isAgriculturalOperations
import com.solnonia.hosrules.extensions.isCertificationType
import com.solnonia.hosrules.extensions.isExcludeDriveTime
import com.solnonia.hosrules.extensions.isInterType
import com.solnonia.hosrules.extensions.isLoginOrLogout
import com.solnonia.hosrules.extensions.isParsableString
import com.solnonia.hosrules.extensions.isPersonalConveyance
import com.solnonia.hosrules.extensions.isPowerType
import com.solnonia.hosrules.extensions.isStateOfEmergency
import com.solnonia.hosrules.extensions.isYardMoves
import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.CanAdlHoursOption1
import com.solnonia.hosrules.model.CanAdlHoursOption2
import com.solnonia.hosrules.model.CanCycle
import com.solnonia.hosrules.model.CanCycle1
import com.solnonia.hosrules.model.CanCycle2
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.CanadianExemptionDeclared
import com.solnonia.hosrules.model.CargoSecurement
import com.solnonia.hosrules.model.CarrierInformationChanged
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.ClearPC
import com.solnonia.hosrules.model.ClearYM
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.DataTransferMonitoring
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagMissingClear
import com.solnonia.hosrules.model.DiagOther
import com.solnonia.hosrules.model.DiagOtherClear
import com.solnonia.hosrules.model.DiagPower
import com.solnonia.hosrules.model.DiagPowerClear
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.DiagSyncClear
import com.solnonia.hosrules.model.DiagTransfer
import com.solnonia.hosrules.model.DiagTransferClear
import com.solnonia.hosrules.model.DiagUnidentified
import com.solnonia.hosrules.model.DiagUnidentifiedClear
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldIdentifier
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.hosrules.model.ErodsFileTransfer
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.GpsNoFix
import com.solnonia.hosrules.model.HOSExemptBegin
import com.solnonia.hosrules.model.HOSExemptEnd
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.model.HazMatEndBreak
import com.solnonia.hosrules.model.Inter
import com.solnonia.hosrules.model.InterRP
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.Internal
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.MalOther
import com.solnonia.hosrules.model.MalOtherClear
import com.solnonia.hosrules.model.MalPos
import com.solnonia.hosrules.model.MalPosClear
import com.solnonia.hosrules.model.MalPower
import com.solnonia.hosrules.model.MalPowerClear
import com.solnonia.hosrules.model.MalRecord
import com.solnonia.hosrules.model.MalRecordClear
import com.solnonia.hosrules.model.MalSync
import com.solnonia.hosrules.model.MalSyncClear
import com.solnonia.hosrules.model.MalTime
import com.solnonia.hosrules.model.MalTimeClear
import com.solnonia.hosrules.model.MalTransfer
import com.solnonia.hosrules.model.MalTransferClear
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.model.OperatingZoneChanged
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PaperLogMode
import com.solnonia.hosrules.model.PassengerSeatMovingVehicleBegin
import com.solnonia.hosrules.model.PassengerSeatMovingVehicleEnd
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOff
import com.solnonia.hosrules.model.PowerOffRP
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.ShippingDocChanged
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.SleeperBerthPairingDisabled
import com.solnonia.hosrules.model.SleeperBerthPairingEnabled
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.hosrules.model.SwitchUnlistedTrailer
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.model.SyncEngine
import com.solnonia.hosrules.model.TabletNotCharging
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.UnconfirmedDataTransfer
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusConnectedRemark
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.VbusDisconnectedRemark
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.evvivan.R
import com.solnonia.vtlib.events.remark.EldAuthenticationRemarkEvent

/**
 * Returns (label resource id, description resource id) for an event type. Branches are tested from
 * top to bottom and the first match wins, so a type that matches more than one `is` check takes
 * the earlier pair. Any type not listed gets empty_string for both halves. VbusConnected and
 * VbusConnectedRemark share one pair, and so do the two disconnected types. The property is
 * private, so other code reaches it only through label and description.
 */
private val REventType.labelDesc: Pair<Int, Int>
    get() {
        // Each branch uses `is`, so a subtype of a listed type also matches that branch.
        return when (this) {
            is OffDuty -> Pair(R.string.OffDuty_label, R.string.empty_string)
            is Sleeper -> Pair(R.string.Sleeper_label, R.string.empty_string)
            is Driving -> Pair(R.string.Driving_label, R.string.empty_string)
            is OnDuty -> Pair(R.string.OnDuty_label, R.string.empty_string)
            is WaitingAtSite -> Pair(R.string.WaitingAtSite_label, R.string.empty_string)

            is Inter -> Pair(R.string.Inter_label, R.string.Inter_desc)
            is InterRP -> Pair(R.string.InterRP_label, R.string.InterRP_desc)

            is PersonalConveyance -> Pair(R.string.PersonalConveyance_label, R.string.empty_string)
            is ClearPC -> Pair(R.string.ClearPC_label, R.string.ClearPC_desc)

            is YardMoves -> Pair(R.string.YardMoves_label, R.string.scd_yard_moves_label)
            is ClearYM -> Pair(R.string.ClearYM_label, R.string.ClearYM_desc)

            is Certify -> Pair(R.string.Certify_label, R.string.Certify_label)

            is Login -> Pair(R.string.Eld_Login_label, R.string.empty_string)
            is Logout -> Pair(R.string.Eld_Logout_label, R.string.empty_string)

            is PowerOn -> Pair(R.string.PowerOn_label, R.string.PowerOn_desc)
            is PowerOnRP -> Pair(R.string.PowerOnRP_label, R.string.PowerOnRP_desc)
            is PowerOff -> Pair(R.string.PowerOff_label, R.string.PowerOff_desc)
            is PowerOffRP -> Pair(R.string.PowerOffRP_label, R.string.PowerOffRP_desc)

            is MalPower -> Pair(R.string.MalPower_label, R.string.MalPower_desc)
            is MalSync -> Pair(R.string.MalSync_label, R.string.MalSync_desc)
            is MalTime -> Pair(R.string.MalTime_label, R.string.MalTime_desc)
            is MalPos -> Pair(R.string.MalPos_label, R.string.MalPos_desc)
            is MalRecord -> Pair(R.string.MalRecord_label, R.string.MalRecord_desc)
            is MalTransfer -> Pair(R.string.MalTransfer_label, R.string.MalTransfer_desc)
            is MalOther -> Pair(R.string.MalOther_label, R.string.MalOther_desc)
            is MalPowerClear -> Pair(R.string.MalPowerClear_label, R.string.MalPowerClear_desc)
            is MalSyncClear -> Pair(R.string.MalSyncClear_label, R.string.MalSyncClear_desc)
            is MalTimeClear -> Pair(R.string.MalTimeClear_label, R.string.MalTimeClear_desc)
            is MalPosClear -> Pair(R.string.MalPosClear_label, R.string.MalPosClear_desc)
            is MalRecordClear -> Pair(R.string.MalRecordClear_label, R.string.MalRecordClear_desc)
            is MalTransferClear -> Pair(
                R.string.MalTransferClear_label,
                R.string.MalTransferClear_desc
            )

            is MalOtherClear -> Pair(R.string.MalOtherClear_label, R.string.MalOtherClear_desc)

            is DiagPower -> Pair(R.string.DiagPower_label, R.string.DiagPower_desc)
            is DiagSync -> Pair(R.string.DiagSync_label, R.string.DiagSync_desc)
            is DiagMissing -> Pair(R.string.DiagMissing_label, R.string.DiagMissing_desc)
            is DiagTransfer -> Pair(R.string.DiagTransfer_label, R.string.DiagTransfer_desc)
            is DiagUnidentified -> Pair(
                R.string.DiagUnidentified_label,
                R.string.DiagUnidentified_desc
            )

            is DiagOther -> Pair(R.string.DiagOther_label, R.string.DiagOther_desc)

            is DiagPowerClear -> Pair(R.string.DiagPowerClear_label, R.string.DiagPowerClear_desc)
            is DiagSyncClear -> Pair(R.string.DiagSyncClear_label, R.string.DiagSyncClear_desc)
            is DiagMissingClear -> Pair(
                R.string.DiagMissingClear_label,
                R.string.DiagMissingClear_desc
            )

            is DiagTransferClear -> Pair(
                R.string.DiagTransferClear_label,
                R.string.DiagTransferClear_desc
            )

            is DiagUnidentifiedClear -> Pair(
                R.string.DiagUnidentifiedClear_label, R.string.DiagUnidentifiedClear_desc
            )

            is DiagOtherClear -> Pair(
                R.string.DiagOtherClear_label,
                R.string.DiagOtherClear_label
            )

            is GpsNoFix -> Pair(R.string.GpsNoFix_label, R.string.GpsNoFix_desc)
            is TabletNotCharging -> Pair(
                R.string.TabletNotCharging_label,
                R.string.TabletNotCharging_desc
            )

            is SyncEngine -> Pair(R.string.SyncEngine_label, R.string.SyncEngine_desc)
            is DataTransferMonitoring -> Pair(
                R.string.DTMonitoring_label, R.string.DTMonitoring_desc
            )

            is UnconfirmedDataTransfer -> Pair(
                R.string.UnconfirmedDataTransfer_label,
                R.string.UnconfirmedDataTransfer_desc
            )

            is CanOffDutyDeferNone -> Pair(R.string.CanOffDutyDeferNone_label, R.string.CanOffDutyDeferNone)
            is CanOffDutyDeferDay1 ->  Pair(R.string.CanOffDutyDeferDay1_label,R.string.CanOffDutyDeferDay1)
            is CanOffDutyDeferDay2 ->  Pair(R.string.CanOffDutyDeferDay2_label,R.string.CanOffDutyDeferDay2)

            is CanCycle1 -> Pair(R.string.Cycle1, R.string.CanCycle1)
            is CanCycle2 -> Pair(R.string.Cycle2, R.string.CanCycle2)

            is CanSouthZone -> Pair(R.string.CanS, R.string.CanSouthZone)
            is CanNorthZone -> Pair(R.string.CanN, R.string.CanNorthZone)
            is USAZone -> Pair(R.string.USA, R.string.usa)
            is MexZone -> Pair(R.string.Mex, R.string.mex)

            is CanAdlHoursOption1 -> Pair(R.string.CanAdlHoursOption1_label, R.string.CanAdlHoursOption1_desc)
            is CanAdlHoursOption2 -> Pair(R.string.CanAdlHoursOption2_label, R.string.CanAdlHoursOption2_desc)



            // remark event types
            is AgriculturalOperations -> Pair(
                R.string.AgriculturalOperations_label, R.string.AgriculturalOperations_desc
            )

            is ExcludeDriveTime -> Pair(
                R.string.ExcludeDriveTime_label, R.string.ExcludeDriveTime_desc
            )

            is StateOfEmergency -> Pair(
                R.string.StateOfEmergency_label, R.string.StateOfEmergency_desc
            )
            is Remark -> Pair(R.string.Remark_label, R.string.empty_string)
            is AddedException -> Pair(R.string.Exception_label, R.string.added_exception_note)
            is AsphaltBeginBreak -> Pair(
                R.string.Asphalt_Break, R.string.beginning_asphalt_remark_note
            )

            is AsphaltEndBreak -> Pair(
                R.string.Asphalt_End_Break, R.string.ending_asphalt_remark_note
            )

            is AssumeRoleAsActiveDriver -> Pair(
                R.string.assuming_rol_active_driver, R.string.assuming_rol_active_desc
            )

            is BorderCrossing -> Pair(
                R.string.Border_Crossing_label, R.string.bordercrossing_remark_note
            )

            is CanadianExemptionDeclared -> Pair(
                R.string.CanadianExemptionDeclared_label, R.string.CanadianExemptionDeclared_desc
            )

            is CargoSecurement -> Pair(
                R.string.Cargo_label, R.string.cargo_securement_remark_note
            )

            is CarrierInformationChanged -> Pair(
                R.string.Carrier_Changed_label, R.string.carrier_info_change_remark_note
            )
            is CycleChanged -> Pair(R.string.CycleChanged_label,R.string.CycleChanged_desc)
            is CoDriverAdded -> Pair(R.string.CoDriverAdded_label,R.string.empty_string)
            is CoDriverRemoved -> Pair(R.string.CoDriverRemoved_label, R.string.empty_string)
            is DvirCompleted -> Pair(
                R.string.Dvir_Complete_label, R.string.dvir_completion_note
            )

            is EldAuthentication -> Pair(R.string.eld_authenticate_note, R.string.empty_string)
            is EldUnAuthentication -> Pair(R.string.eld_unauthenticate_note, R.string.empty_string)
            is EldIdentifier -> Pair(R.string.eld_identifier, R.string.empty_string)

            is ErodsFileTransfer -> Pair(
                R.string.ErodsFileTransfer_label,
                R.string.ErodsFileTransfer_desc
            )

            is HazMatBeginBreak -> Pair(
                R.string.HazMat_Break_label, R.string.beginning_hazmat_remark_note
            )

            is HazMatEndBreak -> Pair(
                R.string.HazMat_End_Break_label, R.string.ending_hazmat_remark_note
            )

            is HOSExemptBegin -> Pair(
                R.string.HOSExemptBegin_label, R.string.HOSExemptBegin_desc
            )

            is HOSExemptEnd -> Pair(
                R.string.HOSExemptEnd_label, R.string.HOSExemptEnd_desc
            )

            is OffRoad -> Pair(R.string.OffRoad_label, R.string.off_road_remark_note)
            is OnRoad -> Pair(R.string.OnRoad_label, R.string.on_road_remark_note)

            is OperatingZoneChanged -> Pair(R.string.OperatingZoneChanged_label,R.string.OperatingZoneChanged_desc)

            is PaperLogMode -> Pair(R.string.PaperLogMode_label, R.string.PaperLogMode_desc)

            is PassengerSeatMovingVehicleBegin -> Pair(
                R.string.PassengerSeatMovingVehicleBegin_label, R.string.PassengerSeatMovingVehicleBegin_desc
            )

            is PassengerSeatMovingVehicleEnd -> Pair(
                R.string.PassengerSeatMovingVehicleEnd_label, R.string.PassengerSeatMovingVehicleEnd_desc
            )

            is PreTripDvirNotPerformed -> Pair(
                R.string.PreTrip_Missing_label, R.string.pre_trip_dvir_not_perf_remark_note
            )

            is ShippingDocChanged -> Pair(
                R.string.Shipping_Docs_Changed_label, R.string.empty_string
            )

            is SleeperBerthPairingEnabled -> Pair(
                R.string.SleeperBerthPairingEnabled_label, R.string.SleeperBerthPairingEnabled_label
            )

            is SleeperBerthPairingDisabled -> Pair(
                R.string.SleeperBerthPairingDisabled_label, R.string.SleeperBerthPairingDisabled_label
            )

            is StartOfDayOdo -> Pair(
                R.string.Remark_label, R.string.start_of_day_odometer_remark_note
            )
            is StartTimeOfDay -> Pair(R.string.StartTimeOfDay_label, R.string.StartTimeOfDay_label)

            is SwitchVehicle -> Pair(
                R.string.Vehicle_label, R.string.switch_equipment_note_format
            )

            is SwitchTrailer -> Pair(R.string.Trailer_label, R.string.st_switch_trailer_note)
            is SwitchUnlistedTrailer -> Pair(R.string.Remark_label, R.string.empty_string)
            is TollRoadBegin -> Pair(R.string.Toll_Road_label, R.string.start_toll_road_remark_note)
            is TollRoadEnd -> {
                Pair(R.string.Toll_Road_End_label, R.string.end_toll_road_remark_note)
            }
            is RemoveRoleAsActiveDriver -> Pair(
                R.string.removing_rol_active_driver, R.string.removing_rol_active_desc
            )
            is RemovedException -> Pair(
                R.string.Removed_Exception_label, R.string.removed_exception_note
            )
            is VbusConnected, is VbusConnectedRemark -> Pair(
                R.string.Remark_label, R.string.vbus_connected_remark_note
            )
            is VbusDisconnected, is VbusDisconnectedRemark -> Pair(
                R.string.Remark_label, R.string.vbus_disconnected_message
            )
            else -> Pair(R.string.empty_string, R.string.empty_string)
        }
    }

/**
 * Builds the whole pair on every access and keeps only the first id. Unmapped types return
 * empty_string rather than failing.
 */
val REventType.label: Int
    get() = this.labelDesc.first

/**
 * The second id of the pair. getDescription falls back to this id when it has no usable remark
 * content.
 */
val REventType.description: Int
    get() = this.labelDesc.second

/**
 * Passes strName through unchanged. compatStrName is the variant that swaps the names of the Vbus
 * types.
 */
val REventType.name: String
    get() {
        return this.strName
    }

/**
 * The `name` property getter and this function both compile to a static getName taking an
 * REventType. The JvmName gives the function a different JVM name, so the two declarations do not
 * clash, and Java callers use nameOf.
 */
@JvmName("nameOf")
fun REventType.getName(): String = name

/**
 * Converts an English remark into localized text. The branches behave in three ways when the
 * expected phrase is missing. Some return an empty string: the two active-driver roles, both
 * authentication types, and SwitchTrailer. DiagSync and StartTimeOfDay return the remark
 * unchanged. The rest format anyway, and Kotlin's substringAfter and substringBefore then yield
 * the whole remark when the delimiter is absent.
 */
fun REventType.getSpecialTranslation(context: Context, remarkString: String): String {
    // Branches compare by equality with the event objects, not with `is`. So VbusConnectedRemark,
    // for example, does not match the VbusConnected branch and goes to else.
    when (this) {
        AssumeRoleAsActiveDriver -> {
            // Only the matched phrase is replaced, so any text around it, such as a driver name
            // after the phrase, stays in the result as written.
            return if (remarkString.contains("Assuming Role as Active Driver")) {
                remarkString.replace("Assuming Role as Active Driver", context.getString(R.string.assuming_role_active_driver))
            } else {
                ""
            }
        }
        RemoveRoleAsActiveDriver -> {
            // Same pattern as the assume-role branch: an empty result tells the caller that the
            // expected phrase was not found.
            return if (remarkString.contains("Removed as Active Driver")) {
                remarkString.replace("Removed as Active Driver", context.getString(R.string.removed_active_driver))
            } else {
                ""
            }
        }
        BorderCrossing -> {
            // "Crossed into Ontario from Michigan" gives location " Ontario", with its leading
            // space, and geoRegion "Michigan". If " from " is missing, geoRegion becomes the whole
            // remark.
            val location = remarkString.substringAfter("Crossed into").substringBefore(" from ")
            val geoRegion = remarkString.substringAfter(" from ")
            // The localized template receives the location first and the region second.
            return String.format(context.getString(R.string.bordercrossing_remark_note), location, geoRegion)
        }
        CycleChanged -> {
            // The same splitting as for border crossings. "Cycle changed from A to B" gives fromCycle
            // " A" and toCycle "B". Only the first " to " in the remark is used as the split point.
            val fromCycle = remarkString.substringAfter("Cycle changed from").substringBefore(" to ")
            // If " to " is absent, substringAfter returns the whole remark, so toCycle is the full
            // original text.
            val toCycle = remarkString.substringAfter(" to ")
            return String.format(context.getString(R.string.cycle_changed_remark_note), fromCycle, toCycle)
        }
        DiagSync -> {
            // Only remarks that start with this exact phrase are parsed. Any other remark is
            // returned unchanged.
            return if (remarkString.startsWith("Engine Sync Diagnostic")) {
                // "Engine Sync Diagnostic (no data within 5 seconds)" is cut to "5" and then
                // parsed as 5. A missing delimiter or a non-integer value makes toIntOrNull return
                // null.
                val number = remarkString.substringAfter(" within ")
                    .substringBefore(" seconds)")
                    .toIntOrNull()

               // When no number can be parsed, the English remark is kept rather than filling the
               // template with a wrong value.
               if (number == null) {
                   remarkString
               } else {
                   String.format(context.getString(R.string.engine_sync_diagnostic_note), number)
               }
            } else {
                remarkString
            }
        }
        DiagMissing -> {
            // The text after "Missing: " is split on ", ", each known token is replaced with its
            // localized field name, and the parts are joined back with ", ". For example,
            // "Missing: Vin, Odometer" becomes the localized VIN name, a comma, then the localized
            // odometer name.
            val fields = remarkString.substringAfter("Missing: ")
                .split(", ")
                .joinToString(", ") {
                    // Tokens must match exactly, case included. Any other token maps to an empty
                    // string.
                    when (it) {
                        "EngineHours" -> context.getString(R.string.eld_engine_hours)
                        "UserName" -> context.getString(R.string.username)
                        "Vin" -> context.getString(R.string.st_vin)
                        "DateTime" -> context.getString(R.string.ri_date_and_time)
                        "Location" -> context.getString(R.string.dl_location)
                        "Odometer" -> context.getString(R.string.dl_odometer)
                        else -> ""
                    }
                }

            // The joined list of field names fills the single placeholder of the missing-data
            // template.
            return String.format(context.getString(R.string.diagnostic_missing_data_note), fields)
        }
        DvirCompleted -> {
            // Everything after the first "Completion of" becomes the argument, including its
            // leading space.
            return String.format(
                context.getString(R.string.completion_of_dvir_remark_note),
                remarkString.substringAfter("Completion of")
            )
        }
        EldAuthentication -> {
           // Matching is case-sensitive, so "Co-driver Added: " and "Co-Driver(s): " are distinct.
           // They are tried in this order and the first match wins. The text after the matched
           // prefix, such as the driver names, fills the template.
           return when {
                remarkString.contains("Co-driver Added: ") -> {
                    String.format(context.getString(R.string.eld_auth_co_drivers_logged_in_remark_note), remarkString.substringAfter("Co-driver Added: "))
                }
                remarkString.contains("Co-Driver(s): ") -> {
                    String.format(context.getString(R.string.eld_auth_co_drivers_remark_note), remarkString.substringAfter("Co-Driver(s): "))
                }
                // The note text comes from the vtlib remark action type. If the remark contains
                // it, a fixed localized note is returned and the rest of the remark is dropped.
                remarkString.contains(EldAuthenticationRemarkEvent.ActionType.DRIVER_AUTHENTICATE.note) -> {
                    context.getString(R.string.eld_authenticate_note)
                }
                else -> {
                    ""
                }
            }
        }
        EldUnAuthentication -> {
            // Mirrors the authentication branch: a co-driver removal is formatted with the names
            // that follow, the driver's own unauthentication gives a fixed note, and anything else
            // gives an empty string.
            return when {
                remarkString.contains("Co-driver Removed: ") -> {
                    String.format(context.getString(R.string.eld_auth_co_drivers_logged_out_remark_note), remarkString.substringAfter("Co-driver Removed: "))
                }
                remarkString.contains(EldAuthenticationRemarkEvent.ActionType.DRIVER_UNAUTHENTICATE.note) -> {
                    context.getString(R.string.eld_unauthenticate_note)
                }
                else -> {
                    ""
                }
            }
        }
        PreTripDvirNotPerformed -> {
            // Everything after the English prefix, such as the vehicle or date text, becomes the
            // template's argument.
            return String.format(context.getString(R.string.pre_trip_dvir_not_perf_remark_note), remarkString.substringAfter("Pre-trip DVIR not performed for "))
        }
        StartOfDayOdo -> {
            // The odometer value is taken after the colon, with any leading space kept.
            return String.format(context.getString(R.string.start_of_day_odometer_remark_note), remarkString.substringAfter("Start of day odometer:"))
        }
        StartTimeOfDay -> {
            // Two spellings of the English phrase are accepted, with and without spaces. Both are
            // replaced by the same localized phrase, and the new time after the colon is kept as
            // written.
            return when {
                remarkString.contains("Start Time Of Day changed to:") -> {
                   remarkString.replace("Start Time Of Day changed to:", context.getString(R.string.start_time_of_day_changed))
                }
                remarkString.contains("StartTimeOfDay changed to:") -> {
                    remarkString.replace("StartTimeOfDay changed to:", context.getString(R.string.start_time_of_day_changed))
                }
                else -> {
                    remarkString
                }
            }
        }
        SwitchTrailer -> {
            // English attach and detach prefixes are checked first. Each fills its localized
            // template with the trailer list that follows.
            return when {
                remarkString.contains("Attached Trailer(s) ") -> {
                    String.format(context.getString(R.string.st_attached_trailer_note), remarkString.substringAfter("Attached Trailer(s) "))
                }
                remarkString.contains("Detached Trailer(s) ") -> {
                    String.format(context.getString(R.string.st_detached_trailer_note), remarkString.substringAfter("Detached Trailer(s) "))
                }
                // A remark that already contains the localized attach or detach template text,
                // with its %s placeholder removed, is returned as is. This lets text already in
                // the device language pass through. Anything else gives an empty string.
                remarkString.contains(context.getString(R.string.st_attached_trailer_note).replace("%s", "")) ||
                        remarkString.contains(context.getString(R.string.st_detached_trailer_note).replace("%s", "")) -> {
                    remarkString
                }
                else -> {
                    ""
                }
            }
        }
        SwitchVehicle -> {
            // "Switched vehicle 12 to 34" gives the arguments "12" and "34". Both halves are split
            // at the first " to ".
            return String.format(
                context.getString(R.string.st_switch_vehicle_note),
                remarkString.substringAfter("Switched vehicle ").substringBefore(" to "),
                remarkString.substringAfter(" to ")
            )
        }
        Login -> {
            // The remark content is ignored, and the result is always the fixed localized login
            // note. Logout, Vbus, toll road and off/on road below do the same.
            return context.getString(R.string.eld_login_remark_note)
        }
        Logout -> {
            return context.getString(R.string.eld_logout_remark_note)
        }
        VbusConnected -> {
            // This branch returns vbus_connected_remark_note, which is also the description id in
            // labelDesc. The disconnected branch below uses vbus_disconnected_remark_note, while
            // labelDesc uses vbus_disconnected_message.
            return context.getString(R.string.vbus_connected_remark_note)
        }
        VbusDisconnected -> {
            return context.getString(R.string.vbus_disconnected_remark_note)
        }
        // Three exception kinds share one template. Everything after the first "Added" fills it,
        // so "Added X" gives " X".
        AddedException, AgriculturalOperations, StateOfEmergency -> {
            return String.format(
                context.getString(R.string.added_exception_note),
                remarkString.substringAfter("Added")
            )
        }
        // Same as the added-exception branch, split at the first "Removed".
        RemovedException -> {
            return String.format(
                context.getString(R.string.removed_exception_note),
                remarkString.substringAfter("Removed")
            )
        }
        TollRoadBegin -> {
            return context.getString(R.string.start_toll_road_remark_note)
        }
        TollRoadEnd -> {
            return context.getString(R.string.end_toll_road_remark_note)
        }
        OffRoad -> {
            return context.getString(R.string.off_road_remark_note)
        }
        OnRoad -> {
            return context.getString(R.string.on_road_remark_note)
        }
        CoDriverAdded -> {
            // Uses startsWith, whereas the EldAuthentication branch uses contains, so here the
            // prefix must begin the remark.
            if (remarkString.startsWith("Co-Driver(s): "))
                return String.format(
                    context.getString(R.string.eld_auth_co_drivers_remark_note),
                    remarkString.substringAfter("Co-Driver(s): ")
                )
            // If neither prefix starts the remark, this branch returns nothing, and control falls
            // through to the final return of the unchanged remark.
            if (remarkString.startsWith("Co-driver Added: "))
                return String.format(
                    context.getString(R.string.eld_auth_co_drivers_logged_in_remark_note),
                    remarkString.substringAfter("Co-driver Added: ")
                )
        }
        CoDriverRemoved -> {
            // Formats unconditionally. Without the prefix, the whole remark becomes the template
            // argument.
            return String.format(
                context.getString(R.string.eld_auth_co_drivers_logged_out_remark_note),
                remarkString.substringAfter("Co-driver Removed: ")
            )
        }
        else -> {
            // Only a remark equal to exactly "Automatic Transition" is localized. Every other
            // remark for the remaining types is returned unchanged.
            return when (remarkString) {
                "Automatic Transition" -> {
                    return context.getString(R.string.automatic_transition_remark_note)
                }
                else -> remarkString
            }
        }
    }
    // Reached only from the CoDriverAdded branch when neither prefix matched, because every other
    // branch returns.
    return remarkString
}



/**
 * Content is translated when the type is parsable and content is not null, even if the content is
 * blank. Otherwise, non-blank content is returned verbatim. Failing both, the static description
 * resource is used, which is empty_string for unmapped types. For example, a non-parsable type
 * with content "  " falls through to the resource.
 */
fun REventType.getDescription(context: Context, content: String? = null): String {
    return if (this.isParsableString && content != null) {
        getSpecialTranslation(context, content)
    } else if(!content.isNullOrBlank()){
        content
    } else{
            context.getString(this.description)
        }
    }

/**
 * Combines four predicates from the rules extensions with three type checks. It is true if any one
 * of them holds.
 */
fun REventType.isAnnotateEditOnly(): Boolean {
    return this.isCertificationType
            || this.isInterType
            || this.isPowerType
            || this.isLoginOrLogout
            || this is EldAuthentication
            || this is EldUnAuthentication
            || this is MalDiag
}

/**
 * Uses `is` checks against twelve base types, so subtypes also count. Anything that is not an
 * instance of one of these twelve types returns false.
 */
fun REventType.isEldEventType(): Boolean {
    return this is DutyStatus
        || this is Intermediate
        || this is PC
        || this is YM
        || this is Certify
        || this is EldLoginLogout
        || this is Power
        || this is MalDiag
        || this is Deferral
        || this is CanCycle
        || this is ROperatingZone
        || this is CanAdlHours

}

/**
 * True for any instance of Internal, subtypes included.
 */
fun REventType.isInternalRemark(): Boolean {
    return this is Internal
}

/**
 * Maps special driving modes to a base duty status. The four off-duty predicates are tested before
 * the yard-moves check, so a type that satisfied both groups would map to OffDuty. Every other
 * type is returned as the same object.
 */
fun REventType.adjustForSpecialEvents(): REventType {
    return if (this.isPersonalConveyance
        || this.isAgriculturalOperations
        || this.isStateOfEmergency
        || this.isExcludeDriveTime
    ) {
        OffDuty
    } else if (this.isYardMoves) {
        OnDuty
    } else {
        this
    }
}

/**
 * Compares by equality with the two DVIR event objects, so only those exact values return true.
 */
fun REventType.isDvirType(): Boolean {
    return this == DvirCompleted || this == PreTripDvirNotPerformed
}

/**
 * Swaps the names of the two Vbus event objects for those of their remark counterparts. The Remark
 * variants themselves, and all other types, keep their own strName.
 */
val REventType.compatStrName: String
    get() {
        return when (this) {
            VbusConnected -> VbusConnectedRemark.strName
            VbusDisconnected -> VbusDisconnectedRemark.strName
            else -> this.strName
        }
    }

/**
 * Only the Canadian south, Canadian north and Mexico zones get explicit names. USAZone and any
 * other zone fall to "USA".
 */
val ROperatingZone.compatStrName: String
    get() {
        return when (this) {
            CanSouthZone -> "CanadaSouth"
            CanNorthZone -> "CanadaNorth"
            MexZone -> "Mexico"
            else -> "USA"
        }
    }

/**
 * Both functions use the JVM name compatStrNameOf, but their receiver types differ, so they
 * compile to distinct static overloads. The JvmName also keeps each one from clashing with the
 * getter of its own compatStrName property.
 */
@JvmName("compatStrNameOf")
fun REventType.getCompatStrName(): String = compatStrName

@JvmName("compatStrNameOf")
fun ROperatingZone.getCompatStrName(): String = compatStrName

package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

/**
 * Each leaf object carries a fixed type and code. The type is shared across a group, and the code
 * or character picks the member. Certify carries neither. Every value lives in private fields, so
 * callers can tell events apart only by the object itself.
 */
sealed class REventType {

    // Duty Status Changes
    sealed class DutyStatus(private val code: Int) : REventType() {
        /**
         * Every duty status shares type 1. WaitingAtSite is built with code 1, the same as
         * OffDuty, so type and code alone do not tell those two apart.
         */
        private val type = 1

        // OffDuty
        object OffDuty : DutyStatus(1)

        // Sleeper
        object Sleeper : DutyStatus(2)

        // Driving
        object Driving : DutyStatus(3)

        // OnDuty
        object OnDuty : DutyStatus(4)

        // WaitingAtSite
        object WaitingAtSite : DutyStatus(1)
    }

    // Intermediate log
    sealed class Intermediate(private val code: Int) : REventType() {
        private val type = 2

        // Intermediate log
        object Inter : Intermediate(1)

        // Intermediate log RP
        object InterRP : Intermediate(2)
    }

    // PC
    sealed class PC(private val code: Int) : REventType() {
        private val type = 3

        // PC
        object PersonalConveyance : PC(1)

        // Clear PC
        object ClearPC : PC(0)
    }

    // YM
    sealed class YM(private val code: Int) : REventType() {
        /**
         * YM uses type 3, the same as PC. Yard moves take code 2 and personal conveyance takes
         * code 1. ClearYM and ClearPC both end up as type 3 with code 0, so the number pair cannot
         * show which one is being cleared.
         */
        private val type = 3

        // Yard Moves
        object YardMoves : YM(2)

        // Clear YM
        object ClearYM : YM(0)
    }

    // Certification
    object Certify : REventType()

    // ELD Login/Logout
    sealed class EldLoginLogout(private val code: Int) : REventType() {
        private val type = 5
        // Login
        object Login : EldLoginLogout(1)
        // Logout
        object Logout : EldLoginLogout(2)
    }

    // Power on/off events
    sealed class Power(private val code: Int) : REventType() {
        /**
         * Plain power events use odd codes and RP variants use the even code just above them. For
         * example, PowerOn is 1 and PowerOnRP is 2.
         */
        private val type = 6

        // ELD powered on
        object PowerOn : Power(1)

        // ELD powered on RP
        object PowerOnRP : Power(2)

        // ELD powered off
        object PowerOff : Power(3)

        // ELD powered off RP
        object PowerOffRP : Power(4)
    }

    // 7. Malfunction and diagnostic events
    sealed class MalDiag : REventType() {
        // Malfunction
        sealed class Malfunction(private val malDiagCode: Char) : MalDiag() {
            /**
             * Every malfunction is type 7, code 1. The letter passed in picks the kind of
             * malfunction.
             */
            private val type = 7
            private val code = 1

            // Power Malfunction
            object MalPower : Malfunction('P')

            // Sync Malfunction
            object MalSync : Malfunction('E')

            // Time Malfunction
            object MalTime : Malfunction('T')

            // Position Malfunction
            object MalPos : Malfunction('L')

            // Record Malfunction
            object MalRecord : Malfunction('R')

            // Data Transfer Malfunction
            object MalTransfer : Malfunction('S')

            // Other Malfunction
            object MalOther : Malfunction('O')
        }

        // Malfunction Clear
        sealed class MalfunctionClear(private val malDiagCode: Char) : REventType.MalDiag() {
            /**
             * A clear uses code 2 and reuses the same letter as the malfunction it ends. For
             * example, MalPower and MalPowerClear both carry 'P'.
             */
            private val type = 7
            private val code = 2

            // Power Malfunction Clear
            object MalPowerClear : MalfunctionClear('P')

            // Sync Malfunction Clear
            object MalSyncClear : MalfunctionClear('E')

            // Time Malfunction Clear
            object MalTimeClear : MalfunctionClear('T')

            // Position Malfunction Clear
            object MalPosClear : MalfunctionClear('L')

            // Record Malfunction Clear
            object MalRecordClear : MalfunctionClear('R')

            // Data Transfer Malfunction Clear
            object MalTransferClear : MalfunctionClear('S')

            // Other Malfunction Clear
            object MalOtherClear : MalfunctionClear('O')
        }

        /**
         * Diagnostics are type 7, code 3. Unlike malfunctions, they are keyed by the digit
         * characters '1' to '6'.
         */
        sealed class Diagnostic(private val malDiagCode: Char) : REventType.MalDiag() {
            private val type = 7
            private val code = 3

            // Power Diagnostic
            object DiagPower : Diagnostic('1')

            // Sync Diagnostic
            object DiagSync : Diagnostic('2')

            // Missing Diagnostic
            object DiagMissing : Diagnostic('3')

            // Data Transfer Diagnostic
            object DiagTransfer : Diagnostic('4')

            // Unidentified Driving Records
            object DiagUnidentified : Diagnostic('5')

            // Other Diagnostic
            object DiagOther : Diagnostic('6')
        }

        /**
         * A diagnostic clear uses code 4 and reuses the digit of the diagnostic it ends. For
         * example, DiagSync and DiagSyncClear both carry '2'.
         */
        sealed class DiagnosticClear(private val malDiagCode: Char) : REventType.MalDiag() {
            private val type = 7
            private val code = 4

            // Power Diagnostic Clear
            object DiagPowerClear : DiagnosticClear('1')

            // Sync Diagnostic Clear
            object DiagSyncClear : DiagnosticClear('2')

            // Missing Diagnostic Clear
            object DiagMissingClear : DiagnosticClear('3')

            // Data Transfer Diagnostic Clear
            object DiagTransferClear : DiagnosticClear('4')

            // Unidentified Driving Diagnostic Clear
            object DiagUnidentifiedClear : DiagnosticClear('5')

            // Other Diagnostic Clear
            object DiagOtherClear : DiagnosticClear('6')
        }
    }

    // 20. Can Off Duty Deferral Event
    sealed class Deferral(private val code: Int) : REventType() {
        /**
         * Code 0 marks no deferral. Days 1 and 2 use codes equal to the day number.
         */
        private val type = 20
        // Canadian - No Off Duty Deferral Event
        object CanOffDutyDeferNone: Deferral(0)
        // Canadian - Off Duty Deferral, Day 1
        object CanOffDutyDeferDay1: Deferral(1)
        // Canadian - Off Duty Deferral, Day 2
        object CanOffDutyDeferDay2: Deferral(2)
    }

    // 21. Can Cycle Event
    sealed class CanCycle(private val code: Int) : REventType() {
        private val type = 21
        // Canadian - Cycle 1
        object CanCycle1: CanCycle(1)
        // Canadian - Cycle 2
        object CanCycle2: CanCycle(2)
    }

    // 22. Operating Zone Event
    sealed class OperatingZone(private val code: Int) : REventType() {
        /**
         * Canadian zones and the USA and Mexico zones all share type 22 and differ only by code 1
         * to 4.
         */
        private val type = 22
        // Canadian - South
        object CanSouthZone: OperatingZone(1)
        // Canadian - North
        object CanNorthZone: OperatingZone(2)
        // USA
        object USAZone: OperatingZone(3)
        // Mexico
        object MexZone: OperatingZone(4)
    }

    // 23. Can ADL Hours Usage Event
    sealed class AdlHours: REventType() {
        /**
         * Both ADL options get the same type 23 and code 1. Nothing numeric separates Option1 from
         * Option2, only the object.
         */
        private val type = 23
        private val code = 1
        // Canadian - Option 1
        object CanAdlHoursOption1: AdlHours()
        // Canadian - Option 2
        object CanAdlHoursOption2: AdlHours()
    }

    // 10. Annotation events
    sealed class Annotation: REventType() {
        private val type = 10
        private val code = 1

        /**
         * This takes the fixed type 10 and code 1 from Annotation, with no code of its own.
         */
        object ExcludeDriveTime: Annotation()
    }

    // 11. Internal events
    sealed class Internal(private val code: Int) : REventType() {
        /**
         * Internal codes are listed out of numeric order and leave gaps, such as 1, 10, 20, and 68
         * before 40. A new entry must take a number not already used anywhere in this list.
         */
        private val type = 11

        // Remark Event
        object Remark : Internal(1)

        // HOS Exception Added Event
        object AddedException : Internal(10)

        // HOS Exception Removed Event
        object RemovedException : Internal(11)

        // Asphalt Begin Break Event
        object AsphaltBeginBreak : Internal(20)

        // Asphalt End Break Event
        object AsphaltEndBreak : Internal(21)

        // Assume Role as Active Driver Event
        object AssumeRoleAsActiveDriver : Internal(30)

        // Remove Role as Active Driver Event
        object RemoveRoleAsActiveDriver : Internal(31)

        // Big Reset Remark Decline Event
        object BigResetRemarkDecline : Internal(68)

        // Border Crossing Event
        object BorderCrossing : Internal(40)

        // Canadian Drivers - Exemption Declared
        object CanadianExemptionDeclared : Internal(69)

        // Cargo Secured Event
        object CargoSecurement : Internal(50)

        // Carrier Information Changed Event
        object CarrierInformationChanged : Internal(60)

        // Co-Driver Added Event
        object CoDriverAdded : Internal(70)

        // Co-Driver Removed Event
        object CoDriverRemoved : Internal(71)

        // Cycle Changed Event
        object CycleChanged : Internal(80)

        // DVIR Completed Event
        object DvirCompleted : Internal(90)

        // ELD authentication
        object EldAuthentication : Internal(100)

        // ELD unauthentication
        object EldUnAuthentication : Internal(101)

        // ELD Identifier
        object EldIdentifier : Internal(212)

        // ERODS File Transfer Event
        object ErodsFileTransfer : Internal(72)

        // HazMat Begin Break Event
        object HazMatBeginBreak : Internal(120)

        // HazMat End Break Event
        object HazMatEndBreak : Internal(121)

        // HOS Exemption Begin
        object HOSExemptBegin : Internal(73)

        // HOS Exemption End
        object HOSExemptEnd : Internal(74)

        // Off Road Event
        object OffRoad: Internal(130)

        // On Road Event
        object OnRoad : Internal(131)

        // Operating Zone Changed Event
        object OperatingZoneChanged : Internal(140)

        // Paper Log Mode Event
        object PaperLogMode : Internal(75)

        // Passenger Seat Moving Vehicle Begin
        object PassengerSeatMovingVehicleBegin : Internal(76)

        // Passenger Seat Moving Vehicle End
        object PassengerSeatMovingVehicleEnd : Internal(77)

        // Sleeper Berth Pairing Enabled Event
        object SleeperBerthPairingEnabled : Internal(110)

        // Sleeper Berth Pairing Disabled Event
        object SleeperBerthPairingDisabled : Internal(111)

        // Pre-trip DVIR Not Performed Event
        object PreTripDvirNotPerformed : Internal(150)

        // XRS Co-Driver Vehicle Added Event
        object XrsCoDriverVehicleAdded : Internal(78)

        // Ruleset Changed
        object RulesetChanged : Internal(160)

        // Shipping Doc Changed
        object ShippingDocChanged : Internal(170)

        // Start of Day Odometer
        object StartOfDayOdo : Internal(180)

        // Start Time of Day
        object StartTimeOfDay : Internal(190)

        // Switch Vehicle Event
        object SwitchVehicle : Internal(200)

        // Switch Trailer Event
        object SwitchTrailer : Internal(201)

        // Switch unlisted trailer
        object SwitchUnlistedTrailer : Internal(202)

        // Toll Road Begin
        object TollRoadBegin : Internal(210)

        // Toll Road End
        object TollRoadEnd : Internal(211)

        // vBus Connected Event
        object VbusConnected : Internal(220)

        // vBus Disconnected Event
        object VbusDisconnected : Internal(221)
    }

    // 9. Audit events
    sealed class Audit(private val code: Int) : REventType() {
        /**
         * Audit.VbusConnected is a different object from Internal.VbusConnected (type 11, code
         * 220). Refer to it by its qualified name.
         */
        private val type = 9

        // GPS No Fix Event
        object GpsNoFix : Audit(1)

        // vBus Connected Event
        object VbusConnected : Audit(2)

        // Tablet Not Charging Event
        object TabletNotCharging : Audit(3)

        // Sync Engine Event
        object SyncEngine : Audit(4)

        // Data Transfer Monitoring
        object DataTransferMonitoring : Audit(5)

        // Unconfirmed Data Transfer
        object UnconfirmedDataTransfer: Audit(6)
    }
}

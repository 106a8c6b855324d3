/*
 * Holds the fixed text for duty statuses, session and zone events, diagnostic and malfunction
 * codes, Canadian options and many remarks as compile-time constants in one singleton object.
 * Every constant is private, so only code inside this object can reference it. Because a const val
 * is inlined where it is used, changing a value changes every use at once. In several places the
 * text differs from the constant name, so code that compares stored text must rely on the value
 * and not on the name.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

object EventTypeStringConverter {

    //region Event Types

    private const val OnDuty = "OnDuty"
    /**
     * From here down to WaitingAtSite, each value is spelled exactly like its constant name.
     */
    private const val OffDuty = "OffDuty"
    private const val Sleeper = "Sleeper"
    private const val Driving = "Driving"
    private const val Logout = "Logout"
    private const val Login = "Login"
    private const val Inter = "Inter"
    private const val PersonalConveyance = "PersonalConveyance"
    private const val PersonalUse = "PersonalUse"
    private const val YardMoves = "YardMoves"
    private const val USAZone = "USAZone"
    private const val CanSouthZone = "CanSouthZone"
    private const val CanNorthZone = "CanNorthZone"
    private const val PowerOn = "PowerOn"
    private const val PowerOff = "PowerOff"
    private const val GpsNoFix = "GpsNoFix"
    private const val ClearYM = "ClearYM"
    private const val ClearPU = "ClearPU"
    private const val ClearPC = "ClearPC"
    private const val AddedExceptionRemark = "AddedExceptionRemark"
    private const val RemovedExceptionRemark = "RemovedExceptionRemark"
    private const val WaitingAtSite = "WaitingAtSite"
    /**
     * These values contain spaces or a hyphen, so their text differs from the constant name.
     */
    private const val CoDriverAdded = "Co-driver Added"
    private const val CoDriverRemoved = "Co-driver Removed"
    private const val AssumingRoleAsActiveDriver = "Assuming Role as Active Driver"
    private const val RemoveRoleAsActiveDriver = "Removed as Active Driver"
    private const val ExcludeDriveTime = "ExcludeDriveTime"

    /**
     * Every code with a Diag or Mal prefix in this block has a matching value that ends in Clear
     * further down.
     */
    private const val DiagPower = "DiagPower"
    private const val MalPower = "MalPower"
    private const val DiagSync = "DiagSync"
    private const val MalSync = "MalSync"
    private const val DiagTransfer = "DiagTransfer"
    private const val MalTransfer = "MalTransfer"
    private const val DiagUnidentified = "DiagUnidentified"
    private const val MalPos = "MalPos"
    private const val MalTime = "MalTime"
    private const val MalRecord = "MalRecord"
    private const val DiagOther = "DiagOther"
    private const val MalOther = "MalOther"
    /**
     * Each Clear value is the base code with Clear appended; for example, DiagPower becomes
     * DiagPowerClear. TabletNotCharging sits among them without such a pair.
     */
    private const val DiagPowerClear = "DiagPowerClear"
    private const val MalPowerClear = "MalPowerClear"
    private const val DiagSyncClear = "DiagSyncClear"
    private const val MalSyncClear = "MalSyncClear"
    private const val DiagTransferClear = "DiagTransferClear"
    private const val MalTransferClear = "MalTransferClear"
    private const val DiagUnidentifiedClear = "DiagUnidentifiedClear"
    private const val MalPosClear = "MalPosClear"
    private const val MalTimeClear = "MalTimeClear"
    private const val MalRecordClear = "MalRecordClear"
    private const val DiagMissing = "DiagMissing"
    private const val DiagOtherClear = "DiagOtherClear"
    private const val TabletNotCharging = "TabletNotCharging"
    private const val DiagMissingClear = "DiagMissingClear"
    private const val MalOtherClear = "MalOtherClear"
    /**
     * This value starts in lower case and contains spaces, unlike the constant name.
     */
    private const val ErodsFileTransfer = "eRODS file transfer"
    private const val VbusDisconnectedRemark = "VbusDisconnectedRemark"
    private const val VbusConnectedRemark = "VbusConnectedRemark"
    private const val VbusConnected = "VbusConnected"
    /**
     * CycleChanged, OperatingZoneChanged and the two HOS exempt values hold phrases separated by
     * spaces rather than their names.
     */
    private const val CycleChanged = "Cycle Changed"
    private const val OperatingZoneChanged = "Operating Zone Changed"
    private const val HOSExemptBegin = "HOS Exemp Remark Begin"
    private const val HOSExemptEnd = "HOS Exemp Remark End"
    private const val CarrierInformationChangedRemark = "CarrierInformationChangedRemark"
    private const val DvirCompletedRemark = "DvirCompletedRemark"
    private const val PreTripDvirNotPerformedRemark = "PreTripDvirNotPerformedRemark"
    /**
     * These variants append RP to the Inter, PowerOn and PowerOff values declared above.
     */
    private const val InterRP = "InterRP"
    private const val PowerOnRP = "PowerOnRP"
    private const val PowerOffRP = "PowerOffRP"
    private const val CanadianExemptionDeclared = "Canadian exemption remark"
    private const val SyncEngine = "SyncEngine"
    private const val RulesetChangedRemark = "RulesetChangedRemark"
    private const val EldAuthenticationRemark = "EldAuthenticationRemark"
    private const val EldUnauthenticationRemark = "EldUnauthenticationRemark"

    /**
     * Three sets of values with a Can prefix (deferral, hours options and cycles); each value
     * equals its name.
     */
    private const val CanOffDutyDeferDay1 = "CanOffDutyDeferDay1"
    private const val CanOffDutyDeferDay2 = "CanOffDutyDeferDay2"
    private const val CanOffDutyDeferNone = "CanOffDutyDeferNone"

    private const val CanAdlHoursOption1 = "CanAdlHoursOption1"
    private const val CanAdlHoursOption2 = "CanAdlHoursOption2"

    private const val CanCycle1 = "CanCycle1"
    private const val CanCycle2 = "CanCycle2"

    /**
     * MexZone follows the name-equals-text pattern of the zone values above, but EldIdentifier
     * contains a space.
     */
    private const val MexZone = "MexZone"
    private const val EldIdentifier = "Eld Identifier"

    /**
     * In this remark block most values equal their names, with exceptions marked below.
     */
    private const val Remark = "Remark"
    private const val CargoSecurementRemark = "CargoSecurementRemark"
    private const val AsphaltBeginBreakRemark = "AsphaltBeginBreakRemark"
    private const val AsphaltEndBreakRemark = "AsphaltEndBreakRemark"
    private const val OnRoadRemark = "OnRoadRemark"
    private const val OffRoadRemark = "OffRoadRemark"
    private const val TollRoadBeginRemark = "TollRoadBeginRemark"
    private const val TollRoadEndRemark = "TollRoadEndRemark"
    private const val StartOfDayOdoRemark = "StartOfDayOdoRemark"
    private const val BorderCrossingRemark = "BorderCrossingRemark"
    private const val SwitchVehicleRemark = "SwitchVehicleRemark"
    private const val SwitchTrailerRemark = "SwitchTrailerRemark"
    private const val SwitchUnlistedTrailer = "SwitchUnlistedTrailer"
    private const val ShippingDocChanged = ""
    private const val HazMatEndBreakRemark = "HazMatEndBreakRemark"
    private const val HazMatBeginBreakRemark = "HazMatBeginBreakRemark"
    /**
     * Holds a phrase ending in a colon rather than the constant name.
     */
    private const val StartTimeOfDay = "StartTimeOfDay changed to:"
    private const val DataTransferMonitoring = "DataTransferMonitoring"
    private const val UnconfirmedDataTransfer = "UnconfirmedDataTransfer"
    private const val PaperLogMode = "Paper Log Mode"
    /**
     * This pair differs only in its first word, Begin or End.
     */
    private const val PassengerSeatMovingVehicleBegin = "Begin of In Passenger Seat of Moving Vehicle"
    private const val PassengerSeatMovingVehicleEnd = "End of In Passenger Seat of Moving Vehicle"


    /**
     * These hold phrases with spaces, slashes or upper-case letters that do not match the constant
     * names.
     */
    private const val BigResetRemarkDecline = "Decline Big Reset Remark"
    private const val SleeperBerthPairingEnabled = "SB/Off Duty Pairing Enabled"
    private const val SleeperBerthPairingDisabled = "SB/Off Duty Pairing Disabled"
    private const val XrsCoDriverVehicleAdded = "XRS Co-driver Vehicle Added"
    /**
     * Certify is the only value in this final block that equals its name.
     */
    private const val Certify = "Certify"

    //endregion

}

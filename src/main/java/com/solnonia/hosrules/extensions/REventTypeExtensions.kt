package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.AddedException
import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AssumeRoleAsActiveDriver
import com.solnonia.hosrules.model.BorderCrossing
import com.solnonia.hosrules.model.CanAdlHours
import com.solnonia.hosrules.model.Certify
import com.solnonia.hosrules.model.CoDriverAdded
import com.solnonia.hosrules.model.CoDriverRemoved
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.DiagnosticClear
import com.solnonia.hosrules.model.DvirCompleted
import com.solnonia.hosrules.model.EldAuthentication
import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.hosrules.model.EldUnAuthentication
import com.solnonia.hosrules.model.ExcludeDriveTime
import com.solnonia.hosrules.model.HazMatBeginBreak
import com.solnonia.hosrules.model.Login
import com.solnonia.hosrules.model.Logout
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.MalfunctionClear
import com.solnonia.hosrules.model.OffRoad
import com.solnonia.hosrules.model.OnRoad
import com.solnonia.hosrules.model.PreTripDvirNotPerformed
import com.solnonia.hosrules.model.Remark
import com.solnonia.hosrules.model.RemoveRoleAsActiveDriver
import com.solnonia.hosrules.model.RemovedException
import com.solnonia.hosrules.model.StartOfDayOdo
import com.solnonia.hosrules.model.StartTimeOfDay
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.model.SwitchTrailer
import com.solnonia.hosrules.model.SwitchVehicle
import com.solnonia.hosrules.model.TollRoadBegin
import com.solnonia.hosrules.model.TollRoadEnd
import com.solnonia.hosrules.model.VbusConnected
import com.solnonia.hosrules.model.VbusDisconnected
import com.solnonia.hosrules.model.CanCycle
import com.solnonia.hosrules.model.CanOffDutyDeferDay1
import com.solnonia.hosrules.model.CanOffDutyDeferDay2
import com.solnonia.hosrules.model.CanOffDutyDeferNone
import com.solnonia.hosrules.model.CycleChanged
import com.solnonia.hosrules.model.Deferral
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.DutyStatus
import com.solnonia.hosrules.model.Intermediate
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PC
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.Power
import com.solnonia.hosrules.model.PowerOn
import com.solnonia.hosrules.model.PowerOnRP
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.model.YM
import com.solnonia.hosrules.model.YardMoves

// region Event types

val REventType.isDriving get() = this == Driving

val REventType.isOffDutyType get() = this == OffDuty

val REventType.isOnDutyType get() = this == OnDuty

val REventType.isSleeper get() = this == Sleeper

val REventType.isWaitingAtSite get() = this == WaitingAtSite

val REventType.isDutyStatusType get() = this is DutyStatus

val REventType.isDutyStatus get() = this is DutyStatus

val REventType.isPcOrYmType get() = this is PC || this is YM

val REventType.isPersonalConveyance get() = this == PersonalConveyance

val REventType.isYardMoves get() = this == YardMoves

val REventType.isPowerType get() = this is Power

val REventType.isPowerOn get() = this == PowerOn

val REventType.isPowerOnRP get() = this == PowerOnRP

val REventType.isInterType get() = this is Intermediate

val REventType.isOperatingZoneType get() = this is ROperatingZone

val REventType.isCycleChanged get() = this == CycleChanged

val REventType.isCanCycleType get() = this is CanCycle

val REventType.isCanAdlHoursType get() = this is CanAdlHours

val REventType.isCanOffDutyDeferType get() = this is Deferral

val REventType.isCanOffDutyDeferNone get() = this == CanOffDutyDeferNone

val REventType.isCanOffDutyDeferDay1 get() = this == CanOffDutyDeferDay1

val REventType.isCanOffDutyDeferDay2 get() = this == CanOffDutyDeferDay2

val REventType.isOffDuty get() = this == OffDuty

val REventType.isOnDuty get() = this == OnDuty

val REventType.isCertificationType get() = this == Certify

val REventType.isLoginOrLogout get() = this is EldLoginLogout

val REventType.isDiagnostic get() = this is Diagnostic

val REventType.isDiagnosticClear get() = this is DiagnosticClear

val REventType.isMalfunction get() = this is Malfunction

val REventType.isMalfunctionClear get() = this is MalfunctionClear

val REventType.isRemark get() = this == Remark

val REventType.isAgriculturalOperations get() = this == AgriculturalOperations

val REventType.isExcludeDriveTime get() = this == ExcludeDriveTime

val REventType.isStateOfEmergency get() = this == StateOfEmergency

val REventType.isHazMatBeginBreak get() = this == HazMatBeginBreak

val REventType.isAsphaltBeginBreak get() = this == AsphaltBeginBreak

/** The ELD record types of the US rule (FMCSA event types 1 to 7). */
val REventType.isFMCSAType
    get() = this is DutyStatus || this is Intermediate || this is PC || this is YM || this == Certify ||
            this is EldLoginLogout || this is Power || this is MalDiag

/** The record types the Canadian rule adds: deferral, cycle, operating zone and additional hours. */
val REventType.isCCMTAType get() = this is Deferral || this is CanCycle || this is ROperatingZone || this is CanAdlHours

/** Types whose stored note is English text that is translated piece by piece when shown. */
val REventType.isParsableString get() = this in parsableStringTypes

private val parsableStringTypes: Set<REventType> by lazy {
    setOf(
        AssumeRoleAsActiveDriver, RemoveRoleAsActiveDriver, BorderCrossing, CycleChanged, DiagSync, DiagMissing,
        DvirCompleted, EldAuthentication, EldUnAuthentication, PreTripDvirNotPerformed, StartOfDayOdo,
        StartTimeOfDay, SwitchTrailer, SwitchVehicle, Login, Logout, VbusConnected, VbusDisconnected,
        AddedException, AgriculturalOperations, StateOfEmergency, RemovedException, TollRoadBegin, TollRoadEnd,
        OffRoad, OnRoad, CoDriverAdded, CoDriverRemoved
    )
}

// endregion

// region Exceptions in effect

val Set<RHosException>.isAgricultural get() = contains(RHosException.Agricultural)

val Set<RHosException>.isDriverSalesPerson get() = contains(RHosException.DriverSalesPerson)

val Set<RHosException>.isEmergencyConditions get() = contains(RHosException.EmergencyConditions)

val Set<RHosException>.isNotCmv get() = contains(RHosException.NotCmv)

val Set<RHosException>.isOilFieldOperations get() = contains(RHosException.OilFieldOperations)

val Set<RHosException>.isOversizeLoads get() = contains(RHosException.OversizeLoads)

val Set<RHosException>.isPetroleumNoBreak get() = contains(RHosException.PetroleumNoBreak)

val Set<RHosException>.isShortHaulNoBreak get() =
    contains(RHosException.ShortHaulNoBreak) || contains(RHosException.ShortHaul12HourNoBreak)

val Set<RHosException>.isShortHaulNoLog get() = contains(RHosException.ShortHaulNoLog)

val Set<RHosException>.isShortHaulReadMixed get() = contains(RHosException.ShortHaulReadyMixed)

/**
 * Either short-haul exception that lets the driver keep no logs.
 */
val Set<RHosException>.isShortHaulOperations get() = isShortHaulNoLog || isShortHaulReadMixed

val Set<RHosException>.isStateOfEmergency get() = contains(RHosException.StateOfEmergency)

val Set<RHosException>.isTransportOfBeesOrLivestock get() = contains(RHosException.TransportOfBeesOrLivestock)

val Set<RHosException>.isUtilityServiceVehicle get() = contains(RHosException.UtilityServiceVehicle)

val Set<RHosException>.isMinnesotaConstruction get() = contains(RHosException.MinnesotaConstruction)

val Set<RHosException>.isMexPassengerAndTourismServices get() = contains(RHosException.MexPassengerAndTourismServices)

val Set<RHosException>.isCan14DayFertilizer get() = contains(RHosException.Can14DayFertilizer)

val Set<RHosException>.isCanEmergencyConditions get() = contains(RHosException.CanEmergencyConditions)

val Set<RHosException>.isCanFerry get() = contains(RHosException.CanFerry)

val Set<RHosException>.isCanLocalNoLog get() = contains(RHosException.CanLocalNoLog)

val Set<RHosException>.isCanOilWellServicePermit get() = contains(RHosException.CanOilWellServicePermit)

// endregion

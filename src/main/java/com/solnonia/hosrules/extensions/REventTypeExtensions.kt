package com.solnonia.hosrules.extensions

import com.solnonia.hosrules.model.CanAdlHours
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

val REventType.isInterType get() = this is Intermediate

val REventType.isOperatingZoneType get() = this is ROperatingZone

val REventType.isCycleChanged get() = this == CycleChanged

val REventType.isCanCycleType get() = this is CanCycle

val REventType.isCanAdlHoursType get() = this is CanAdlHours

val REventType.isCanOffDutyDeferType get() = this is Deferral

val REventType.isCanOffDutyDeferNone get() = this == CanOffDutyDeferNone

val REventType.isCanOffDutyDeferDay1 get() = this == CanOffDutyDeferDay1

val REventType.isCanOffDutyDeferDay2 get() = this == CanOffDutyDeferDay2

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

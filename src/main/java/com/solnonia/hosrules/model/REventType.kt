package com.solnonia.hosrules.model

/** Every event type, for lookups by the name that is stored (strName). */
val allEventTypes: List<REventType> = listOf(
    AddedException, AgriculturalOperations, AsphaltBeginBreak, AsphaltEndBreak,
    AssumeRoleAsActiveDriver, BorderCrossing, CanAdlHoursOption1, CanAdlHoursOption2, CanCycle1,
    CanCycle2, CanNorthZone, CanOffDutyDeferDay1, CanOffDutyDeferDay2, CanOffDutyDeferNone,
    CanSouthZone, CanadianExemptionDeclared, CargoSecurement, CarrierInformationChanged,
    Certify, ClearPC, ClearYM, CoDriverAdded, CoDriverRemoved, CycleChanged,
    DataTransferMonitoring, DiagMissing, DiagMissingClear, DiagOther, DiagOtherClear, DiagPower,
    DiagPowerClear, DiagSync, DiagSyncClear, DiagTransfer, DiagTransferClear, DiagUnidentified,
    DiagUnidentifiedClear, Driving, DvirCompleted, EldAuthentication, EldIdentifier,
    EldUnAuthentication, ErodsFileTransfer, ExcludeDriveTime, GpsNoFix, HOSExemptBegin,
    HOSExemptEnd, HazMatBeginBreak, HazMatEndBreak, Inter, InterRP, Login, Logout, MalOther,
    MalOtherClear, MalPos, MalPosClear, MalPower, MalPowerClear, MalRecord, MalRecordClear,
    MalSync, MalSyncClear, MalTime, MalTimeClear, MalTransfer, MalTransferClear, MexZone,
    OffDuty, OffRoad, OnDuty, OnRoad, OperatingZoneChanged, PaperLogMode,
    PassengerSeatMovingVehicleBegin, PassengerSeatMovingVehicleEnd, PersonalConveyance,
    PhoneBootCompleted, PhoneShutDown, PostTripDvirNotPerformed, PowerOff, PowerOffRP, PowerOn,
    PowerOnRP, PreTripDvirNotPerformed, Remark, RemoveRoleAsActiveDriver, RemovedException,
    RulesetChanged, ShippingDocChanged, Sleeper, SleeperBerthPairingDisabled,
    SleeperBerthPairingEnabled, StartOfDayOdo, StartTimeOfDay, StateOfEmergency, SwitchTrailer,
    SwitchUnlistedTrailer, SwitchVehicle, SyncEngine, TabletNotCharging, TollRoadBegin,
    TollRoadEnd, USAZone, UnconfirmedDataTransfer, VbusConnected, VbusConnectedRemark,
    VbusDisconnected, VbusDisconnectedRemark, WaitingAtSite, YardMoves
)

/** The event type stored under this name (its strName), or null for null or an unknown name. */
fun String?.getEventTypeFrom(): REventType? =
    this?.let { name -> allEventTypes.firstOrNull { it.strName == name } }

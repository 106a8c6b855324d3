/*
 * Turns hours-of-service events into Android broadcast Intents sent through the application
 * context so that other apps on the device can follow them. The events covered are driver status
 * and clocks, duty history, vehicle-bus readings, malfunctions, violations, warnings, sessions,
 * log certification and pending edits. Each publish method stands alone: it builds one Intent with
 * a fixed action, copies values into string-keyed extras and calls sendBroadcast, keeping no state
 * between calls beyond the injected helpers. Instants usually go out twice, as the instant's
 * string form and as epoch milliseconds, and durations as serialized text plus milliseconds. When
 * the account's supported vehicle-bus devices include EVVIVAN, history, violation and roadside
 * inspection events are also passed to HOSBLEService, keyed by the account's ACCOUNT_NAME user
 * data.
 */
package com.solnonia.hos_integration.util

import android.content.Context
import android.content.Intent

import com.evvivan.eld.lib.HOSBLEService
import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.description
import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.label
import com.solnonia.hos.util.PendingEditsUtil.PendingRequestsModel
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.calculations.RGainTimeAt.GainTime
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import com.solnonia.hosrules.extensions.isShortHaulOperations
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.model.RDriverViolation
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.innerInstant
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverWarning
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.extensions.getTAG

import java.util.ArrayList
import java.util.TreeSet

import timber.log.Timber

/**
 * Holds only the injected helpers and an application context, so the publish methods can be called
 * in any order and from any caller that has the inputs.
 */
class IntegrationPointsPublisher(
    context: Context,
    private val accountGeneral: AccountGeneral,
    private val accountPropertyUtil: AccountPropertyUtil,
    private val equipmentUtil: EquipmentUtil,
    private val devicePrefs: VtDevicePreferences
) {

    /**
     * Every broadcast and string-resource lookup goes through this context, which outlives any
     * Activity or Service that created the publisher.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Reports the driver's distance against an air-mile limit for a driving exception, together
     * with the starting coordinates and the user. The exception type goes out as one string from
     * toString, while the status update sends its exceptions as a string list under the same key.
     */
    fun publishDriverAirMilesUpdate(
        distanceMiles: Double,
        airMileLimitMiles: Double,
        startLatitude: Double,
        startLongitude: Double,
        drivingExceptionType: DrivingExceptionType,
        userSession: UserSession
    ) {
        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_AIR_MILE_UPDATE")
        intent.putExtra("HOS_EXTRA_EXCEPTION_LONGITUDE_START", startLongitude)
        intent.putExtra("HOS_EXTRA_EXCEPTION_LATITUDE_START", startLatitude)
        intent.putExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE", drivingExceptionType.toString())
        intent.putExtra("HOS_EXTRA_DISTANCE_MILES", distanceMiles)
        // Miles to kilometres
        intent.putExtra("HOS_EXTRA_DISTANCE_KM", 1.609344 * distanceMiles)
        intent.putExtra("HOS_EXTRA_AIR_MILE_LIMIT_MILES", airMileLimitMiles)
        intent.putExtra("HOS_USER_ID", userSession.username)

        appContext.sendBroadcast(intent)
    }

    /**
     * The event type must be a MalDiag, or the cast on the next line throws ClassCastException.
     * DiagMissing takes its text from the malfunction's own description, and every other type
     * takes it from a string resource. Because of the !!, a DiagMissing record with a null
     * description throws NullPointerException before anything is sent.
     */
    fun publishEldMalfunctionUpdates(
        eldMalfunction: EldMalfunction,
        userSession: UserSession
    ) {
        val intent = Intent("com.solnonia.intent.action.HOS_ELD_MALFUNCTION_UPDATE")
        intent.putExtra("HOS_EXTRA_EM_EVENT_CODE", (eldMalfunction.eventType as MalDiag).malDiagCode.toString())
        val eventDescription =
            (if (eldMalfunction.eventType != DiagMissing) appContext.getString(eldMalfunction.eventType.description)
            else eldMalfunction.description)!!
        // True only when the event type is a Malfunction; every other MalDiag kind sends false.
        intent.putExtra("HOS_EXTRA_EM_IS_MALFUNCTION", eldMalfunction.eventType is Malfunction)
        intent.putExtra("HOS_EXTRA_EM_EVENT_DESCRIPTION", eventDescription)
        // The begin timestamp is sent as text and again as epoch milliseconds so that receivers
        // can pick either form.
        intent.putExtra(
            "HOS_EXTRA_EM_EVENT_TIME",
            eldMalfunction.beginTimestamp.innerInstant.toString()
        )
        intent.putExtra(
            "HOS_EXTRA_EM_EVENT_TIME_MILLIS",
            eldMalfunction.beginTimestamp.innerInstant.toEpochMilliseconds()
        )
        intent.putExtra("HOS_EXTRA_EM_EVENT_TYPE", eldMalfunction.eventType.strName)
        intent.putExtra("HOS_USER_ID", userSession.username)

        appContext.sendBroadcast(intent)
    }

    /**
     * Publishes a snapshot of the driver's remaining and limit times. The exception list comes
     * from a DrivingRuleUtil built on the daily log and the algorithm's operating-zone country.
     * Cycle extras are added only when a cycle reset is required or the 34-hour restart preference
     * is on. Break extras are added only when the algorithm is not exempt from the USA 30-minute
     * break. Receivers must therefore treat those keys as optional.
     */
    fun publishDriverStatusUpdates(
        availableCycle: RDuration?,
        availableDrive: RDuration,
        availableShift: RDuration,
        cycleLimit: RDuration?,
        driveLimit: RDuration,
        shiftLimit: RDuration,
        daily: DriverDaily,
        gta: GainTime,
        instant: RDateTime,
        lastHistoryDuty: DriverHistory,
        session: UserSession,
        auxiliarySwitch: Boolean
    ) {
        // The gain-time values are read up front and written as the last extras.
        val howMuch = gta.howMuch
        val `when` = gta.`when`
        val alg: RHosAlg = session.rHosAlg
        val drivingRuleUtil = DrivingRuleUtil(daily, alg.operatingZone.toRCountry())
        // The list may end up empty. When filled, it keeps this order: short haul (counted only
        // when the country is USA), then Minnesota construction, then yard moves terminal.
        val exceptions = ArrayList<String>()
        if (drivingRuleUtil.country == RCountry.USA && drivingRuleUtil.exceptions.isShortHaulOperations) {
            exceptions.add(DrivingExceptionType.SHORT_HAUL.toString())
        }
        // takeIf { it } yields null for false, so the let body runs only when the check is true.
        // The auxiliary switch on the next line works the same way.
        drivingRuleUtil.isMinnesotaConstruction().takeIf { it }
            ?.let { exceptions.add(DrivingExceptionType.MINNESOTA_CONSTRUCTION.toString()) }
        auxiliarySwitch.takeIf { it }?.let { exceptions.add(DrivingExceptionType.YARD_MOVES_TERMINAL.toString()) }

        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_STATUS_UPDATE")
        intent.putExtra("HOS_EXTRA_DS_USERNAME", session.username)
        intent.putExtra(
            "HOS_EXTRA_DS_EVENT_TIME",
            lastHistoryDuty.eventTime.innerInstant.toString()
        )
        intent.putExtra(
            "HOS_EXTRA_DS_EVENT_TIME_MILLIS",
            lastHistoryDuty.eventTime.innerInstant.toEpochMilliseconds()
        )
        // Yard moves report as on duty, personal conveyance as off duty
        intent.putExtra(
            "HOS_EXTRA_DS_EVENT_TYPE",
            when {
                // Yard moves is checked first, so a record flagged as both yard moves and personal
                // conveyance reports OnDuty.
                lastHistoryDuty.isYardMoves -> OnDuty
                lastHistoryDuty.isPersonalConveyance -> OffDuty
                else -> lastHistoryDuty.eventType
            }.strName
        )
        // Sent as a string ArrayList extra; receivers must read it with getStringArrayListExtra.
        intent.putStringArrayListExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE", exceptions)
        intent.putExtra(
            "HOS_EXTRA_DS_CURRENT_CYCLE",
            session.userPrefs.cycle.toString()
        )
        // Each duration is sent as its serialize() text and as milliseconds.
        intent.putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT", availableShift.serialize())
        intent.putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS", availableShift.millis)
        intent.putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE", availableDrive.serialize())
        intent.putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS", availableDrive.millis)
        intent.putExtra("HOS_EXTRA_DS_DRIVE_LIMIT", driveLimit.serialize())
        intent.putExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS", driveLimit.millis)
        intent.putExtra("HOS_EXTRA_DS_SHIFT_LIMIT", shiftLimit.serialize())
        intent.putExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS", shiftLimit.millis)

        // The subtype comes from the algorithm's current duty-status event, not from
        // lastHistoryDuty, and that event must be an IDriverHistory or the cast throws. When
        // neither flag is set, no subtype extra is added. The history update sends an empty string
        // in that case.
        val currentDutyStatus = alg.currentDutyStatusEvent as IDriverHistory
        if (currentDutyStatus.isYardMoves) {
            intent.putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", "YardMoves")
        } else if (currentDutyStatus.isPersonalConveyance) {
            intent.putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", "PersonalConveyance")
        }

        // A null available cycle or cycle limit becomes RDays.ZERO. For example, a null limit is
        // sent as the zero duration's text with 0 milliseconds.
        if (drivingRuleUtil.isCycleResetRequired() || session.userPrefs.use34HourRestart) {
            intent.putExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE", (availableCycle ?: RDays.ZERO).serialize())
            intent.putExtra("HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS", (availableCycle ?: RDays.ZERO).millis)
            intent.putExtra("HOS_EXTRA_DS_CYCLE_LIMIT", (cycleLimit ?: RDays.ZERO).serialize())
            intent.putExtra("HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS", (cycleLimit ?: RDays.ZERO).millis)
        }

        // usaBreakDriveHours evaluates the break clock at the given instant and returns the drive
        // time left and its limit.
        if (!alg.isExemptFromUsa30MinuteBreak()) {
            val admUntilBreak = alg.usaBreakDriveHours(instant)
            // Remaining drive time until the break is never reported as negative
            intent.putExtra(
                "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK",
                maxOf(admUntilBreak.left, RDays.ZERO).serialize()
            )
            // For example, a left value of minus 15 minutes is sent as 0 milliseconds. The break
            // limit below is sent unclamped.
            intent.putExtra(
                "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS",
                maxOf(admUntilBreak.left, RDays.ZERO).millis
            )
            intent.putExtra("HOS_EXTRA_DS_BREAK_LIMIT", admUntilBreak.limit.serialize())
            intent.putExtra("HOS_EXTRA_DS_BREAK_LIMIT_MILLIS", admUntilBreak.limit.millis)
        }

        // The gain-time instant goes out as text and millis. The gained amount uses toString
        // rather than serialize(), unlike the other durations here.
        intent.putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN", `when`.innerInstant.toString())
        intent.putExtra("HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS", `when`.innerInstant.toEpochMilliseconds())
        intent.putExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH", howMuch.toString())
        intent.putExtra("HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS", howMuch.millis)

        appContext.sendBroadcast(intent)
    }

    /**
     * Publishes one duty-history record. When both flags are set, yard moves wins for the subtype,
     * and neither flag gives an empty string.
     */
    fun publishDriverHistoryUpdates(
        driverHistory: DriverHistory,
        userSession: UserSession
    ) {
        val eventSubtype = when {
            driverHistory.isYardMoves -> "YardMoves"
            driverHistory.isPersonalConveyance -> "PersonalConveyance"
            else -> ""
        }

        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_HISTORY_UPDATE")
        // Distance and odometer are passed in kilometres as stored on the record. Engine hours are
        // passed as a duration, both serialized and in milliseconds.
        intent.putExtra("HOS_EXTRA_DH_DISTANCE_LAST_GPS_KM", driverHistory.distanceLastGpsKm)
        intent.putExtra("HOS_EXTRA_DH_ENGINE_HOURS", driverHistory.engineHours.serialize())
        intent.putExtra("HOS_EXTRA_DH_ENGINE_HOURS_MILLIS", driverHistory.engineHours.millis)
        intent.putExtra("HOS_EXTRA_DH_EVENT_TYPE", driverHistory.eventType.strName)
        intent.putExtra("HOS_EXTRA_DS_EVENT_SUBTYPE", eventSubtype)
        intent.putExtra(
            "HOS_EXTRA_DH_EVENT_TIME",
            driverHistory.eventTime.innerInstant.toString()
        )
        intent.putExtra(
            "HOS_EXTRA_DH_EVENT_TIME_MILLIS",
            driverHistory.eventTime.innerInstant.toEpochMilliseconds()
        )
        intent.putExtra("HOS_EXTRA_DH_NOTES", driverHistory.note)
        intent.putExtra("HOS_EXTRA_DH_ODOMETER_KM", driverHistory.odometerKm)
        intent.putExtra("HOS_EXTRA_DH_USERNAME", driverHistory.username)
        intent.putExtra("HOS_EXTRA_DH_VIN", driverHistory.vin)

        // The broadcast goes out before the BLE call below, so an exception thrown there cannot
        // stop receivers from getting this update.
        appContext.sendBroadcast(intent)

        // Also notify the Evvivan ELD service when that device is supported
        if (accountPropertyUtil.getSupportedVbusDeviceList().contains(VbusDevice.EVVIVAN)) {
            // AccountManager.getUserData returns null when ACCOUNT_NAME is not set, and that null
            // is passed on as the account.
            val acc = accountGeneral.accountManager.getUserData(userSession.androidAccount, "ACCOUNT_NAME")
            HOSBLEService.getInstance(appContext).onHosStatusChange(acc, driverHistory.username, driverHistory.eventType.strName)
        }
    }

    /**
     * Any exception thrown while building or sending is caught and logged, and then no broadcast
     * is sent for that reading.
     */
    fun publishVbusDataUpdates(vbusData: VbusData, isMoving: Boolean?, appState: ApplicationState) {
        try {
            val intent = Intent("com.solnonia.intent.action.HOS_VBUS_DATA_UPDATE")
            val selectedVehicleId = appState.selectedVehicleId
            // When no equipment matches the selected vehicle id, the vehicle-name extra is null.
            val selectedVehicle = equipmentUtil.getEquipmentById(selectedVehicleId)
            val eldPos = appState.eldPos
            // When the ELD position's fix came from the vehicle-bus device, the bus coordinates
            // are used and a missing value becomes 0.0. For example, a null latitude is sent as
            // 0.0. Otherwise the ELD position's own coordinates are sent.
            val (latitude, longitude) = if (eldPos.gpsFix.gpsSource == GpsSource.VBUS_DEVICE) {
                Pair(vbusData.latitude ?: 0.0, vbusData.longitude ?: 0.0)
            } else eldPos.latitude to eldPos.longitude
            intent.putExtra("HOS_EXTRA_VD_VEHICLE_NAME", selectedVehicle?.name)
            intent.putExtra("HOS_EXTRA_VD_ENGINE_HOURS", vbusData.engineHours)
            intent.putExtra("HOS_EXTRA_VD_ENGINE_RPM", vbusData.engineRpm)
            intent.putExtra("HOS_EXTRA_VD_IS_MOVING", isMoving)
            intent.putExtra("HOS_EXTRA_VD_IS_IGNITION_ON", vbusData.ignition)
            intent.putExtra("HOS_EXTRA_VD_ODOMETER_KM", vbusData.odometerKm)
            intent.putExtra("HOS_EXTRA_VD_SPEED_KPH", vbusData.speedKph)
            intent.putExtra("HOS_EXTRA_VD_LATITUDE", latitude)
            intent.putExtra("HOS_EXTRA_VD_LONGITUDE", longitude)
            appState.backgroundSession
            appContext.sendBroadcast(intent)
        } catch (e: Exception) {
            Timber.tag(this.getTAG()).e(e, "Error publishVbusDataUpdates.")
        }
    }

    /**
     * The next-violation extras are absent when no next violation time is given, so receivers must
     * handle both keys missing.
     */
    fun publishVehicleStartedMovingUpdate(startedMovingTime: RDateTime, nextViolationTime: RDateTime?) {
        val intent = Intent()
        intent.setAction("com.solnonia.intent.action.HOS_VEHICLE_STARTED_MOVING")
        // Duty begin is sent both as the instant's text and as epoch milliseconds.
        startedMovingTime.innerInstant.let {
            intent.putExtra("HOS_DUTY_BEGIN", it.toString())
            intent.putExtra("HOS_DUTY_BEGIN_MILLIS", it.toEpochMilliseconds())
        }
        nextViolationTime?.innerInstant?.let {
            intent.putExtra("NEXT_VIOLATION_TIME", it.toString())
            intent.putExtra("NEXT_VIOLATION_TIME_MILLIS", it.toEpochMilliseconds())
        }
        appContext.sendBroadcast(intent)
    }

    /**
     * Login and logout send the same two extras and differ only in the action.
     */
    fun publishLoginDetails(session: UserSession) {
        val intent = Intent("com.solnonia.intent.action.HOS_LOGIN_DETAILS")

        intent.putExtra("HOS_EXTRA_LD_USERNAME", session.username)
        intent.putExtra("HOS_EXTRA_LD_IS_PRIMARY", session.isBackgroundAccount())

        appContext.sendBroadcast(intent)
    }

    fun publishLogoutDetails(session: UserSession) {
        val intent = Intent("com.solnonia.intent.action.HOS_LOGOUT_DETAILS")

        intent.putExtra("HOS_EXTRA_LD_USERNAME", session.username)
        intent.putExtra("HOS_EXTRA_LD_IS_PRIMARY", session.isBackgroundAccount())

        appContext.sendBroadcast(intent)
    }

    /**
     * Co-driver usernames go out as a String array, in the iteration order of the session's
     * coDrivers. When there are no co-drivers, the array is empty.
     */
    fun publishSwitchDriverDetails(userSession: UserSession) {
        val intent = Intent("com.solnonia.intent.action.HOS_SWITCH_DRIVER_DETAILS")

        intent.putExtra("HOS_EXTRA_SD_PRIMARY_DRIVER_USERNAME", userSession.username)

        val coDriverUsernames = ArrayList<String>()
        for (coDriver in userSession.coDrivers) {
            coDriverUsernames.add(coDriver.username)
        }
        intent.putExtra(
            "HOS_EXTRA_SD_CO_DRIVERS_USERNAME",
            coDriverUsernames.toTypedArray()
        )

        appContext.sendBroadcast(intent)
    }

    /**
     * The log date must be a KotlinxLocalDate, or the cast throws. Its millis come from the start
     * of that day. certifyTimestamp must be set, or the !! throws before anything is sent.
     */
    fun publishLogCertified(daily: DriverDaily, userSession: UserSession) {
        val intent = Intent("com.solnonia.intent.action.LOGS_CERTIFIED")

        intent.putExtra("HOS_EXTRA_LOG_DATE", (daily.logDate as KotlinxLocalDate).inner.toString())
        intent.putExtra("HOS_EXTRA_LOG_DATE_MILLIS", daily.logDate.toRDateTimeAtStartOfDay().innerInstant.toEpochMilliseconds())
        intent.putExtra(
            "HOS_EXTRA_LOG_CERT_TIME_MILLIS",
            daily.certifyTimestamp!!.innerInstant.toEpochMilliseconds()
        )
        intent.putExtra("HOS_EXTRA_LOG_CERT_TIME", daily.certifyTimestamp.toString())
        intent.putExtra("HOS_USER_ID", userSession.username)

        appContext.sendBroadcast(intent)
    }

    /**
     * Sends no broadcast. It only tells the BLE service, and only when EVVIVAN is supported.
     * isActive chooses between the start and end calls.
     */
    fun publishRoadSideInspectionEvent(userSession: UserSession, isActive: Boolean) {
        if (accountPropertyUtil.getSupportedVbusDeviceList().contains(VbusDevice.EVVIVAN)) {
            val acc = accountGeneral.accountManager.getUserData(userSession.androidAccount, "ACCOUNT_NAME")
            if (isActive) HOSBLEService.getInstance(appContext).onRoadsideInspectionStarted(acc, userSession.username)
            else HOSBLEService.getInstance(appContext).onRoadsideInspectionEnded(acc, userSession.username)
        }
    }

    /**
     * Builds parallel lists in which index i of each list describes violations[i]. Titles and
     * messages are built with the cycle of the session's current algorithm. An empty violation
     * list still broadcasts, with every list empty.
     */
    fun publishViolationUpdates(session: UserSession, violations: ArrayList<RDriverViolation>) {
        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_VIOLATION_UPDATE")
        val cycle = session.hosAlgUpdateManager.rHosAlg.let { rHosAlg ->
            rHosAlg.cycle
        }

        val drivingRuleType = ArrayList<String>()
        val clock = ArrayList<String>()
        val iconLabels = ArrayList<String>()
        val messages = ArrayList<String>()
        val timestamps = ArrayList<String>()
        val timestampMillis = ArrayList<Long>()
        val titles = ArrayList<String>()

        for (driverViolation in violations) {
            val rdt : RDrivingRuleType = driverViolation.drivingRuleType
            val ts : RDateTime = driverViolation.timestamp
            val lim : RDuration = driverViolation.limit

            // The icon label depends on the rule type and the violated limit.
            iconLabels.add(rdt.getIcon(lim))
            drivingRuleType.add(rdt.label)
            timestamps.add(ts.innerInstant.toString())
            timestampMillis.add(ts.innerInstant.toEpochMilliseconds())
            titles.add(rdt.getTitle(appContext, cycle, lim))
            messages.add(rdt.getMessageViolation(appContext, cycle, ts, lim))


            // Which driver clock the violated rule belongs to
            val driverClock = when (rdt) {
                RDrivingRuleType.CYCLE_DUTY_HOURS, RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS, RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS -> DriverClock.CYCLE
                RDrivingRuleType.SHIFT_DRIVE_HOURS, RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS, RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS, RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS -> DriverClock.DRIVE
                RDrivingRuleType.SHIFT_ELAPSED_HOURS, RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS, RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS -> DriverClock.DUTY
                RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS -> DriverClock.SHIFT
                else -> DriverClock.NONE
            }
            clock.add(driverClock.name)


        }

        // The BLE service receives only the rule labels and the timestamp millis. It is called
        // before the broadcast, so an exception here means no broadcast is sent.
        if (accountPropertyUtil.getSupportedVbusDeviceList().contains(VbusDevice.EVVIVAN)) {
            val acc = accountGeneral.accountManager.getUserData(session.androidAccount, "ACCOUNT_NAME")
            HOSBLEService.getInstance(appContext).onHosViolation(acc, session.username, drivingRuleType, timestampMillis)
        }

        // The user name for violations and warnings comes from the VT account name, not from
        // session.username.
        intent.putExtra("HOS_EXTRA_DV_USER_NAME", session.vtAccount.accountName)
        intent.putStringArrayListExtra(
            "HOS_EXTRA_DV_DRIVING_RULE_TYPE",
            drivingRuleType
        )
        intent.putStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL", iconLabels)
        intent.putStringArrayListExtra("HOS_EXTRA_DV_MESSAGE", messages)
        intent.putStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP", timestamps)
        intent.putStringArrayListExtra("HOS_EXTRA_DV_CLOCK", clock)
        // The millis list goes through putExtra as a Serializable ArrayList of Long, not as a long
        // array, so receivers must read it as a serializable extra.
        intent.putExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS", timestampMillis)
        intent.putStringArrayListExtra("HOS_EXTRA_DV_TITLE", titles)

        appContext.sendBroadcast(intent)
    }

    /**
     * Returns without broadcasting when the set is empty. Otherwise the lists follow the TreeSet's
     * sorted iteration order. Messages are taken as stored on each warning, while titles are built
     * from the rule type, the cycle and the limit.
     */
    fun publishWarningUpdates(session: UserSession, warnings: TreeSet<DriverWarning>) {
        val intent = Intent("com.solnonia.intent.action.HOS_DRIVER_WARNING_UPDATE")
        val cycle = session.hosAlgUpdateManager.rHosAlg.let { rHosAlg ->
            rHosAlg.cycle
        }

        if (warnings.isEmpty()) return

        val drivingRuleType = ArrayList<String>()
        val messages = ArrayList<String>()
        val timestamps = ArrayList<String>()
        val timestampMillis = ArrayList<Long>()
        val titles = ArrayList<String>()

        for (driverWarning in warnings) {
            drivingRuleType.add(driverWarning.drivingRuleType.label)
            timestamps.add(driverWarning.timestamp.innerInstant.toString())
            timestampMillis.add(driverWarning.timestamp.innerInstant.toEpochMilliseconds())
            titles.add(driverWarning.drivingRuleType.getTitle(appContext, cycle, driverWarning.limit))
            messages.add(driverWarning.warnMessage)
        }

        intent.putExtra("HOS_EXTRA_DW_USER_NAME", session.vtAccount.accountName)
        intent.putStringArrayListExtra("HOS_EXTRA_DW_DRIVING_RULE_TYPE", drivingRuleType)
        intent.putStringArrayListExtra("HOS_EXTRA_DW_MESSAGE", messages)
        intent.putStringArrayListExtra("HOS_EXTRA_DW_TIMESTAMP", timestamps)
        intent.putExtra("HOS_EXTRA_DW_TIMESTAMP_MILLIS", timestampMillis)
        intent.putStringArrayListExtra("HOS_EXTRA_DW_TITLE", titles)

        appContext.sendBroadcast(intent)
    }

    /**
     * Sends a dialog-style payload: a warning title, a message formatted with the driver name, a
     * JSON list holding a single OK button, and the pending requests as Gson JSON. A null
     * pendingRequests model is serialized by Gson as the text null.
     */
    fun publishPendingEditsUpdates(pendingRequests: PendingRequestsModel?, driverName: String) {
        val gson = Gson()
        val buttonsListJson = gson.toJson(listOf(HosButton(appContext.getString(R.string.ok))))
        val intent = Intent("com.solnonia.intent.action.HOS_PENDING_HISTORY_UPDATES")
        intent.putExtra("HOS_EXTRA_DA_TITLE", appContext.getString(R.string.warning))
        // String.format uses the default locale and fills the driver name into the resource's
        // format placeholder.
        intent.putExtra("HOS_EXTRA_DA_MESSAGE", String.format(appContext.getString(R.string.pending_edits_message),driverName))
        intent.putExtra("HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS", gson.toJson(pendingRequests))
        intent.putExtra("HOS_EXTRA_DA_HOS_BUTTONS", buttonsListJson)
        appContext.sendBroadcast(intent)
    }

    /**
     * Sends the connection status as its enum constant name.
     */
    fun publishVbusConnectionChanged(vbusConnectionStatus: ConnectionStatus) {
        val intent = Intent("com.solnonia.intent.action.HOS_VBUS_CONNECTION_CHANGED_RESULT")
        intent.putExtra("HOS_EXTRA_VC_STATUS", vbusConnectionStatus.name)
        appContext.sendBroadcast(intent)
    }
}

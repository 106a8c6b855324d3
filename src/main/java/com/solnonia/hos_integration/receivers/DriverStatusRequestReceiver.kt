/*
 * Answers a driver status request by computing the remaining hours-of-service time from the
 * session's HOS algorithm and sending it back as extras on a "<action>_RESULT" intent. The cycle
 * clock is used only when the driving rule requires a cycle reset. The shift-elapsed, on-duty and
 * drive figures are each the minimum of their own clock and the broader clocks before them, so a
 * tighter remaining time caps a looser one. The current event, active exceptions and gain time are
 * always sent. The event subtype, cycle and break extras are added only when their conditions
 * hold, and a success result code is set last.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hos.util.getLastActiveHos
import com.solnonia.hosrules.calculations.calcGainTimeAt
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.isExemptFromUsa30MinuteBreak
import com.solnonia.hosrules.extensions.isShortHaulOperations
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.rules.usa.usaBreakDriveHours
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.minOf

class DriverStatusRequestReceiver(
    context: Context,
    intent: Intent,
    session: UserSession?,
    private val acctPropUtil: AccountPropertyUtil
) : AbstractReceiver<String?>(context, intent, session) {
    /**
     * Captured once, at construction, so every clock in go() is evaluated against the same moment.
     * The daily lookup below calls RDateTime.now() separately.
     */
    private val instant = RDateTime.now()
    override fun go() {
        val rHosAlg = userSession.rHosAlg
        val driverDailyCache = userSession.driverDailyCache
        val driverDaily = driverDailyCache.getDaily(RDateTime.now())
        val livePos = rHosAlg.getLastActiveHos()
        val drivingRuleUtil = DrivingRuleUtil(driverDaily, rHosAlg.operatingZone.toRCountry())

        // A null value means no cycle clock applies. The `?:` fallbacks below then substitute a
        // figure that is already among the minOf arguments, so the result is unchanged.
        val cycleDutyTime = if (drivingRuleUtil.isCycleResetRequired()) {
            rHosAlg.calcCycleDutyRClock(instant)
        } else {
            null
        }

        val shiftElapsedTime = rHosAlg.calcShiftElapsedRClock(instant, userPrefs.willPairOffSbPeriods)
        // For example, 3h left on the cycle and 5h left on the shift gives 3h. With no cycle
        // clock, both arguments are 5h.
        val availElapsed = minOf(cycleDutyTime?.left ?: shiftElapsedTime.left, shiftElapsedTime.left)
        val limitElapsed = minOf(cycleDutyTime?.limit ?: shiftElapsedTime.limit, shiftElapsedTime.limit)

        val shiftDutyClock = rHosAlg.calcShiftDutyRClock(instant)
        // The on-duty figure is also capped by the shift duty clock. For example, 5h elapsed-time
        // left and 2h duty left gives 2h.
        val availOnDuty = minOf(cycleDutyTime?.left ?: availElapsed, availElapsed, shiftDutyClock.left)
        val limitOnDuty = minOf(cycleDutyTime?.limit ?: limitElapsed, limitElapsed, shiftDutyClock.limit)

        val shiftDriveClock = rHosAlg.calcShiftDriveRClock(instant)
        // Including availOnDuty means the drive time reported never exceeds the on-duty time left.
        val availDrive = minOf(cycleDutyTime?.left ?: availElapsed, availElapsed, availOnDuty, shiftDriveClock.left)
        val limitDrive = minOf(cycleDutyTime?.limit ?: limitElapsed, limitElapsed, limitOnDuty, shiftDriveClock.limit)

        val gainTimeAt = rHosAlg.calcGainTimeAt(instant)

        val rDurationZero = RDuration.ZERO
        val filteredExceptions = ArrayList<String>()
        // Short haul is reported only when the rule's country is USA. Minnesota construction and
        // terminal yard moves are checked independently, so the list can hold zero to three
        // entries.
        if (drivingRuleUtil.country == RCountry.USA && drivingRuleUtil.exceptions.isShortHaulOperations) {
            filteredExceptions.add(DrivingExceptionType.SHORT_HAUL.toString())
        }
        if (drivingRuleUtil.isMinnesotaConstruction()) {
            filteredExceptions.add(DrivingExceptionType.MINNESOTA_CONSTRUCTION.toString())
        }
        if (acctPropUtil.terminalYmTransitionEnabled) {
            filteredExceptions.add(DrivingExceptionType.YARD_MOVES_TERMINAL.toString())
        }

        // Yard moves are reported as OnDuty and personal conveyance as OffDuty in the main event
        // type. The special category is sent separately as the subtype extra further down.
        val eventType: REventType = when (livePos.eventType) {
            is YardMoves -> OnDuty
            is PersonalConveyance -> OffDuty
            else -> livePos.eventType
        }

        val responseIntent = Intent("${requestIntent.action}_RESULT")
        responseIntent.putExtra("HOS_EXTRA_DS_USERNAME", userSession.username)
        // The same event instant is sent twice: once as an ISO-style string and once as epoch
        // milliseconds.
        responseIntent.putExtra("HOS_EXTRA_DS_EVENT_TIME", (livePos.eventTime as KotlinxDateTime).innerInstant.toString())
        responseIntent.putExtra("HOS_EXTRA_DS_EVENT_TIME_MILLIS", (livePos.eventTime as KotlinxDateTime).innerInstant.toEpochMilliseconds())
        responseIntent.putExtra("HOS_EXTRA_DS_EVENT_TYPE", eventType.strName)
        responseIntent.putStringArrayListExtra("HOS_EXTRA_DRIVING_EXCEPTION_TYPE", filteredExceptions)
        responseIntent.putExtra("HOS_EXTRA_DS_CURRENT_CYCLE", userSession.userPrefs.cycle.toString())
        // Every duration is sent both as its string form and as milliseconds. Each millis cast
        // requires a KotlinxDuration implementation.
        responseIntent.putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT", availElapsed.toString())
        responseIntent.putExtra("HOS_EXTRA_DS_AVAILABLE_SHIFT_MILLIS", (availElapsed as KotlinxDuration).millis)
        responseIntent.putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE", availDrive.toString())
        responseIntent.putExtra("HOS_EXTRA_DS_AVAILABLE_DRIVE_MILLIS", (availDrive as KotlinxDuration).millis)
        responseIntent.putExtra("HOS_EXTRA_DS_DRIVE_LIMIT", limitDrive.toString())
        responseIntent.putExtra("HOS_EXTRA_DS_DRIVE_LIMIT_MILLIS", (limitDrive as KotlinxDuration).millis)
        responseIntent.putExtra("HOS_EXTRA_DS_SHIFT_LIMIT", limitElapsed.toString())
        responseIntent.putExtra("HOS_EXTRA_DS_SHIFT_LIMIT_MILLIS", (limitElapsed as KotlinxDuration).millis)

        // The subtype is read from currentDutyStatusEvent rather than livePos. Yard moves is
        // checked first. With no else branch, neither case means no subtype extra is added.
        when {
            (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isYardMoves ->
                responseIntent.putExtra(
                    "HOS_EXTRA_DS_EVENT_SUBTYPE",
                    "YardMoves"
                )
            (userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance ->
                responseIntent.putExtra(
                    "HOS_EXTRA_DS_EVENT_SUBTYPE",
                    "PersonalConveyance"
                )
        }

        // With use34HourRestart set but no cycle reset required, cycleDutyTime is null, so both
        // the available cycle time and the cycle limit are sent as zero.
        if (drivingRuleUtil.isCycleResetRequired() ||
            userSession.userPrefs.use34HourRestart
        ) {
            responseIntent.putExtra(
                "HOS_EXTRA_DS_AVAILABLE_CYCLE",
                (cycleDutyTime?.left ?: rDurationZero).toString()
            )
            responseIntent.putExtra(
                "HOS_EXTRA_DS_AVAILABLE_CYCLE_MILLIS",
                ((cycleDutyTime?.left ?: rDurationZero) as KotlinxDuration).millis
            )
            responseIntent.putExtra(
                "HOS_EXTRA_DS_CYCLE_LIMIT",
                (cycleDutyTime?.limit ?: rDurationZero).toString()
            )
            responseIntent.putExtra(
                "HOS_EXTRA_DS_CYCLE_LIMIT_MILLIS",
                ((cycleDutyTime?.limit ?: rDurationZero) as KotlinxDuration).millis
            )
        }

        // The break extras appear only for drivers not exempt from the USA 30-minute break, so a
        // receiver must treat them as optional.
        if (!userSession.rHosAlg.isExemptFromUsa30MinuteBreak()) {
            val availUntilBreak =
                userSession.rHosAlg.usaBreakDriveHours(instant)
            // The remaining time is clamped at zero so an overdue break is never reported as
            // negative. The limit is sent unclamped.
            val availUntilBreakLeft =
                maxOf(availUntilBreak.left, rDurationZero)
            responseIntent.putExtra(
                "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK",
                availUntilBreakLeft.toString()
            )
            responseIntent.putExtra(
                "HOS_EXTRA_DS_AVAILABLE_DRIVE_UNTIL_BREAK_MILLIS",
                (availUntilBreakLeft as KotlinxDuration).millis
            )
            responseIntent.putExtra(
                "HOS_EXTRA_DS_BREAK_LIMIT",
                availUntilBreak.limit.toString()
            )
            responseIntent.putExtra(
                "HOS_EXTRA_DS_BREAK_LIMIT_MILLIS",
                (availUntilBreak.limit as KotlinxDuration).millis
            )
        }

        // Gain time gives when more time becomes available and how much, again as both a string
        // and milliseconds.
        responseIntent.putExtra(
            "HOS_EXTRA_DS_GAIN_TIME_WHEN",
            (gainTimeAt.`when` as KotlinxDateTime).innerInstant.toString()
        )
        responseIntent.putExtra(
            "HOS_EXTRA_DS_GAIN_TIME_WHEN_MILLIS",
            gainTimeAt.`when`.innerInstant.toEpochMilliseconds()
        )
        responseIntent.putExtra(
            "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH",
            gainTimeAt.howMuch.toString()
        )
        responseIntent.putExtra(
            "HOS_EXTRA_DS_GAIN_TIME_HOW_MUCH_MILLIS",
            (gainTimeAt.howMuch as KotlinxDuration).millis
        )
        // This result code is set on every path through the method, after all the conditional
        // extras.
        responseIntent.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)

        sendSuccess(responseIntent)
    }
}

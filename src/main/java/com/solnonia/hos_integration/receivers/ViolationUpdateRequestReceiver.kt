/*
 * Collects the driver's HOS violations from the start of today's daily log until now and returns
 * them in one reply intent. go() fills the intent inside apply. Each violation adds one entry to
 * each of seven parallel lists: rule label, icon label, title, message, ISO timestamp, epoch
 * millis and mapped DriverClock name. With no violations it sends HOS_ERROR_NO_VIOLATIONS instead,
 * and no success reply is sent.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.DriverClock
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.hos.model.getAllViolations
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.hosrules.time.RInterval

import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getMessageViolation
import com.solnonia.hos.util.getTitle
import com.solnonia.hos.util.label

class ViolationUpdateRequestReceiver(
    context: Context,
    intent: Intent,
    session: UserSession
) : AbstractReceiver<String?>(context, intent, session) {

    public override fun go() {
        val responseIntent = Intent(requestIntent.action + "_RESULT").apply {

            // This rule cycle is used only as input to each violation's title and message text.
            val ruleSet = userSession.hosAlgUpdateManager.rHosAlg.cycle

            // Violations from the start of today's daily log until now
            val activityInterval = RInterval(
                userSession.driverDailyCache.getDaily(RDateTime.now()).toStartOfDay(),
                RDateTime.now()
            )

            val violations = userSession
                .rHosAlg
                .driverHistoryList
                .getAllViolations(false, activityInterval)

            if (violations.isEmpty()) {
                // apply is inline, so this return exits go() itself and sendSuccess at the end is
                // never reached.
                return sendFailure(ResultCode.HOS_ERROR_NO_VIOLATIONS, "No Violations")
            }

            // All seven lists are appended once per loop pass, so index i in every extra describes
            // the same violation. Keep that true when adding or removing a field.
            val driverViolationRulesList = ArrayList<String>()
            val driverViolationClocksList = ArrayList<String>()
            val driverViolationIconLabelList = ArrayList<String>()
            val driverViolationMessageList = ArrayList<String>()
            val driverViolationTimestampList = ArrayList<String>()
            val driverViolationMillisTimestampList = ArrayList<Long>()
            val driverViolationTitle = ArrayList<String>()

            for (violation in violations) {
                val drivingRuleType = violation.drivingRuleType
                val timestamp = violation.timestamp
                val limit = violation.limit

                driverViolationIconLabelList.add(drivingRuleType.getIcon(limit))
                driverViolationRulesList.add(drivingRuleType.label)
                // The cast requires each timestamp to be a KotlinxDateTime; any other RDateTime
                // implementation would throw ClassCastException here.
                val dateTime = timestamp as KotlinxDateTime
                // Instant.toString gives ISO-8601 text in UTC, while the millis list carries the
                // same moment as a number.
                driverViolationTimestampList.add(dateTime.innerInstant.toString())
                driverViolationMillisTimestampList.add(dateTime.innerInstant.toEpochMilliseconds())
                driverViolationTitle.add(drivingRuleType.getTitle(context, ruleSet, limit))
                driverViolationMessageList.add(
                    drivingRuleType.getMessageViolation(context, ruleSet, timestamp, limit)
                )

                // Only the listed rule types get a clock. For example, CAN13_3_SHIFT_ELAPSED_HOURS
                // maps to SHIFT while SHIFT_ELAPSED_HOURS maps to DUTY, and every unlisted type
                // falls to NONE.
                val driverClock =
                    when (drivingRuleType) {

                        // DRIVE TIME
                        RDrivingRuleType.SHIFT_DRIVE_HOURS,
                        RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
                        RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS,
                        RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS ->
                            DriverClock.DRIVE

                        // DUTY TIME
                        RDrivingRuleType.SHIFT_ELAPSED_HOURS,
                        RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
                        RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS ->
                            DriverClock.DUTY

                        // CYCLE
                        RDrivingRuleType.CYCLE_DUTY_HOURS,
                        RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS,
                        RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS ->
                            DriverClock.CYCLE

                        RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS ->
                            DriverClock.SHIFT

                        else ->
                            DriverClock.NONE
                    }

                driverViolationClocksList.add(driverClock.name)
            }

            // The account name is sent once for the whole reply, not once per violation.
            putExtra("HOS_EXTRA_DV_USER_NAME", userSession.vtAccount.accountName)
            putStringArrayListExtra("HOS_EXTRA_DV_DRIVING_RULE_TYPE", driverViolationRulesList)
            putStringArrayListExtra("HOS_EXTRA_DV_ICON_LABEL", driverViolationIconLabelList)
            putStringArrayListExtra("HOS_EXTRA_DV_MESSAGE", driverViolationMessageList)
            putStringArrayListExtra("HOS_EXTRA_DV_TIMESTAMP", driverViolationTimestampList)
            putStringArrayListExtra("HOS_EXTRA_DV_CLOCK", driverViolationClocksList)
            // Intent has no helper for an ArrayList of Long, so this goes through putExtra's
            // Serializable overload, and readers must fetch it with getSerializableExtra.
            putExtra("HOS_EXTRA_DV_TIMESTAMP_MILLIS", driverViolationMillisTimestampList)
            putStringArrayListExtra("HOS_EXTRA_DV_TITLE", driverViolationTitle)
        }

        sendSuccess(responseIntent)
    }
}

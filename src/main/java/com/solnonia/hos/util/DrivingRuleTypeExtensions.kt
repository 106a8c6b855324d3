/*
 * Converts stored rule-name strings into RDrivingRuleType values and turns rule types into display
 * text. fromString first rewrites older names to their numbered constants, then falls back to an
 * enum lookup. The template property picks four string resources per group of rules. getIcon
 * formats a limit as hours or minutes. getTitle joins the title resource, that icon and an
 * optional cycle. getMessageViolation puts the violation resource in front of that title and
 * appends the time as HH:mm. Of the four resource ids, this file reads only titleResId and
 * vioMsgResId.
 */
package com.solnonia.hos.util

import android.content.Context
import androidx.annotation.StringRes
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.util.EnumUtils

/**
 * Holds the decoder for stored rule names and the template type that the extension properties
 * below return.
 */
object DrivingRuleTypeExtensions {
    /**
     * Four string resource ids for one family of rules; several RDrivingRuleType constants share
     * one instance.
     */
    data class RuleTypeTemplate(
        @StringRes val titleResId: Int,
        @StringRes val tooltipResId: Int,
        @StringRes val vioMsgResId: Int,
        @StringRes val warnMsgResId: Int
    )

    /**
     * Decodes the <code>String</code> to map to a DrivingRuleType.
     * @param default The default value if the string is null or invalid.
     */
    fun fromString(str: String?, default: RDrivingRuleType): RDrivingRuleType {
        /**
         * Null and "" both return the default here, but a blank string such as " " is not caught
         * and goes on to the lookup below.
         */
        if (str.isNullOrEmpty()) {
            return default
        }

        // map the older rule names to the current rule types
        when (str) {
            "ALBERTA_SHIFT_DUTY_HOURS" -> return RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
            "CAN_24MAN_OFF_DUTY_HOURS" -> return RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS
            "CAN_SHIFT_DRIVE_HOURS" -> return RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
            "CAN_SHIFT_DUTY_HOURS" -> return RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS
            "CAN_DAILY_DRIVE_HOURS" -> return RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS
            "CAN_DAILY_DUTY_HOURS" -> return RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS
            "CAN_SHIFT_ELAPSED_HOURS" -> return RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS
            "CAN_OIL_WELL_SERVICE" -> return RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS
            "ALBERTA_SHIFT_DRIVE_HOURS" -> return RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS
            "CAN_CYCLE1_DUTY_HOURS" -> return RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS
            "CAN_CYCLE2_24OFF_DUTY_HOURS" -> return RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS
            "CAN_CYCLE2_DUTY_HOURS" -> return RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS
            "CAN_DAILY_OFF_DUTY_HOURS" -> return RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS
        }

        /**
         * Reached only for names not in the table above. The matching there is exact and
         * case-sensitive, so "can_shift_drive_hours" skips it and goes straight to EnumUtils with
         * the same default.
         */
        return EnumUtils.getEnum(RDrivingRuleType::class.java, str, default)
    }
}

/** The string resources a rule is shown with: title, tooltip, violation and warning messages. */
val RDrivingRuleType.template: DrivingRuleTypeExtensions.RuleTypeTemplate
    get() = when (this) {
        // The when has no else branch, so the compiler requires every RDrivingRuleType constant to
        // appear. A new constant will not build until it is given a template. Each branch pairs
        // the numbered constants with the older-name constants that fromString maps onto them, so
        // a rule shows the same text under either name.
        RDrivingRuleType.SHIFT_DRIVE_HOURS,
        RDrivingRuleType.MEX_SHIFT_DRIVE_HOURS,
        RDrivingRuleType.CAN13_1_SHIFT_DRIVE_HOURS,
        RDrivingRuleType.CAN_SHIFT_DRIVE_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_shift_drive_title, R.string.rule_shift_drive_tooltip_template, R.string.rule_shift_drive_vio_msg_template, R.string.rule_shift_drive_warn_msg_template)
        RDrivingRuleType.CAN13_2_SHIFT_DUTY_HOURS,
        RDrivingRuleType.CAN_SHIFT_DUTY_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_shift_duty_title, R.string.rule_shift_duty_tooltip_template, R.string.rule_shift_duty_vio_msg_template, R.string.rule_shift_duty_warn_msg_template)
        // The pessimistic variants display exactly like the plain elapsed-hours rules.
        RDrivingRuleType.SHIFT_ELAPSED_HOURS,
        RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC,
        RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS,
        RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC,
        RDrivingRuleType.CAN_SHIFT_ELAPSED_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_shift_elapsed_title, R.string.rule_shift_elapsed_tooltip_template, R.string.rule_shift_elapsed_vio_msg_template, R.string.rule_shift_elapsed_warn_msg_template)
        RDrivingRuleType.BREAK_DRIVE_HOURS,
        RDrivingRuleType.MEX_BREAK_DRIVE_HOURS,
        RDrivingRuleType.ALBERTA_BREAK_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_break_drive_title, R.string.rule_break_drive_tooltip_template, R.string.rule_break_drive_vio_msg_template, R.string.rule_break_drive_warn_msg_template)
        RDrivingRuleType.CYCLE_DUTY_HOURS,
        RDrivingRuleType.CAN26_CYCLE1_DUTY_HOURS,
        RDrivingRuleType.CAN27A_CYCLE2_DUTY_HOURS,
        RDrivingRuleType.CAN_CYCLE1_DUTY_HOURS,
        RDrivingRuleType.CAN_CYCLE2_DUTY_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_cycle_duty_title, R.string.rule_cycle_duty_tooltip_template, R.string.rule_cycle_duty_vio_msg_template, R.string.rule_cycle_duty_warn_msg_template)
        RDrivingRuleType.CAN_CYCLE_DRIVE_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_cycle_drive_title, R.string.rule_cycle_drive_tooltip_template, R.string.rule_cycle_drive_vio_msg_template, R.string.rule_cycle_drive_warn_msg_template)
        RDrivingRuleType.CAN27B_CYCLE2_24OFF_DUTY_HOURS,
        RDrivingRuleType.CAN_CYCLE2_24OFF_DUTY_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_cycle2_24off_duty_title, R.string.rule_cycle2_24off_duty_tooltip_template, R.string.rule_cycle2_24off_duty_vio_msg_template, R.string.rule_cycle2_24off_duty_warn_msg_template)
        RDrivingRuleType.CAN12_1_DAILY_DRIVE_HOURS,
        RDrivingRuleType.CAN_DAILY_DRIVE_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_daily_drive_title, R.string.rule_daily_drive_tooltip_template, R.string.rule_daily_drive_vio_msg_template, R.string.rule_daily_drive_warn_msg_template)
        RDrivingRuleType.CAN12_2_DAILY_DUTY_HOURS,
        RDrivingRuleType.CAN_DAILY_DUTY_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_daily_duty_title, R.string.rule_daily_duty_tooltip_template, R.string.rule_daily_duty_vio_msg_template, R.string.rule_daily_duty_warn_msg_template)
        RDrivingRuleType.CAN14_1AND2_DAILY_OFF_DUTY_10HOURS,
        RDrivingRuleType.CAN14_3_DAILY_OFF_DUTY_2HOURS,
        RDrivingRuleType.CAN_DAILY_OFF_DUTY_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_daily_off_duty_title, R.string.rule_daily_off_duty_tooltip_template, R.string.rule_daily_off_duty_vio_msg_template, R.string.rule_daily_off_duty_warn_msg_template)
        // All six deferral variants share one set of texts, so the lettered suffix never shows in
        // the UI.
        RDrivingRuleType.CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS,
        RDrivingRuleType.CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS,
        RDrivingRuleType.CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS,
        RDrivingRuleType.CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS,
        RDrivingRuleType.CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS,
        RDrivingRuleType.CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_off_duty_deferral_title, R.string.rule_off_duty_deferral_tooltip_template, R.string.rule_off_duty_deferral_vio_msg_template, R.string.rule_off_duty_deferral_warn_msg_template)
        RDrivingRuleType.CAN25_MAN_24OFF_DUTY_HOURS,
        RDrivingRuleType.CAN_24MAN_OFF_DUTY_HOURS ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_man_24off_duty_title, R.string.rule_man_24off_duty_tooltip_template, R.string.rule_man_24off_duty_vio_msg_template, R.string.rule_man_24off_duty_warn_msg_template)
        RDrivingRuleType.CAN63_OIL_WELL_CYCLE_DUTY_HOURS,
        RDrivingRuleType.CAN_OIL_WELL_SERVICE ->
            DrivingRuleTypeExtensions.RuleTypeTemplate(R.string.rule_oil_well_cycle_duty_title, R.string.rule_oil_well_cycle_duty_tooltip_template, R.string.rule_oil_well_cycle_duty_vio_msg_template, R.string.rule_oil_well_cycle_duty_warn_msg_template)
    }

/** The name partner apps and logs know the rule by. */
val RDrivingRuleType.label: String
    get() = name

/** The text of the rule's round icon: its limit in hours ("11", "13:30"), or minutes under an hour ("30m"). */
fun RDrivingRuleType.getIcon(limit: RDuration): String {
    // The whole result depends only on the limit's minute count; the rule type itself is not used.
    val minutes = limit.standardMinutes
    // Worked cases: 45 minutes gives "45m"; 600 gives 600 % 60 == 0, so "10"; 495 gives 495 / 60 =
    // 8 and 495 % 60 = 15, so "8:15".
    return when {
        // Zero and negative counts also land here, so 0 gives "0m" and -5 gives "-5m".
        minutes < 60 -> "${minutes}m"
        minutes % 60 == 0L -> "${minutes / 60}"
        else -> String.format("%d:%02d", minutes / 60, minutes % 60)
    }
}

/** The rule's title with its limit and the cycle it was reached under, e.g. "Rule shift drive title 11 (US70hr8days)". */
fun RDrivingRuleType.getTitle(context: Context, cycle: RCycle?, limit: RDuration): String {
    // The title resource and the icon are joined with a single space, so the limit always follows
    // the title text.
    val title = "${context.getString(template.titleResId)} ${getIcon(limit)}"
    // The cycle's toString text is added in parentheses only when a cycle is given; with null, the
    // title ends at the limit.
    return if (cycle != null) "$title ($cycle)" else title
}

/** The violation message: the rule's text, its title and the time (HH:mm) the limit was passed. */
fun RDrivingRuleType.getMessageViolation(context: Context, cycle: RCycle?, timestamp: RDateTime, limit: RDuration): String =
    "${context.getString(template.vioMsgResId)}: ${getTitle(context, cycle, limit)}, ${timestamp.toString("HH:mm")}"

package com.solnonia.hos.util

import androidx.annotation.StringRes
import com.solnonia.hosrules.model.RDrivingRuleType
import com.solnonia.vtlib.util.EnumUtils

object DrivingRuleTypeExtensions {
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
         * Null and empty strings both return the default before any lookup is tried.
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
         * Any other string is looked up by constant name, with default as the fallback.
         */
        return EnumUtils.getEnum(RDrivingRuleType::class.java, str, default)
    }
}

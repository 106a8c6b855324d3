package com.solnonia.hosrules.model

/**
 * Matches only the two pessimistic types; isOptimistic is a separate check, not its negation.
 */
fun RDrivingRuleType.isPessimistic(): Boolean {
    return this == RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC ||
           this == RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
}
fun RDrivingRuleType.isOptimistic(): Boolean {
    return this == RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS ||
           this == RDrivingRuleType.SHIFT_ELAPSED_HOURS
}

/*
 * Enumerates the driving rules that clocks, violations and warnings are tagged with, and
 * classifies them. The elapsed-hours shift rules come in optimistic and pessimistic pairs, and
 * each rule's country is derived from its constant name.
 */
package com.solnonia.hosrules.model

/**
 * The driving rule a clock, violation or warning belongs to.
 */
enum class RDrivingRuleType {
    SHIFT_DRIVE_HOURS,
    SHIFT_ELAPSED_HOURS,
    SHIFT_ELAPSED_HOURS_PESSIMISTIC,
    BREAK_DRIVE_HOURS,
    CYCLE_DUTY_HOURS,
    MEX_SHIFT_DRIVE_HOURS,
    MEX_BREAK_DRIVE_HOURS,
    CAN12_1_DAILY_DRIVE_HOURS,
    CAN12_2_DAILY_DUTY_HOURS,
    CAN13_1_SHIFT_DRIVE_HOURS,
    CAN13_2_SHIFT_DUTY_HOURS,
    CAN13_3_SHIFT_ELAPSED_HOURS,
    CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC,
    CAN14_1AND2_DAILY_OFF_DUTY_10HOURS,
    CAN14_3_DAILY_OFF_DUTY_2HOURS,
    CAN16_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN16_A_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN16_B_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN16_C_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN16_D_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN16_F_DAILY_OFF_DUTY_DEFERRAL_HOURS,
    CAN25_MAN_24OFF_DUTY_HOURS,
    CAN26_CYCLE1_DUTY_HOURS,
    CAN27A_CYCLE2_DUTY_HOURS,
    CAN27B_CYCLE2_24OFF_DUTY_HOURS,
    CAN63_OIL_WELL_CYCLE_DUTY_HOURS,
    ALBERTA_BREAK_HOURS,
    CAN_CYCLE_DRIVE_HOURS,
    CAN_SHIFT_DRIVE_HOURS,
    CAN_SHIFT_DUTY_HOURS,
    CAN_SHIFT_ELAPSED_HOURS,
    CAN_DAILY_DRIVE_HOURS,
    CAN_DAILY_DUTY_HOURS,
    CAN_DAILY_OFF_DUTY_HOURS,
    CAN_CYCLE1_DUTY_HOURS,
    CAN_CYCLE2_DUTY_HOURS,
    CAN_CYCLE2_24OFF_DUTY_HOURS,
    CAN_24MAN_OFF_DUTY_HOURS,
    CAN_OIL_WELL_SERVICE,
}

/**
 * True only for the two PESSIMISTIC elapsed-hours constants.
 */
fun RDrivingRuleType.isPessimistic(): Boolean {
    return this == RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS_PESSIMISTIC ||
           this == RDrivingRuleType.SHIFT_ELAPSED_HOURS_PESSIMISTIC
}
/**
 * This is the counterpart for the plain elapsed-hours pair, so the two predicates never hold
 * together, and most types satisfy neither.
 */
fun RDrivingRuleType.isOptimistic(): Boolean {
    return this == RDrivingRuleType.CAN13_3_SHIFT_ELAPSED_HOURS ||
           this == RDrivingRuleType.SHIFT_ELAPSED_HOURS
}

/**
 * The country whose rules a type belongs to: the CAN* and Alberta types are Canadian, the MEX*
 * types Mexican, the rest US.
 */
val RDrivingRuleType.country: RCountry
    get() = when {
        // The country is derived from the constant name, so renaming a constant can move it to
        // another country. ALBERTA_BREAK_HOURS needs its own check because its name lacks the CAN
        // prefix.
        name.startsWith("CAN") || this == RDrivingRuleType.ALBERTA_BREAK_HOURS -> RCountry.Canada
        // MEX_SHIFT_DRIVE_HOURS and MEX_BREAK_DRIVE_HOURS are the only names matched here.
        name.startsWith("MEX") -> RCountry.Mexico
        else -> RCountry.USA
    }

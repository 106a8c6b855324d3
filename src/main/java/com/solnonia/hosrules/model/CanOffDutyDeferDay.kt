/*
 * Tests whether a CanOffDutyDeferDay value is the Day2 constant.
 */
package com.solnonia.hosrules.model

fun CanOffDutyDeferDay.isDay2() = this == CanOffDutyDeferDay.Day2

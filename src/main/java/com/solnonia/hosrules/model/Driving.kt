/*
 * Driving is one DutyStatus value, numbered 1 and 3, between OffDuty's 1 and OnDuty's 4.
 */
package com.solnonia.hosrules.model

object Driving : DutyStatus(1, 3, "Driving")

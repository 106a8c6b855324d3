/*
 * OffDuty is one DutyStatus value, numbered 1 and 1, and setupHistoryList gives its prepended
 * start event this type.
 */
package com.solnonia.hosrules.model

object OffDuty : DutyStatus(1, 1, "OffDuty")

/*
 * CanOffDutyDeferDay1 is one Deferral value, 20 and 1, between CanOffDutyDeferNone's 0 and
 * CanOffDutyDeferDay2's 2.
 */
package com.solnonia.hosrules.model

object CanOffDutyDeferDay1 : Deferral(20, 1, "CanOffDutyDeferDay1")

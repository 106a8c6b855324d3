/*
 * CanOffDutyDeferNone is one Deferral value, numbered 20 and 0, below CanOffDutyDeferDay1 and
 * CanOffDutyDeferDay2.
 */
package com.solnonia.hosrules.model

object CanOffDutyDeferNone : Deferral(20, 0, "CanOffDutyDeferNone")

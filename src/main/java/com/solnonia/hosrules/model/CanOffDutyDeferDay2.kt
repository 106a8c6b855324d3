/*
 * CanOffDutyDeferDay2 is one Deferral value, numbered 20 and 2; CanOffDutyDeferDay1 takes 1 and
 * CanOffDutyDeferNone takes 0.
 */
package com.solnonia.hosrules.model

object CanOffDutyDeferDay2 : Deferral(20, 2, "CanOffDutyDeferDay2")

/*
 * CanAdlHoursOption2 is one CanAdlHours value, numbered 23 and 2; CanAdlHoursOption1 takes 1.
 */
package com.solnonia.hosrules.model

object CanAdlHoursOption2 : CanAdlHours(23, 2, "CanAdlHoursOption2")

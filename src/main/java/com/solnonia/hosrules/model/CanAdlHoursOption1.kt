/*
 * CanAdlHoursOption1 is one CanAdlHours value, numbered 23 and 1; CanAdlHoursOption2 takes 2.
 */
package com.solnonia.hosrules.model

object CanAdlHoursOption1 : CanAdlHours(23, 1, "CanAdlHoursOption1")

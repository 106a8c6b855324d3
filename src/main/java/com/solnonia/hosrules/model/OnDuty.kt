/*
 * OnDuty is one DutyStatus value, numbered 1 and 4, after Driving's 3.
 */
package com.solnonia.hosrules.model

object OnDuty : DutyStatus(1, 4, "OnDuty")

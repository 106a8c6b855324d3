package com.solnonia.hos.model

import com.solnonia.hosrules.model.CanOffDutyDeferDay
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.millisOfDay

/**
 * Returns true if `this` is the current day.
 */
val IDriverDaily.isCurrentDay get() = RDateTime.now().minusMillis(startTimeOfDay.millisOfDay).toRLocalDate() == logDate
val IDriverDaily.isCanOffDutyDeferDay1 get() = canOffDutyDeferDay == CanOffDutyDeferDay.Day1
val IDriverDaily.isCanOffDutyDeferDay2 get() = canOffDutyDeferDay == CanOffDutyDeferDay.Day2
/**
 * Joins co-driver emails, not ids; an empty history gives an empty string.
 */
val IDriverDaily.coDriverHistoryIds get() = coDriverHistory.joinToString(", ") { (it as IUser).email.orEmpty() }

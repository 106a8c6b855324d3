/*
 * Builds a preview table of hours-of-service limits for a country and cycle the driver is
 * switching to, inside a view that must already contain the ids llContainer, containerLL,
 * columnTitleTv and tvEmptyTable. All work runs from the constructor. For the six tabled cycles, a
 * rules algorithm is built for the new country, cycle and zone from the session's daily exceptions
 * and driver history. Each remaining-time clock becomes a LimitOperatingZoneViewModel, and each
 * model is inflated as one row into containerLL. For any other cycle, the table is hidden and a
 * formatted confirmation message is shown instead.
 */
package com.solnonia.drivertraq.util

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcDailyDriveRClock
import com.solnonia.hosrules.extensions.calcDailyDutyRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hosrules.extensions.getCanDailyOffDutyLimit
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanProvinceSouth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.isMexico
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.evvivan.R
import com.solnonia.vtlib.databinding.LimitRowItemBinding
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.hos.util.driverHistoryList

/**
 * Fields stay as given at construction, and the constructor fills the view, so callers need no
 * further calls after creating an instance.
 */
class ZoneLimitDialogUtil(
    private var activity: Activity,
    private var newCountry: RCountry,
    private var newCycle: RCycle,
    private val userSession: UserSession,
    private var view: View
) {

    init {
        // The choice is fixed at construction, so a new instance is needed to reflect a different
        // country or cycle.
        if (shouldShowTable())
            createAndLoadDataList()
        else {
            // Hiding llContainer and showing tvEmptyTable makes the message the only visible
            // content for cycles that have no table.
            view.findViewById<View>(R.id.llContainer).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvEmptyTable).apply {
                visibility = View.VISIBLE
                text = loadMessage()
            }
        }
    }

    private fun shouldShowTable(): Boolean {
        // Only these six Canadian and US cycles get a table; every other cycle, including any
        // Mexican one, falls through to loadMessage.
        return newCycle in setOf(
            RCycle.Can120hr14daysNorth, RCycle.Can120hr14daysSouth,
            RCycle.Can70hr7daysSouth, RCycle.Can80hr7daysNorth,
            RCycle.US60hr7days, RCycle.US70hr8days
        )
    }

    private fun loadMessage(): String {
        // The when has no else branch, so these three cases cover every RCountry; each fills its
        // string resource's placeholder with the new cycle's label.
        return when (newCountry) {
            RCountry.USA -> {
                activity.getString(R.string.confirm_new_usa_cycle)
                    .format(newCycle.label)
            }

            RCountry.Canada -> {
                activity.getString(R.string.confirm_new_canada_cycle)
                    .format(newCycle.label)
            }

            RCountry.Mexico -> {
                activity.getString(R.string.confirm_new_mexican_cycle)
                    .format(newCycle.label)
            }
        }
    }


    private fun createAndLoadDataList() {
        val columnTitleTv = view.findViewById<TextView>(R.id.columnTitleTv)
        val containerLL = view.findViewById<LinearLayout>(R.id.containerLL)

        columnTitleTv.text = getColumnTitle(newCycle)

        // Rows are shown in the order they are added to this list.
        val dataList = mutableListOf<LimitOperatingZoneViewModel>()
        val now = RDateTime.now()
        // Canadian limits are always computed for property cargo, while US and Mexican limits
        // follow the user's saved cargo preference.
        val cargo = if (newCountry.isCanada()) RCargo.PROPERTY else userSession.userPrefs.cargo
        val driveLimits = RDriveLimits.getDriveLimits(cargo, newCycle)
        // Order matters: a Canadian north cycle is matched first, every other Canadian cycle gets
        // the south zone, and any non-Canadian, non-Mexican country gets the US zone.
        val rOperatingZone = when {
            newCountry.isCanada() && newCycle.isCanNorth -> CanNorthZone
            newCountry.isCanada() -> CanSouthZone
            newCountry.isMexico() -> MexZone
            else -> USAZone
        }
        val alg = userSession.hosAlgUpdateManager.hosAlgFactory.makeHosAlg(
            newCountry, cargo, newCycle, rOperatingZone,
            userSession.driverDailyCache.all.associate { it.logDate.toString() to it.exceptions }
                .toMutableMap() as HashMap<String, Set<RHosException>>,
            userSession.rHosAlg.driverHistoryList,
            now,
            false
        )
        when (newCountry) {
            // US and Mexican cycles share four rows: time until the 30-minute break, shift
            // driving, shift elapsed window and cycle on-duty. Each row pairs a limit with the
            // clock's remaining (left) value.
            RCountry.USA, RCountry.Mexico -> {
                dataList.apply {
                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.usa_cumulative_driving),
                            operatingZoneLimit = driveLimits.until30MinBreakLimit,
                            availableHours = alg.calcUntilUsa30MinuteBreakRClock(now)
                                .left
                        )
                    )
                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.usa_work_shift_driving),
                            operatingZoneLimit = driveLimits.shiftDriveLimit,
                            availableHours = alg.calcShiftDriveRClock(now).left
                        )
                    )
                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.usa_work_shift_on_duty),
                            operatingZoneLimit = driveLimits.shiftElapsedLimit,
                            availableHours = alg.calcShiftElapsedRClock(
                                now,
                                optimistic = userSession.userPrefs.willPairOffSbPeriods
                            ).left
                        )
                    )
                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.usa_cycle_on_duty),
                            operatingZoneLimit = driveLimits.cycleDutyLimit,
                            availableHours = alg.calcCycleDutyRClock(now).left
                        )
                    )
                }
            }

            RCountry.Canada -> {
                dataList.apply {

                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.can_daily_driving),
                            operatingZoneLimit = driveLimits.canDailyDriveLimit,
                            availableHours = alg.calcDailyDriveRClock(now).left
                        )
                    )

                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.can_daily_on_duty),
                            operatingZoneLimit = driveLimits.canDailyDutyLimit,
                            availableHours = alg.calcDailyDutyRClock(now).left
                        )
                    )


                    // The off-duty requirement comes from the algorithm rather than a fixed field
                    // of driveLimits.
                    val canDailyOffDutyLimit = alg.getCanDailyOffDutyLimit(driveLimits)
                    val totalDailyOffDutyHours = alg.calcDailyOffDutyHours(now)

                    // Shows the off-duty time still needed, or the full limit once it is met. With
                    // a 10h limit and 4h taken, the row shows 6h; with 12h taken, it shows 10h
                    // rather than zero. maxOf keeps the value from going below zero.
                    val availableHoursForDailyOffDutyLimit =
                        if (totalDailyOffDutyHours >= canDailyOffDutyLimit) {
                            canDailyOffDutyLimit
                        } else {
                            maxOf(canDailyOffDutyLimit - totalDailyOffDutyHours, RDuration.ZERO)
                        }

                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.can_daily_min_off_duty),
                            operatingZoneLimit = canDailyOffDutyLimit,
                            availableHours = availableHoursForDailyOffDutyLimit
                        )
                    )

                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.can_work_shift_driving),
                            operatingZoneLimit = driveLimits.shiftDriveLimit,
                            availableHours = alg.calcShiftDriveRClock(now).left
                        )
                    )
                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.can_work_shift_on_duty),
                            operatingZoneLimit = driveLimits.canShiftDutyLimit,
                            availableHours = alg.calcShiftDutyRClock(now).left
                        )
                    )
                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.can_elapsed_work_shift_window),
                            operatingZoneLimit = driveLimits.shiftElapsedLimit,
                            availableHours = alg.calcShiftElapsedRClock(
                                now,
                                optimistic = userSession.userPrefs.willPairOffSbPeriods
                            ).left
                        )
                    )

                    // The cycle row shows the remaining time only when the current event has no
                    // cycle reset timestamp and the consecutive time off is at most the reset
                    // limit. Otherwise it shows the clock's full limit. For example, with a 36h
                    // reset limit and 40h off, limit.limit is shown. The reset limit here comes
                    // from the user's current cargo and cycle, and the time off comes from the
                    // session algorithm, not from alg.
                    val limit = alg.calcCycleDutyRClock(now)
                    // The as cast requires the current duty status event to be an IDriverHistory;
                    // any other type throws ClassCastException.
                    val driverEvent = userSession.rHosAlg.currentDutyStatusEvent as IDriverHistory
                    val userDriveLimits = RDriveLimits.getDriveLimits(userSession.userPrefs.cargo, userSession.userPrefs.cycle)
                    val availableCD = if (
                        driverEvent.driverCalc.cycleResetTs == null && userSession.rHosAlg.calcConsecutiveTimeOff(
                            now
                        ) <= userDriveLimits.cycleResetLimit) limit.left
                    else
                        limit.limit
                    add(
                        LimitOperatingZoneViewModel(
                            title = activity.getString(R.string.can_cycle_on_duty),
                            operatingZoneLimit = driveLimits.cycleDutyLimit,
                            availableHours = availableCD
                        )
                    )
                }
            }
        }
        dataList.forEachIndexed { index, limitOperatingZoneViewModel ->
            val binding = LimitRowItemBinding.inflate(activity.layoutInflater, containerLL, false)
            binding.apply {
                titleTv.text = limitOperatingZoneViewModel.title
                operatingZoneLimitTv.text = DateTimeUtil.format(limitOperatingZoneViewModel.operatingZoneLimit)
                availableHoursTv.text = DateTimeUtil.format(limitOperatingZoneViewModel.availableHours)

                // Odd indices (the second, fourth and later rows) get the theme's colorLight
                // background and black text, giving striped rows; even rows keep the layout's own
                // colours.
                if (index % 2 == 1) {
                    val textColor = ContextCompat.getColor(activity, R.color.Black)
                    root.setBackgroundColor(
                        AppUtils.getAttrColor(
                            activity,
                            R.attr.colorLight
                        )
                    )
                    titleTv.setTextColor(textColor)
                    operatingZoneLimitTv.setTextColor(textColor)
                    availableHoursTv.setTextColor(textColor)
                }

            }
            containerLL.addView(binding.root)

        }

    }

    /**
     * For Canada, the cycle number and north or south flags pick one of four titles, checked in
     * this order; a Canadian cycle matching none, and every US or Mexican cycle, uses the cycle's
     * own label.
     */
    private fun getColumnTitle(cycle: RCycle): String {
        return when (newCountry) {
            RCountry.Canada -> {
                when {
                    cycle.isCycle1 && (cycle.isCanSouth || cycle.isCanProvinceSouth) -> {
                        activity.getString(R.string.cycle_1_south)
                    }

                    cycle.isCycle1 && cycle.isCanNorth -> {
                        activity.getString(R.string.cycle_1_north)
                    }

                    cycle.isCycle2 && (cycle.isCanSouth || cycle.isCanProvinceSouth) -> {
                        activity.getString(R.string.cycle_2_south)
                    }

                    cycle.isCycle2 && cycle.isCanNorth -> {
                        activity.getString(R.string.cycle_2_north)
                    }

                    else -> {
                        cycle.label
                    }
                }
            }

            RCountry.USA -> {
                cycle.label
            }

            RCountry.Mexico -> {
                cycle.label
            }
        }
    }

    /**
     * Plain holder for one row; both durations are turned into text by DateTimeUtil.format when
     * the row is bound.
     */
    class LimitOperatingZoneViewModel(
        val title: String,
        val operatingZoneLimit: RDuration,
        val availableHours: RDuration
    )
}

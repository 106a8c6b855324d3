/*
 * Shows the driver the hours of service they would have left under a new country and cycle, so
 * they can confirm the change. onCreateDialog reads the country and cycle from the fragment
 * arguments and builds a separate HOS algorithm for them. That algorithm is seeded with the cached
 * daily exceptions and the current driver history. Its remaining-time clocks become one table row
 * per limit, or a plain confirmation sentence for cycles outside the handled set. Either button is
 * passed to the listener first, and then the dialog is cancelled. onStart may raise a missing
 * vehicle-bus connection dialog when the current zone is Canadian.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcDailyDriveRClock
import com.solnonia.hosrules.extensions.calcDailyDutyRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanProvinceSouth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.extensions.isCycleResetRequired
import com.solnonia.hosrules.model.isCanada
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.ZoneLimitDialogUtil.LimitOperatingZoneViewModel
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil

/**
 *
 * Displays operating zone info for user to confirm action; i.e., Set new cycle
 *
 */
class LimitOperatingZoneDialog : VtDialogFragment(), View.OnClickListener {

    /**
     * Receives both button clicks; while it is null, a click only cancels the dialog.
     */
    var listener: LimitOperatingZoneListener? = null

    /**
     * Registered only on the two buttons in onCreateDialog, so it dispatches on their view ids.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.cancelBtn -> listener?.onNegativeClick(this)
            R.id.saveBtn -> listener?.onPositiveClick(this)
        }
        // Runs after the listener call, so the listener still receives this dialog before it
        // closes; any other view id just cancels.
        dialog?.cancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The session username is inserted into the title format string below.
        val user = appState.foregroundSession.username
        // Inflated without a parent because the AlertDialog built at the end hosts this view.
        val dialogView = dialogActivityLayoutInflater.inflate(R.layout.dialog_limit_operating_zone, null)

        dialogView.findViewById<TextView>(R.id.dialogTitle).text =
            String.format(
                appContext.getString(R.string.operating_zone_dialog_title),
                user
            )
        dialogView.findViewById<View>(R.id.cancelBtn).setOnClickListener(this)
        dialogView.findViewById<View>(R.id.saveBtn).setOnClickListener(this)

        // Both arguments must be present and of these types; a missing key makes the cast throw,
        // and onCreateDialog fails with it.
        val newCountry = arguments?.getSerializable("ARG_NEW_COUNTRY") as RCountry
        val newCycle = arguments?.getSerializable("ARG_NEW_CYCLE") as RCycle

        val ctx = requireActivity()
        val userSession = userSession

        // Only these six cycles get the limits table; every other cycle falls to the else branch,
        // which shows a single confirmation sentence.
        when (newCycle) {
            RCycle.Can120hr14daysNorth,
            RCycle.Can70hr7daysSouth,
            RCycle.Can120hr14daysSouth,
            RCycle.Can80hr7daysNorth,
            RCycle.US60hr7days,
            RCycle.US70hr8days -> {

                // For Canada, the column title comes from the cycle 1 or cycle 2 flag combined
                // with the north or south flag, so a cycle flagged cycle 2 and north gets
                // cycle_2_north; all other countries, and unmatched Canadian cycles, use the cycle
                // label.
                val driveTimeLabelText = when {
                    newCountry == RCountry.Canada -> when {
                        newCycle.isCycle1 && (newCycle.isCanSouth || newCycle.isCanProvinceSouth) -> ctx.getString(R.string.cycle_1_south)
                        newCycle.isCycle1 && newCycle.isCanNorth -> ctx.getString(R.string.cycle_1_north)
                        newCycle.isCycle2 && (newCycle.isCanSouth || newCycle.isCanProvinceSouth) -> ctx.getString(R.string.cycle_2_south)
                        newCycle.isCycle2 && newCycle.isCanNorth -> ctx.getString(R.string.cycle_2_north)
                        else -> newCycle.label
                    }

                    newCountry == RCountry.USA -> newCycle.label
                    newCountry == RCountry.Mexico -> newCycle.label
                    else -> newCycle.label
                }

                dialogView.findViewById<TextView>(R.id.columnTitleTv).text = driveTimeLabelText

                val containerLL = dialogView.findViewById<LinearLayout>(R.id.containerLL)

                val limitsToShow = mutableListOf<LimitOperatingZoneViewModel>()
                val timeNow = RDateTime.now()
                // Canada always uses PROPERTY cargo and ignores the user's cargo preference; other
                // countries take it from the user prefs.
                val cargo = if (newCountry.isCanada()) RCargo.PROPERTY else userSession.userPrefs.cargo
                // These limits fill the "operating zone limit" column. Note that the elapsed shift
                // limit is the one stored as the shift on-duty duration.
                val driveLimits = RDriveLimits.getDriveLimits(cargo, newCycle)
                val cycleOnDutyLimitDur = driveLimits.cycleDutyLimit
                val shiftOnDutyLimitDur = driveLimits.shiftElapsedLimit
                val shiftDrivingLimitDur = driveLimits.shiftDriveLimit
                // A Canadian north cycle maps to CanNorthZone and any other Canadian cycle to
                // CanSouthZone; Mexico maps to MexZone, and every remaining country to USAZone.
                val operatingZone = when {
                    newCountry.isCanada() && newCycle.isCanNorth -> CanNorthZone
                    newCountry.isCanada() -> CanSouthZone
                    newCountry == RCountry.Mexico -> MexZone
                    else -> USAZone
                }

                // A fresh algorithm is built for the new rules rather than reusing rHosAlg, so the
                // clocks below reflect the new cycle and zone. Daily exceptions are keyed by the
                // log date's string form, and on a duplicate date associateBy keeps the last
                // entry. Each logDate must be a KotlinxLocalDate or the cast throws. runAsync is
                // passed false, and the clocks are read right after construction.
                val algFactory = userSession.hosAlgUpdateManager.hosAlgFactory
                val newHosAlg = algFactory.makeHosAlg(
                    country = newCountry,
                    cargo = cargo,
                    cycle = newCycle,
                    operatingZone = operatingZone,
                    dailyExceptions = HashMap(userSession.driverDailyCache.all.associateBy({ (it.logDate as KotlinxLocalDate).inner.toString() }, { it.exceptions })),
                    historyList = userSession.rHosAlg.driverHistoryList,
                    firstChangeTs = timeNow,
                    runAsync = false
                )

                // Each branch appends its rows in display order.
                when {
                    newCountry.isCanada() -> {
                        // Canadian north cycles skip the three daily rows and start at shift
                        // driving.
                        if (!newCycle.isCanNorth) {
                            // daily driving
                            with(newHosAlg.calcDailyDriveRClock(timeNow)) {
                                limitsToShow.add(
                                    LimitOperatingZoneViewModel(
                                        ctx.getString(R.string.can_daily_driving),
                                        operatingZoneLimit = driveLimits.canDailyDriveLimit,
                                        availableHours = left
                                    )
                                )
                            }

                            // daily on-duty
                            with(newHosAlg.calcDailyDutyRClock(timeNow)) {
                                limitsToShow.add(
                                    LimitOperatingZoneViewModel(
                                        ctx.getString(R.string.can_daily_on_duty),
                                        operatingZoneLimit = driveLimits.canDailyDutyLimit,
                                        availableHours = left
                                    )
                                )
                            }

                            // daily off-duty
                            run {
                                // dailyOffDutyLeftDur is compared against the limit. At or above
                                // the limit, the row shows the full limit; below it, the row shows
                                // the difference, so a 10h limit with 3h counted shows 7h.
                                val dailyOffDutyLimitDur = driveLimits.getCanDailyOffDutyLimit(newHosAlg)
                                val dailyOffDutyLeftDur = newHosAlg.calcDailyOffDutyHours(timeNow)
                                val offDutyLeftDur =
                                    if (dailyOffDutyLeftDur >= dailyOffDutyLimitDur) {
                                        dailyOffDutyLimitDur
                                    } else {
                                        (dailyOffDutyLimitDur - dailyOffDutyLeftDur).coerceAtLeast(RDuration.ZERO)
                                    }

                                limitsToShow.add(
                                    LimitOperatingZoneViewModel(
                                        title = ctx.getString(R.string.can_daily_min_off_duty),
                                        operatingZoneLimit = dailyOffDutyLimitDur,
                                        availableHours = offDutyLeftDur
                                    )
                                )
                            }
                        }

                        // shift driving
                        with(newHosAlg.calcShiftDriveRClock(timeNow)) {
                            limitsToShow.add(
                                LimitOperatingZoneViewModel(
                                    ctx.getString(R.string.can_work_shift_driving),
                                    operatingZoneLimit = shiftDrivingLimitDur,
                                    availableHours = left
                                )
                            )
                        }

                        // shift on-duty
                        with(newHosAlg.calcShiftDutyRClock(timeNow)) {
                            limitsToShow.add(
                                LimitOperatingZoneViewModel(
                                    ctx.getString(R.string.can_work_shift_on_duty),
                                    operatingZoneLimit = driveLimits.canShiftDutyLimit,
                                    availableHours = left
                                )
                            )
                        }

                        // shift elapsed window
                        with(newHosAlg.calcShiftElapsedRClock(timeNow, userSession.userPrefs.willPairOffSbPeriods)) {
                            // The elapsed-window clock honours the user's preference for pairing
                            // off sleeper-berth periods.
                            limitsToShow.add(
                                LimitOperatingZoneViewModel(
                                    ctx.getString(R.string.can_elapsed_work_shift_window),
                                    operatingZoneLimit = shiftOnDutyLimitDur,
                                    availableHours = left
                                )
                            )
                        }

                        // cycle on duty
                        with(newHosAlg.calcCycleDutyRClock(timeNow)) {
                            // The cycle row is checked against the current algorithm and the
                            // current cargo/cycle prefs, not the new ones. The remaining time is
                            // shown only if the current duty event has no cycleResetTs and either
                            // no reset is required or the consecutive time off is at most the
                            // current reset limit. Otherwise the full cycle limit is shown: with a
                            // 36h reset limit and 40h off, the row reads the whole limit. The
                            // current event must be a DriverHistory or the cast throws.
                            limitsToShow.add(
                                LimitOperatingZoneViewModel(
                                    ctx.getString(R.string.can_cycle_on_duty),
                                    cycleOnDutyLimitDur,
                                    availableHours = if ((userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).driverCalc.cycleResetTs == null && (!userSession.rHosAlg.isCycleResetRequired || userSession.rHosAlg.calcConsecutiveTimeOff(timeNow) <= RDriveLimits.getDriveLimits(userSession.userPrefs.cargo, userSession.userPrefs.cycle).cycleResetLimit)) {
                                        left
                                    } else limit
                                )
                            )
                        }

                    }

                    // USA and Mexico share the same four rows; any other country adds no rows,
                    // leaving the table empty.
                    newCountry == RCountry.USA || newCountry == RCountry.Mexico -> {
                        // cumulative driving
                        with(newHosAlg.calcUntilUsa30MinuteBreakRClock(timeNow)) {
                            limitsToShow.add(
                                LimitOperatingZoneViewModel(
                                    ctx.getString(R.string.usa_cumulative_driving),
                                    operatingZoneLimit = driveLimits.until30MinBreakLimit,
                                    availableHours = left
                                )
                            )
                        }
                        // shift driving
                        with(newHosAlg.calcShiftDriveRClock(timeNow)) {
                            limitsToShow.add(
                                LimitOperatingZoneViewModel(
                                    ctx.getString(R.string.usa_work_shift_driving),
                                    operatingZoneLimit = shiftDrivingLimitDur,
                                    availableHours = left
                                )
                            )
                        }

                        // shift on-duty
                        with(newHosAlg.calcShiftElapsedRClock(timeNow, userSession.userPrefs.willPairOffSbPeriods)) {
                            limitsToShow.add(
                                LimitOperatingZoneViewModel(
                                    ctx.getString(R.string.usa_work_shift_on_duty),
                                    operatingZoneLimit = shiftOnDutyLimitDur,
                                    availableHours = left
                                )
                            )
                        }

                        // cycle
                        with(newHosAlg.calcCycleDutyRClock(timeNow)) {
                            limitsToShow.add(
                                LimitOperatingZoneViewModel(
                                    ctx.getString(R.string.usa_cycle_on_duty),
                                    operatingZoneLimit = cycleOnDutyLimitDur,
                                    availableHours = left
                                )
                            )
                        }
                    }
                }

                // Each row is inflated against containerLL for its layout params but not attached
                // (false); it is added explicitly once styled.
                for ((i, limit) in limitsToShow.withIndex()) {
                    val item = ctx.layoutInflater.inflate(R.layout.limit_row_item, containerLL, false)
                    val tv1 =
                        item.findViewById<TextView>(R.id.titleTv).apply { text = limit.title }
                    val tv2 =
                        item.findViewById<TextView>(R.id.operatingZoneLimitTv).apply { text = DateTimeUtil.format(limit.operatingZoneLimit) }
                    val tv3 =
                        item.findViewById<TextView>(R.id.availableHoursTv).apply { text = DateTimeUtil.format(limit.availableHours, false) }

                    // Odd indices (the 2nd, 4th, …) get the light theme background and black text,
                    // which stripes the table.
                    if (i % 2 == 1) {
                        val textColor = ctx.getColor(R.color.Black)

                        item.setBackgroundColor(
                            AppUtils.getAttrColor(
                                ctx,
                                R.attr.colorLight
                            )
                        )
                        tv1.setTextColor(
                            textColor
                        )
                        tv2.setTextColor(
                            textColor
                        )
                        tv3.setTextColor(
                            textColor
                        )
                    }
                    // Rows are appended in list order, so the order of the adds above is the
                    // on-screen order.
                    containerLL.addView(item)
                }
            }

            else -> {
                // Hides the table and shows the text view used for the single confirmation
                // sentence.
                dialogView.findViewById<View>(R.id.llContainer).visibility = View.GONE
                val tv = dialogView.findViewById<TextView>(R.id.tvEmptyTable).apply { visibility = View.VISIBLE }

                when {
                    // Only Canada, USA and Mexico set a message; any other country leaves the text
                    // view with its layout default.
                    newCountry == RCountry.Canada -> tv.text =
                        String.format(ctx.getString(R.string.confirm_new_canada_cycle), newCycle.label)

                    newCountry == RCountry.USA -> tv.text =
                        String.format(ctx.getString(R.string.confirm_new_usa_cycle), newCycle.label)

                    newCountry == RCountry.Mexico -> tv.text =
                        String.format(ctx.getString(R.string.confirm_new_mexican_cycle), newCycle.label)
                }
            }
        }

        // The builder only wraps the custom view; the confirm and cancel buttons come from the
        // layout, not from builder buttons.
        val builder = AlertDialog.Builder(requireContext())

        builder.setView(dialogView)

        return builder.create()
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the Dialog from being
        // dismissed when the view is torn down during recreation, so it survives a configuration
        // change.
        if (retainInstance && dialog != null) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Warns only when the vehicle bus is disconnected, the user's current operating zone (not
        // the new one) is Canadian, and isRestarted is false. appComponent must be the Dagger
        // implementation class or the cast throws.
        if (!vbusConnectionChangedEvents.value.connectionStatus.isConnected && userPrefs.operatingZone.isCanada() && !isRestarted) {
            (appComponent as DaggerApplicationComponent.ApplicationComponentImpl).activityInitializerFactory.create().sendMissingVbusConnectionDialog(
                parentFragmentManager,
                appContext.getString(R.string.eld_unable_to_establish_link_warning_message),
                false
            )
        }
    }

    /**
     * Callbacks for the two buttons; each receives this dialog before it is cancelled.
     */
    interface LimitOperatingZoneListener {
        fun onPositiveClick(dialog: LimitOperatingZoneDialog)
        fun onNegativeClick(dialog: LimitOperatingZoneDialog)
    }
}

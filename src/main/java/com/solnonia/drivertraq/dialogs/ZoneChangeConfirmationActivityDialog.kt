/*
 * A confirmation dialog for an operating-zone change. Before the driver answers, it previews the
 * hours-of-service limits and remaining time under the cycle the driver would use in the new zone.
 * onCreate reads the new state/country and the old and new zones from the intent extras, fills the
 * three lateinit fields and builds the message and limits table from a preview algorithm. On Yes,
 * onButtonClick takes the shared HOS update mutex and applies the change to every user session.
 * For each session it records a zone event, updates prefs and the daily log, runs the
 * border-crossing rule switch, swaps Canadian north/south cycles, records a cycle-change remark,
 * saves the daily and syncs preferences.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.hos.util.driverHistoryList
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.solnonia.hosrules.model.isCan120hr14daysNorth
import com.solnonia.hosrules.model.isCan120hr14daysSouth
import com.solnonia.hosrules.model.isCan70hr7daysSouth
import com.solnonia.hosrules.model.isCan80hr7daysNorth
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanProvinceSouth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.util.ZoneLimitDialogUtil
import com.solnonia.drivertraq.util.ZoneLimitDialogUtil.LimitOperatingZoneViewModel
import com.solnonia.hos.manager.AbstractHosAlgUpdateManager
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCargo
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.activities.SwitchRulesWarningDialogActivity
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.BorderCrossingUtil
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtDialogActivity

import com.solnonia.hosrules.model.getEventTypeFrom
import com.solnonia.hosrules.model.isCanNorth
import com.solnonia.hosrules.model.isCanSouth
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.hosrules.extensions.calcCycleDutyRClock
import com.solnonia.hosrules.extensions.calcDailyDriveRClock
import com.solnonia.hosrules.extensions.calcDailyDutyRClock
import com.solnonia.hosrules.extensions.calcShiftDriveRClock
import com.solnonia.hosrules.extensions.calcShiftDutyRClock
import com.solnonia.hosrules.extensions.calcShiftElapsedRClock
import com.solnonia.hosrules.extensions.calcUntilUsa30MinuteBreakRClock
import com.solnonia.hosrules.extensions.isCycleResetRequired

import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

import java.util.ArrayList

/**
 * The three lateinit fields are assigned only in onCreate, so a button click must come after
 * onCreate has finished, or reading them throws.
 */
class ZoneChangeConfirmationActivityDialog : VtDialogActivity() {

    /**
     * Read only to put the previous zone's name into the dialog message; it has no part in the
     * applied change or the preview.
     */
    lateinit var lastOperatingZone: ROperatingZone
    /**
     * Chooses the country used for the preview table, its title and the fallback text. On confirm,
     * it is what the border-crossing rule switch receives as the destination.
     */
    lateinit var newStateCountry: RStateCountry
    /**
     * Drives the confirm path. It picks which zone event is created, it is written to prefs and
     * the daily, it sets the device country and it picks the Canadian north/south cycle swap.
     */
    lateinit var newOperatingZone: ROperatingZone

    /**
     * Only POSITIVE applies anything. The work is launched as a coroutine, so the click returns at
     * once and super.onButtonClick runs right after for every button.
     */
    override fun onButtonClick(v: View, which: DialogActivityButton) {

        if (which == DialogActivityButton.POSITIVE) {
            applicationScope.launch {
                // Holding the mutex shared with AbstractHosAlgUpdateManager keeps these pref,
                // daily and event writes from interleaving with other HOS algorithm updates that
                // take the same lock.
                AbstractHosAlgUpdateManager.hosAlgUpdateMutex.withLock {
                    val dailyUtil = appComponent.driverDailyUtil
                    val rEventFactory = appComponent.eventFactory
                    val syncHelper = appComponent.syncHelper
                    // One vbus snapshot is taken before the loop and stamped on every event
                    // created for every session, so all sessions get the same vehicle data.
                    val vbusData = vbusChangedEvents.value.vbusData

                    // The device-wide country is set once, from the new zone, before any session
                    // is touched.
                    devicePrefs.currentCountry = newOperatingZone.toRCountry()

                    // Each session (for example a co-driver) is updated independently with its own
                    // timestamp, daily and cycle. A failure in one iteration stops the rest,
                    // because there is no per-session catch.
                    appState.allUserSessions.forEach { userSession ->
                        val currentDateTime = RDateTime.now()
                        val daily = userSession.driverDailyCache.getDaily(currentDateTime)
                        // Captured before the rule switch and the Canadian swap, so the remark
                        // below compares against the cycle the driver had before this
                        // confirmation.
                        val oldCycle = userSession.userPrefs.cycle
                        var driverHistory: DriverHistory?

                        // Record the operating zone event for the new zone
                        driverHistory = when (newOperatingZone) {
                            // The when covers all four zone objects, so every confirmation records
                            // exactly one operating-zone event per session.
                            CanSouthZone -> rEventFactory.createCanSouthOperatingZoneEvent(userSession, vbusData, currentDateTime)
                            CanNorthZone -> rEventFactory.createCanNorthOperatingZoneEvent(userSession, vbusData, currentDateTime)
                            USAZone -> rEventFactory.createUsaOperatingZoneEvent(userSession, vbusData, currentDateTime)
                            MexZone -> rEventFactory.createMexOperatingZoneEvent(userSession, vbusData, currentDateTime)
                        }

                        // Prefs and the daily get the new zone before the border-crossing switch
                        // runs, since that switch is handed both objects.
                        userSession.userPrefs.operatingZone = newOperatingZone
                        daily.operatingZone = newOperatingZone

                        // The switch returns a pair; only its first element, which tells whether
                        // rules were switched, is used here.
                        val switchFin = BorderCrossingUtil.switchRulesForTransitionsBetweenStates(
                            userSession.userPrefs,
                            daily,
                            newStateCountry
                        )
                        val switched = switchFin.first

                        // Read after the switch, so a cycle change the switch made to prefs counts
                        // as the new cycle for the remark.
                        var newCycle = userSession.userPrefs.cycle
                        // The warning is shown only for the foreground session. NEW_TASK is
                        // required because the activity is started from appContext rather than
                        // from an Activity, and CLEAR_TOP reuses an instance already on top.
                        if (userSession.isForeground && switched) {
                            appContext.startActivity(
                                Intent(
                                    appContext,
                                    SwitchRulesWarningDialogActivity::class.java
                                )
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                        }

                        // Canadian cycles come in north and south variants. When the zone flips
                        // between them, the variant follows. For example, Can70hr7daysSouth with
                        // CanNorthZone becomes Can80hr7daysNorth, and Can120hr14daysNorth with
                        // CanSouthZone becomes Can120hr14daysSouth. A cycle that already matches
                        // the zone is left as it is.
                        if (newOperatingZone.isCanada()) {
                            val country = userSession.userPrefs.country
                            val exceptions = daily.exceptions
                            var newCycleCan: RCycle = userSession.userPrefs.cycleCan

                            // Swap the Canadian cycle between its north and south variants
                            if (newCycleCan.isCan70hr7daysSouth() && newOperatingZone.isCanNorth) {
                                newCycleCan = RCycle.Can80hr7daysNorth
                            } else if (newCycleCan.isCan120hr14daysSouth() && newOperatingZone.isCanNorth) {
                                newCycleCan = RCycle.Can120hr14daysNorth
                            } else if (newCycleCan.isCan80hr7daysNorth() && newOperatingZone.isCanSouth) {
                                newCycleCan = RCycle.Can70hr7daysSouth
                            } else if (newCycleCan.isCan120hr14daysNorth() && newOperatingZone.isCanSouth) {
                                newCycleCan = RCycle.Can120hr14daysSouth
                            }

                            // newCycle is replaced only when the swap changed cycleCan. Otherwise
                            // it keeps the value read after the rule switch.
                            if (userSession.userPrefs.cycleCan != newCycleCan) {
                                newCycle = newCycleCan
                            }

                            // cycleCan and the daily cycle are written even when the swap changed
                            // nothing, so the daily always carries the session's Canadian cycle
                            // after a Canadian confirmation.
                            userSession.userPrefs.cycleCan = newCycleCan
                            daily.setCycle(newCycleCan)
                        }

                        // The remark is recorded only when the cycle actually differs. For
                        // example, going from Can70hr7daysSouth to Can80hr7daysNorth records one
                        // remark holding both cycles.
                        if (oldCycle != newCycle) {
                            rEventFactory.createCycleChangedRemarkEvent(
                                userSession,
                                vbusData,
                                currentDateTime,
                                oldCycle,
                                newCycle
                            )
                        }

                        // The daily is saved first, so the changed zone and cycle are stored
                        // before the incremental preference sync is requested.
                        dailyUtil.updateDaily(daily, userSession)
                        syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                    }
                }
            }
        }

        // This runs for every button, including right after the positive work has been launched
        // but not yet finished.
        super.onButtonClick(v, which)
    }

    /**
     * Builds the whole dialog up front: the message, the title, then either a limits table or a
     * fallback sentence, and finally the Yes/No buttons.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All three extras are required. A missing or wrong-typed value makes one of the casts
        // throw, and the dialog fails to open.
        val extras = intent.extras
        newStateCountry = extras?.getSerializable("ARG_NEW_STATE_COUNTRY") as RStateCountry
        // The zone extras arrive as strings and are mapped back through getEventTypeFrom. A string
        // that does not map to an ROperatingZone fails the cast.
        newOperatingZone = extras.getString("ARG_NEW_OPERATING_ZONE").getEventTypeFrom() as ROperatingZone
        lastOperatingZone = extras.getString("ARG_LAST_OPERATING_ZONE").getEventTypeFrom() as ROperatingZone

        val dialogMsg = appContext.getString(R.string.operation_zone_change_dialog_msg)
        // The resource string receives the old zone name first and the new zone name second.
        val message = String.format(dialogMsg, lastOperatingZone.strName, newOperatingZone.strName)

        val dialogTitleString = appContext.getString(R.string.operating_zone_dialog_title)
        // The title names this activity's own session user, while the change on confirm is applied
        // to every session.
        val titleString = String.format(dialogTitleString, userSession.username)
        dialogTitle.text = titleString

        // The dialog can't be dismissed by tapping outside, so it closes only through a button.
        setFinishOnTouchOutside(false)

        val customView = layoutInflater.inflate(R.layout.layout_dialog_limit_operating_zone, null)
        customView.findViewById<TextView>(R.id.messageTv).let {
            it.text = message
            it.visibility = View.VISIBLE
        }

        setCustomView(customView)

        // Populate limits table
        val now = RDateTime.now()
        // The daily is taken at the current time, but this preview only reads from it and never
        // changes it.
        val daily = userSession.driverDailyCache.getDaily(now)

        // Works out which cycle the driver would run under in the new zone's country. This mapping
        // is computed locally in the dialog; it does not call the border-crossing switch used on
        // confirm.
        val cycle = when (newOperatingZone.toRCountry()) {
            RCountry.USA -> {
                val country = userSession.userPrefs.country
                val exceptions = daily.exceptions
                var usaCycle: RCycle = userSession.userPrefs.cycleUsa

                // State-specific cycles fold into the two federal ones: 7-day cycles become
                // US60hr7days and 8-day ones become US70hr8days. For example, Texas70hr7days
                // becomes US60hr7days and California80hr8days becomes US70hr8days. Any other cycle
                // passes through unchanged.
                usaCycle = when (usaCycle) {
                    RCycle.Alabama60hr7days,
                    RCycle.Florida70hr7days,
                    RCycle.Illinois60hr7days,
                    RCycle.Maryland70hr7days,
                    RCycle.Massachusetts60hr7days,
                    RCycle.Michigan60hr7days,
                    RCycle.Minnesota60hr7days,
                    RCycle.NewHampshire60hr7days,
                    RCycle.NewYork60hr7days,
                    RCycle.NorthCarolina70hr7days,
                    RCycle.NorthDakota70hr7days,
                    RCycle.Pennsylvania60hr7days,
                    RCycle.SouthCarolina70hr7days,
                    RCycle.Tennessee60hr7days,
                    RCycle.Texas70hr7days,
                    RCycle.Vermont60hr7days,
                    RCycle.Virginia70hr7days,
                    RCycle.Wisconsin70hr7days -> {
                        RCycle.US60hr7days
                    }

                    RCycle.Alabama70hr8days,
                    RCycle.California80hr8days,
                    RCycle.Florida80hr8days,
                    RCycle.Illinois70hr8days,
                    RCycle.Maryland80hr8days,
                    RCycle.Massachusetts70hr8days,
                    RCycle.Michigan70hr8days,
                    RCycle.Minnesota70hr8days,
                    RCycle.NewHampshire70hr8days,
                    RCycle.NewYork70hr8days,
                    RCycle.NorthCarolina80hr8days,
                    RCycle.Pennsylvania70hr8days,
                    RCycle.SouthCarolina80hr8days,
                    RCycle.Tennessee70hr8days,
                    RCycle.Vermont70hr8days,
                    RCycle.Virginia80hr8days,
                    RCycle.Wisconsin80hr8days -> {
                        RCycle.US70hr8days
                    }

                    else -> usaCycle
                }

                usaCycle
            }
            RCountry.Canada -> {
                val country = userSession.userPrefs.country
                val exceptions = daily.exceptions
                var canCycle: RCycle = userSession.userPrefs.cycleCan

                // This is the same north/south swap that onButtonClick applies on confirm, so the
                // preview shows the cycle the confirmation will set. The two blocks must be kept
                // in step.
                if (canCycle.isCan70hr7daysSouth() && newOperatingZone.isCanNorth) {
                    canCycle = RCycle.Can80hr7daysNorth
                } else if (canCycle.isCan120hr14daysSouth() && newOperatingZone.isCanNorth) {
                    canCycle = RCycle.Can120hr14daysNorth
                } else if (canCycle.isCan80hr7daysNorth() && newOperatingZone.isCanSouth) {
                    canCycle = RCycle.Can70hr7daysSouth
                } else if (canCycle.isCan120hr14daysNorth() && newOperatingZone.isCanSouth) {
                    canCycle = RCycle.Can120hr14daysSouth
                }

                canCycle
            }
            RCountry.Mexico -> {
                val country = userSession.userPrefs.country
                val exceptions = daily.exceptions
                val mexCycle: RCycle = userSession.userPrefs.cycleMex

                // The mapping is the same as the USA branch, but it starts from the session's
                // Mexican cycle preference instead of the US one.
                val newMexCycle = when (mexCycle) {

                    // Mexico combines all 60/70 cycles into 'US60hr7days'
                    RCycle.Alabama60hr7days,
                    RCycle.Florida70hr7days,
                    RCycle.Illinois60hr7days,
                    RCycle.Maryland70hr7days,
                    RCycle.Massachusetts60hr7days,
                    RCycle.Michigan60hr7days,
                    RCycle.Minnesota60hr7days,
                    RCycle.NewHampshire60hr7days,
                    RCycle.NewYork60hr7days,
                    RCycle.NorthCarolina70hr7days,
                    RCycle.NorthDakota70hr7days,
                    RCycle.Pennsylvania60hr7days,
                    RCycle.SouthCarolina70hr7days,
                    RCycle.Tennessee60hr7days,
                    RCycle.Texas70hr7days,
                    RCycle.Vermont60hr7days,
                    RCycle.Virginia70hr7days,
                    RCycle.Wisconsin70hr7days -> {
                        RCycle.US60hr7days
                    }

                    // Mexico combines all 70/80 cycles into 'US70hr8days'
                    RCycle.Alabama70hr8days,
                    RCycle.California80hr8days,
                    RCycle.Florida80hr8days,
                    RCycle.Illinois70hr8days,
                    RCycle.Maryland80hr8days,
                    RCycle.Massachusetts70hr8days,
                    RCycle.Michigan70hr8days,
                    RCycle.Minnesota70hr8days,
                    RCycle.NewHampshire70hr8days,
                    RCycle.NewYork70hr8days,
                    RCycle.NorthCarolina80hr8days,
                    RCycle.Pennsylvania70hr8days,
                    RCycle.SouthCarolina80hr8days,
                    RCycle.Tennessee70hr8days,
                    RCycle.Vermont70hr8days,
                    RCycle.Virginia80hr8days,
                    RCycle.Wisconsin80hr8days -> {
                        RCycle.US70hr8days
                    }

                    else -> mexCycle
                }

                newMexCycle
            }
        }

        // Only these six cycles get a limits table. Any other cycle, such as an unfolded value
        // passed through by the else branches above, gets a plain confirmation sentence instead.
        when (cycle) {
            RCycle.Can70hr7daysSouth,
            RCycle.Can80hr7daysNorth,
            RCycle.Can120hr14daysNorth,
            RCycle.Can120hr14daysSouth,
            RCycle.US60hr7days,
            RCycle.US70hr8days -> {

                val columnTitleTv: TextView = customView.findViewById(R.id.columnTitleTv)
                val containerLL: LinearLayout = customView.findViewById(R.id.containerLL)

                // The title depends on the country of newStateCountry, not on the intent's zone.
                // For Canada, the first matching cycle-1/cycle-2 north/south branch wins, and a
                // cycle matching none of them falls back to its label.
                val tableTitle: String = when (newStateCountry.country) {
                    RCountry.Canada -> {

                        when {

                            cycle.isCycle1 && (cycle.isCanSouth || cycle.isCanProvinceSouth) -> {
                                this.getString(R.string.cycle_1_south)
                            }

                            cycle.isCycle1 && cycle.isCanNorth -> {
                                this.getString(R.string.cycle_1_north)
                            }

                            cycle.isCycle2 && (cycle.isCanSouth || cycle.isCanProvinceSouth) -> {
                                this.getString(R.string.cycle_2_south)
                            }

                            cycle.isCycle2 && cycle.isCanNorth -> {
                                this.getString(R.string.cycle_2_north)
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

                columnTitleTv.text = tableTitle

                val data = ArrayList<ZoneLimitDialogUtil.LimitOperatingZoneViewModel>().apply {
                    val rDateTime = RDateTime.now()
                    // Canada is always previewed with PROPERTY cargo. Elsewhere the driver's own
                    // cargo is used. The limits come from that cargo together with the previewed
                    // cycle.
                    val cargo = if (newStateCountry.country.isCanada()) RCargo.PROPERTY else userSession.userPrefs.cargo
                    val driveLimits = RDriveLimits.getDriveLimits(
                        cargo,
                        cycle
                    )
                    val cycleDutyLimit = driveLimits.cycleDutyLimit
                    val shiftElapsedLimit = driveLimits.shiftElapsedLimit
                    val shiftDriveLimit = driveLimits.shiftDriveLimit

                    // This local value shadows the field and is derived from the destination
                    // country and the previewed cycle, not from the intent. For example, Canada
                    // with a cycle whose isCanNorth is true gives CanNorthZone, any other Canadian
                    // cycle gives CanSouthZone, and a country that is neither Canada nor Mexico
                    // gives USAZone.
                    val newOperatingZone =
                        when {
                            newStateCountry.country.isCanada() && cycle.isCanNorth -> {
                                CanNorthZone
                            }

                            newStateCountry.country.isCanada() -> {
                                CanSouthZone
                            }

                            newStateCountry.country == RCountry.Mexico -> {
                                MexZone
                            }

                            else -> {
                                USAZone
                            }
                        }

                    val hosAlgFactory = userSession.hosAlgUpdateManager.hosAlgFactory

                    val allDrivers = userSession.driverDailyCache.all
                    // Exceptions from every cached daily are keyed by the log date's inner value
                    // as a string. The cast assumes each logDate is a KotlinxLocalDate. If two
                    // dailies share a date, associate keeps the later one, and a HashMap copy is
                    // handed to the algorithm.
                    val preExceptions =
                        allDrivers.associate { daily -> Pair((daily.logDate as KotlinxLocalDate).inner.toString(), daily.exceptions)
                        }.toMutableMap()

                    // This algorithm exists only to compute the preview clocks, at the current
                    // time, without writing driver calcs back. It is not stored on the session.
                    val alg = hosAlgFactory.makeHosAlg(
                        country = newStateCountry.country,
                        cargo = cargo,
                        cycle = cycle,
                        operatingZone = newOperatingZone,
                        dailyExceptions = HashMap(preExceptions),
                        historyList = userSession.rHosAlg.driverHistoryList,
                        firstChangeTs = rDateTime,
                        runAsync = false
                    )

                    // Canada gets daily, shift and cycle rows. USA and Mexico share one four-row
                    // layout.
                    when (newStateCountry.country) {
                        RCountry.Canada -> {
                            // Daily driving, daily on-duty and daily off-duty rows appear only for
                            // Canadian cycles whose isCanNorth is false.
                            if (!cycle.isCanNorth) {
                                add(
                                    LimitOperatingZoneViewModel(
                                        title = getString(R.string.can_daily_driving),
                                        operatingZoneLimit = driveLimits.canDailyDriveLimit,
                                        availableHours = alg.calcDailyDriveRClock(rDateTime).left
                                    )
                                )

                                add(
                                    LimitOperatingZoneViewModel(
                                        title = getString(R.string.can_daily_on_duty),
                                        operatingZoneLimit = driveLimits.canDailyDutyLimit,
                                        availableHours = alg.calcDailyDutyRClock(rDateTime).left
                                    )
                                )

                                // The off-duty row shows the full limit once it is met, and
                                // otherwise the part still missing. With a 10 h limit, 7 h off
                                // shows 3 h, and 11 h off shows 10 h. maxOf keeps the value from
                                // going below zero.
                                val canDailyOffDutyLimit = driveLimits.getCanDailyOffDutyLimit(alg)
                                val dailyOffDuty = alg.calcDailyOffDutyHours(rDateTime)
                                add(
                                    LimitOperatingZoneViewModel(
                                        title = getString(R.string.can_daily_min_off_duty),
                                        operatingZoneLimit = canDailyOffDutyLimit,
                                        availableHours =
                                        if (dailyOffDuty >= canDailyOffDutyLimit) {
                                            canDailyOffDutyLimit
                                        } else {
                                            maxOf(canDailyOffDutyLimit - dailyOffDuty, RDuration.ZERO)
                                        }
                                    )
                                )

                            }

                            add(
                                LimitOperatingZoneViewModel(
                                    title = getString(R.string.can_work_shift_driving),
                                    operatingZoneLimit = shiftDriveLimit,
                                    availableHours = alg.calcShiftDriveRClock(rDateTime).left
                                )
                            )

                            add(
                                LimitOperatingZoneViewModel(
                                    title = getString(R.string.can_work_shift_on_duty),
                                    operatingZoneLimit = driveLimits.canShiftDutyLimit,
                                    availableHours = alg.calcShiftDutyRClock(rDateTime).left
                                )
                            )

                            // The driver's willPairOffSbPeriods preference is passed straight into
                            // the elapsed-window clock, so the preview uses the same setting as
                            // the driver's prefs.
                            add(
                                LimitOperatingZoneViewModel(
                                    title = getString(R.string.can_elapsed_work_shift_window),
                                    operatingZoneLimit = shiftElapsedLimit,
                                    availableHours = alg.calcShiftElapsedRClock(
                                        rDateTime,
                                        userSession.userPrefs.willPairOffSbPeriods
                                    ).left
                                )
                            )

                            // The cycle clock comes from the preview algorithm, but the reset
                            // check below reads the session's live rHosAlg and its current duty
                            // event.
                            val cycleDutyRClock = alg.calcCycleDutyRClock(rDateTime)

                            // This cast throws if the current duty status event is not a
                            // DriverHistory.
                            val driverHistory = userSession.rHosAlg.currentDutyStatusEvent as DriverHistory

                            // This shadows the outer limits. It is looked up with the session's
                            // current cargo and cycle, not the previewed ones, and only its
                            // cycleResetLimit is used.
                            val driveLimits =
                                RDriveLimits.getDriveLimits(userSession.userPrefs.cargo, userSession.userPrefs.cycle)

                            // The row shows the remaining cycle time only when the current event
                            // has no cycle reset timestamp and either no reset is required or
                            // consecutive time off is within the reset limit. Otherwise it shows
                            // the full cycle limit. For example, with a 36 h reset limit, 40 h off
                            // shows the full limit.
                            val availableHours =
                                when {

                                    driverHistory.driverCalc.cycleResetTs == null && (!userSession.rHosAlg.isCycleResetRequired || userSession.rHosAlg.calcConsecutiveTimeOff(
                                        rDateTime
                                    ) <= driveLimits.cycleResetLimit
                                            ) -> {
                                        cycleDutyRClock.left
                                    }

                                    else -> {
                                        cycleDutyRClock.limit
                                    }
                                }

                            add(
                                LimitOperatingZoneViewModel(
                                    title = getString(R.string.can_cycle_on_duty),
                                    operatingZoneLimit = cycleDutyLimit,
                                    availableHours = availableHours
                                )
                            )
                        }

                        RCountry.USA,
                        RCountry.Mexico -> {
                            add(
                                LimitOperatingZoneViewModel(
                                    title = getString(R.string.usa_cumulative_driving),
                                    operatingZoneLimit = driveLimits.until30MinBreakLimit,
                                    availableHours = alg.calcUntilUsa30MinuteBreakRClock(rDateTime).left
                                )
                            )

                            add(
                                LimitOperatingZoneViewModel(
                                    title = getString(R.string.usa_work_shift_driving),
                                    operatingZoneLimit = shiftDriveLimit,
                                    availableHours = alg.calcShiftDriveRClock(rDateTime).left
                                )
                            )

                            // The "work shift on duty" row for USA and Mexico is filled from the
                            // shift elapsed clock and shiftElapsedLimit, using the same pairing
                            // preference as the Canadian elapsed row.
                            val availableHours = alg.calcShiftElapsedRClock(
                                rDateTime,
                                userSession.userPrefs.willPairOffSbPeriods
                            ).left

                            add(
                                LimitOperatingZoneViewModel(
                                    title = getString(R.string.usa_work_shift_on_duty),
                                    operatingZoneLimit = shiftElapsedLimit,
                                    availableHours = availableHours
                                )
                            )

                            add(
                                LimitOperatingZoneViewModel(
                                    title = getString(R.string.usa_cycle_on_duty),
                                    operatingZoneLimit = cycleDutyLimit,
                                    availableHours = alg.calcCycleDutyRClock(rDateTime).left
                                )
                            )
                        }
                    }
                }

                // Each row is inflated against containerLL without attaching, so it takes the
                // container's layout params, and then it is added explicitly at the end of the
                // iteration.
                for ((i, limit) in data.withIndex()) {
                    // inflate row
                    val item =
                        layoutInflater.inflate(R.layout.limit_row_item, containerLL, false)

                    val titleTv = item.findViewById<TextView>(R.id.titleTv)
                    val operatingZoneTv = item.findViewById<TextView>(R.id.operatingZoneLimitTv)
                    val availableHoursTv = item.findViewById<TextView>(R.id.availableHoursTv)

                    // The !! assertions throw if limit_row_item lacks any of the three view ids.
                    titleTv!!.text = limit.title
                    // The limit and the available hours go through DateTimeUtil.format with
                    // different arguments, so the two columns can format differently.
                    operatingZoneTv!!.text = DateTimeUtil.format(limit.operatingZoneLimit)
                    availableHoursTv!!.text = DateTimeUtil.format(limit.availableHours, false)

                    // Odd indexes (the second, fourth and so on) get the theme's light background
                    // and black text, which stripes the table. Even rows keep the layout's default
                    // look.
                    if (i % 2 == 1) {
                        val colorRes = getColor(R.color.Black)
                        val colorLight = AppUtils.getAttrColor(this, R.attr.colorLight)
                        item.setBackgroundColor(colorLight)
                        titleTv.setTextColor(colorRes)
                        operatingZoneTv.setTextColor(colorRes)
                        availableHoursTv.setTextColor(colorRes)
                    }

                    // add item
                    containerLL.addView(item)
                }
            }

            else -> {
                // With no table for this cycle, the limits container is hidden and a sentence
                // naming the cycle label for the destination country is shown in its place.
                customView.findViewById<View>(R.id.llContainer).visibility = View.GONE

                customView.findViewById<TextView>(R.id.tvEmptyTable).apply {
                    visibility = View.VISIBLE

                    text = when (newStateCountry.country) {
                        RCountry.Canada -> {
                            String.format(
                                this@ZoneChangeConfirmationActivityDialog.getString(R.string.confirm_new_canada_cycle),
                                cycle.label
                            )
                        }

                        RCountry.USA -> {
                            String.format(
                                this@ZoneChangeConfirmationActivityDialog.getString(R.string.confirm_new_usa_cycle),
                                cycle.label
                            )
                        }

                        RCountry.Mexico -> {
                            String.format(
                                this@ZoneChangeConfirmationActivityDialog.getString(R.string.confirm_new_mexican_cycle),
                                cycle.label
                            )
                        }
                    }
                }
            }
        }

        // Yes becomes the positive button whose click runs the apply logic in onButtonClick. No
        // only reaches super.onButtonClick.
        val yesButton = appContext.getString(R.string.yes)
        setPositiveButton(0, yesButton)

        val noButton = appContext.getString(R.string.no)
        setNegativeButton(0, noButton)

        // The title size is set last, after the title text was assigned earlier in onCreate.
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
    }
}

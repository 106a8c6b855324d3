/*
 * Reacts to position fixes by looking up the state or province at the given coordinates. Once a
 * change of state has lasted past the debounce, it applies the crossing to every user session.
 * Each session gets a border-crossing remark, loses Ontario-only HOS exceptions when the new state
 * is not Ontario, and has its operating zone checked against the new country. A session whose zone
 * no longer matches gets a prompt and keeps its rules. Otherwise the companion function reconciles
 * the daily log's cycle with the user's preferred cycle, and a change is logged and synced. Each
 * call is judged against the state and coordinates kept from earlier calls.
 */
package com.solnonia.vtlib.util

import android.content.Context

import com.solnonia.evvivan.R
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handle switching rules when a ruleset border is crossed. This class ties
 * together several other components.
 */
class BorderCrossingUtil(
        private val appContext: Context,
        private val acctPropUtils: AccountPropertyUtil,
        private val applicationScope: CoroutineScope,
        private val appState: ApplicationState,
        private val devicePrefs: VtDevicePreferences,
        private val driverDailyUtil: DriverDailyUtil,
        private val driverStatusSender: DriverStatusSender,
        private val eventFactory: EventFactory,
        private val activityInitializerFactory: ActivityInitializerFactory,
        private val stateBoundariesUtil: StateBoundariesUtil,
        private val syncHelper: SyncHelper) {

    /**
     * Last accepted state. It is null until the first fix that maps to a known state, and after
     * that it changes only when a debounced crossing is fully processed.
     */
    private var lastState: RStateCountry? = null
    /**
     * These coordinates start at 0.0 and are written only at the end of a processed crossing.
     * Fixes that return early leave them unchanged, so repeated fixes at the same spot are looked
     * up again.
     */
    private var lastLatitude = 0.0
    private var lastLongitude = 0.0

    /**
     * Decides whether a new state has persisted long enough to count, using the account's
     * configured debounce. It also supplies the crossing timestamp used for the daily lookup and
     * the remarks.
     */
    @JvmField
    internal var borderCrossingDebounce: BorderCrossingDebounce = BorderCrossingDebounce(
            acctPropUtils.borderCrossingDebounce)

    /**
     * The parameters shadow the fields of the same name, so inside this method plain lastLatitude
     * refers to the new fix, including in the operating-zone check. The current country preference
     * is updated even on the first fix and even when the debounce has not yet been exceeded.
     */
    fun checkForBorderCrossedAndUpdateRules(vbusData: VbusData, lastLatitude: Double, lastLongitude: Double) {

        // Don't make any changes if we haven't moved.
        if (this.lastLatitude == lastLatitude && this.lastLongitude == lastLongitude) return

        // Don't make any changes if we can't tell where we are
        val state = stateBoundariesUtil.getState(lastLatitude, lastLongitude) ?: return

        // Keep the current country in sync with the state
        if (devicePrefs.getCurrentCountry() != state.country) {
            // Done before the first-event and debounce checks, so the country tracks every fix
            // that resolves to a state.
            devicePrefs.setCurrentCountry(state.country)
        }

        // Don't make any changes if this is the first event we've processed
        val lastState = lastState ?: run {
            // The first resolved state is only recorded. No crossing is reported because there is
            // nothing to compare it with.
            this.lastState = state
            return
        }

        // Don't make any changes if the state hasn't changed
        if (state == lastState) return

        // Ignore the crossing until the new state has persisted past the debounce.
        borderCrossingDebounce.processValue(state)
        // Until this passes, lastState keeps the old state, so every later fix in the new state
        // feeds the debounce again.
        if (!borderCrossingDebounce.hasExceededDebounce) return

        // Every session is handled, driver or not. Each one is processed independently, and the
        // return@forEach below skips only the current one.
        appState.allUserSessions.forEach { s ->

            val d = s.driverDailyCache.getDaily(borderCrossingDebounce.borderCrossingTimestamp)

            // This is the state being left. The remark event needs it.
            val fromState = this.lastState
            if (fromState != null) {
                val borderCrossingTs = borderCrossingDebounce.borderCrossingTimestamp
                applicationScope.launch {
                    // The remark is built on the IO dispatcher of the event factory's provider,
                    // away from the caller's thread. The crossing timestamp is copied to a local
                    // before launching.
                    withContext((eventFactory.dispatcherProvider as DefaultCoroutineDispatcherProvider).io) { eventFactory.createBorderCrossingRemarkEvent(s, vbusData, borderCrossingTs, state, fromState) }
                }

                // Background accounts have no open screen, so their status is pushed right away
                // for that single session.
                if (s.isBackgroundAccount()) {
                    driverStatusSender.processDriverStatusUpdates(setOf(s), true, true)
                }

                // Make sure driver isn't using an exception that isn't allowed
                if (s.isDriver &&
                        state != RStateCountry.ON &&
                        (s.userPrefs.hosExceptions.contains(RHosException.OntarioVolunteerFireFighters) ||
                                s.userPrefs.hosExceptions.contains(RHosException.OntarioSpecialVehicleOperations))) {

                    // Only exceptions the user actually holds are removed. With only
                    // SpecialVehicleOperations set, the first branch drops FireFighters from the
                    // removal set, leaving {SpecialVehicleOperations}. With both set, neither
                    // branch runs and both are removed.
                    val initialExceptions = s.userPrefs.hosExceptions
                    val newExceptions = s.userPrefs.hosExceptions.toMutableSet()
                    val exceptionsToRemove = mutableSetOf(
                            RHosException.OntarioVolunteerFireFighters,
                            RHosException.OntarioSpecialVehicleOperations)

                    if (!initialExceptions.contains(RHosException.OntarioVolunteerFireFighters)) {
                        exceptionsToRemove.remove(RHosException.OntarioVolunteerFireFighters)
                    } else if (!initialExceptions.contains(RHosException.OntarioSpecialVehicleOperations)) {
                        exceptionsToRemove.remove(RHosException.OntarioSpecialVehicleOperations)
                    }

                    // The daily for the crossing day is changed and saved before the preferences,
                    // so today's log stops applying the exceptions.
                    d.exceptions -= exceptionsToRemove
                    driverDailyUtil.updateDaily(d, s)
                    newExceptions.removeAll(exceptionsToRemove)

                    // This remark uses the current time, not the crossing timestamp, and runs on
                    // applicationScope's own context.
                    applicationScope.launch {
                        eventFactory.createRemovedExceptionRemarkEvent(
                                s,
                                vbusData,
                                RDateTime.now(),
                                exceptionsToRemove)
                    }

                    // The new set is built from a copy and then assigned back, which keeps the
                    // original set intact while the removal set is worked out.
                    s.userPrefs.hosExceptions = newExceptions
                    syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, s)

                    // Warn the driver
                    val exceptions = exceptionsToRemove.joinToString(transform = { e -> e.toString() })
                    val title = appContext.getString(R.string.warning_exception_disabled_title)
                    // The warning lists the removed exception names, joined with commas.
                    val body = String.format(appContext.getString(R.string.warning_exception_disabled), exceptions)
                    UiUtils.showInfoPromptOrNotification(appContext, title, body)
                }
            }

            val operatingZone = s.userPrefs.operatingZone
            // Canada is split at latitude 60 using the new fix. For example, 62.0 gives
            // CanNorthZone, while 49.0 or exactly 60.0 gives CanSouthZone.
            val newOperatingZone: ROperatingZone = when (state.country) {
                RCountry.Canada -> if (lastLatitude > 60) CanNorthZone else CanSouthZone
                RCountry.Mexico -> MexZone
                RCountry.USA -> USAZone
            }

            // The driver is operating outside of their operating zone.
            // Prompt the driver to adjust their operating zone and rule set.
            if (operatingZone != newOperatingZone) {

                activityInitializerFactory.create().sendChangeOperatingZoneDialog(
                        newStateCountry = state,
                        newOperatingZone = newOperatingZone,
                        lastOperatingZone = operatingZone)

                // The session's daily and preferences stay untouched, but lastState still advances
                // below. The next fix in this state therefore won't prompt again.
                return@forEach // Don't update this session's rules until the driver has updated the operating zone
            }

            val userPrefs = s.userPrefs
            // The second value is the cycle in effect before the switch. It is only meaningful to
            // the remark when the first value is true.
            val (cycleChanged, previousCycle) = switchRulesForTransitionsBetweenStates(userPrefs, d, state)

            if (cycleChanged) {

                // Write the newly applied cycle to the e-log so that the driver's log will show the change in ruleset
                val newCycle = s.userPrefs.cycle
                // The cycle-change remark is stamped with the crossing time so it lines up with
                // the border-crossing remark.
                val cycleChangeTs = borderCrossingDebounce.borderCrossingTimestamp

                applicationScope.launch {
                    eventFactory.createCycleChangedRemarkEvent(
                            s,
                            vbusData,
                            cycleChangeTs,
                            previousCycle,
                            newCycle)
                }
            }

            // The dialog is shown only when a foreground session's cycle actually changed.
            if (s.isForeground && cycleChanged) {
                activityInitializerFactory.create().sendInterstateCommerceDialog()
            }

            // Sync this user's new profile and today's hours
            driverDailyUtil.updateDaily(d, s)
            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, s)
        }

        // This state is saved only after every session has been handled, making this crossing the
        // baseline for the next one.
        this.lastLatitude = lastLatitude
        this.lastLongitude = lastLongitude
        this.lastState = state
    }

    companion object {

        /**
         * Reconciles the daily log's cycle for the user's own country with that country's
         * preference. It returns whether the daily changed, along with the daily's cycle from
         * before the call. For the USA, state-specific cycles are first turned into the matching
         * federal cycle.
         */
        fun switchRulesForTransitionsBetweenStates(
                userPrefs: IUserPreferenceUtil, daily: DriverDaily, stateCountry: RStateCountry): Pair<Boolean, RCycle> {

            // Looked up by userPrefs.country, the same country whose cycle is applied below. It is
            // both the comparison base and the "previous cycle" returned.
            val currentCycle = daily.getCycle(userPrefs.country)

            // Branches on the user's country preference, not on the state just entered.
            when (userPrefs.country) {
                RCountry.USA -> {
                    val financialCountry = RCountry.USA
                    val exceptions = daily.exceptions
                    var cycle = userPrefs.cycleUsa

                    // 7-day state cycles fold into US60hr7days and 8-day ones into US70hr8days,
                    // and any other cycle is kept. For example, Texas70hr7days against a daily
                    // US70hr8days becomes US60hr7days, which differs, so it is saved and the call
                    // returns (true, US70hr8days).
                    cycle = when (cycle) {
                        RCycle.Texas70hr7days,
                        RCycle.Minnesota60hr7days,
                        RCycle.NorthDakota70hr7days,
                        RCycle.SouthCarolina70hr7days,
                        RCycle.NorthCarolina70hr7days,
                        RCycle.Tennessee60hr7days,
                        RCycle.Michigan60hr7days,
                        RCycle.NewHampshire60hr7days,
                        RCycle.Wisconsin70hr7days,
                        RCycle.Illinois60hr7days,
                        RCycle.Massachusetts60hr7days,
                        RCycle.Pennsylvania60hr7days,
                        RCycle.Florida70hr7days,
                        RCycle.Maryland70hr7days,
                        RCycle.Virginia70hr7days,
                        RCycle.NewYork60hr7days,
                        RCycle.Vermont60hr7days,
                        RCycle.Alabama60hr7days -> RCycle.US60hr7days

                        RCycle.California80hr8days,
                        RCycle.Minnesota70hr8days,
                        RCycle.SouthCarolina80hr8days,
                        RCycle.NorthCarolina80hr8days,
                        RCycle.Tennessee70hr8days,
                        RCycle.Michigan70hr8days,
                        RCycle.NewHampshire70hr8days,
                        RCycle.Wisconsin80hr8days,
                        RCycle.Illinois70hr8days,
                        RCycle.Massachusetts70hr8days,
                        RCycle.Pennsylvania70hr8days,
                        RCycle.Florida80hr8days,
                        RCycle.Maryland80hr8days,
                        RCycle.Virginia80hr8days,
                        RCycle.NewYork70hr8days,
                        RCycle.Vermont70hr8days,
                        RCycle.Alabama70hr8days -> RCycle.US70hr8days

                        else -> cycle
                    }

                    if (currentCycle != cycle) {
                        // In the USA case both the preference and the daily are rewritten, because
                        // the preference itself may have held a state cycle.
                        userPrefs.cycleUsa = cycle
                        daily.cycleUsa = cycle
                        return Pair(true, currentCycle)
                    }
                }

                RCountry.Canada -> {
                    val cycleCan = userPrefs.cycleCan

                    if (currentCycle != cycleCan) {
                        // Canada and Mexico only copy the preferred cycle into the daily, since no
                        // mapping is applied.
                        daily.cycleCan = cycleCan
                        return Pair(true, currentCycle)
                    }
                }

                RCountry.Mexico -> {
                    val cycleMex = userPrefs.cycleMex

                    if (currentCycle != cycleMex) {
                        daily.cycleMex = cycleMex
                        return Pair(true, currentCycle)
                    }
                }
            }
            // Also reached when the cycles already match, so the caller writes no remark.
            return Pair(false, currentCycle)
        }
    }
}

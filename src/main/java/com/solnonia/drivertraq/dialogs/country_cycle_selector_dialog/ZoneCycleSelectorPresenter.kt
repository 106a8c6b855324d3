/*
 * Backs a dialog where the driver picks a country, an operating zone and an hours-of-service
 * cycle. processCountryChanged updates the dialog for one country: it checks that country's radio
 * button, shows only that country's cycle spinner and sets whether the spinners can be used.
 * saveSelectionsAndRecalcRules runs in the background. It compares the chosen zone and cycle with
 * the stored user preferences and records an event for each change. It then writes the new values
 * and refreshes today's daily and the preference sync. zoneCycleSelectorView must be assigned
 * before processCountryChanged runs.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog

import android.view.View
import com.solnonia.hosrules.model.isCycle1
import com.solnonia.hosrules.model.isCycle2
import com.solnonia.hosrules.model.toRCountry
import com.solnonia.evvivan.R
import com.solnonia.hos.manager.AbstractHosAlgUpdateManager
import com.solnonia.hosrules.model.CanNorthZone
import com.solnonia.hosrules.model.CanSouthZone
import com.solnonia.hosrules.model.MexZone
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.ROperatingZone
import com.solnonia.hosrules.model.USAZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

class ZoneCycleSelectorPresenter(
    private val accountPropertyUtil: AccountPropertyUtil,
    private val applicationScope: CoroutineScope,
    private val driverDailyUtil: DriverDailyUtil,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val userSession: UserSession,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent?>,
    private val devicePrefs: VtDevicePreferences
) : ZoneCycleSelectorContract.Presenter {
    /**
     * Late-initialised, so calling processCountryChanged before it is set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var zoneCycleSelectorView: ZoneCycleSelectorDialog
    /**
     * Read once at construction, so the presenter keeps working on the preferences object the
     * session held at that moment.
     */
    val userPrefs = userSession.userPrefs

    /**
     * These flags are computed once at construction, so later changes to availableCycles are not
     * seen. A country whose list is empty makes processCountryChanged return without touching the
     * dialog.
     */
    val usEnabled = userPrefs.availableCycles.getUsaCycles().isNotEmpty()
    val canEnabled = userPrefs.availableCycles.getCanCycles().isNotEmpty()
    val mexEnabled = userPrefs.availableCycles.getMexCycles().isNotEmpty()

    /**
     * Called when the user changes the selected country.
     * Checks the matching radio button, shows only that country's cycle spinner and enables the
     * spinners when cycle changes are allowed.
     */
    fun processCountryChanged(country: RCountry) {

        // The when covers every RCountry value. A disabled country returns here, before the
        // enablement step below, so the dialog keeps its previous radio, visibility and enabled
        // state.
        when (country) {
            RCountry.USA -> {
                if (usEnabled) {
                    zoneCycleSelectorView.run {
                        countryRadioGroup.check(R.id.countryUsaRb)
                        spinnerCanCycleType.visibility = View.GONE
                        spinnerMexCycleType.visibility = View.GONE
                        spinnerUsaCycleType.visibility = View.VISIBLE
                    }
                } else {
                    return
                }
            }
            RCountry.Canada -> {
                if (canEnabled) {
                    zoneCycleSelectorView.run {
                        countryRadioGroup.check(R.id.countryCanRb)
                        spinnerCanCycleType.visibility = View.VISIBLE
                        spinnerMexCycleType.visibility = View.GONE
                        spinnerUsaCycleType.visibility = View.GONE
                    }
                } else {
                    return
                }
            }
            RCountry.Mexico -> {
                if (mexEnabled) {
                    zoneCycleSelectorView.run {
                        countryRadioGroup.check(R.id.countryMexRb)
                        spinnerCanCycleType.visibility = View.GONE
                        spinnerMexCycleType.visibility = View.VISIBLE
                        spinnerUsaCycleType.visibility = View.GONE
                    }
                } else {
                    return
                }
            }
        }

        // Canada always gets usable spinners. USA and Mexico need both the user preference and the
        // account property. For example, if userPrefs.allowCycleChange is true but the account
        // property is false, the result is false and the spinners are disabled.
        val enable: Boolean =
            when (country) {
                RCountry.USA,
                RCountry.Mexico -> userPrefs.allowCycleChange && accountPropertyUtil.allowCycleChange
                RCountry.Canada -> true
            }

        // All three spinners are set, hidden ones included, so switching country later needs no
        // extra enablement step.
        zoneCycleSelectorView.run {
            spinnerCanCycleType.isEnabled = enable
            spinnerMexCycleType.isEnabled = enable
            spinnerUsaCycleType.isEnabled = enable
        }
    }

    /**
     * Stores the selected operating zone and cycle, records the matching events, and when anything
     * changed updates today's daily and syncs the user preferences. Runs under the HOS algorithm
     * update lock.
     */
    fun saveSelectionsAndRecalcRules(operatingZone: ROperatingZone, cycle: RCycle) {
        // Launched in the application scope, so the save can outlive the dialog. The function
        // returns before any of the work below has run.
        applicationScope.launch {
            // Shares its lock with AbstractHosAlgUpdateManager, so this save never interleaves
            // with another holder of that mutex.
            AbstractHosAlgUpdateManager.hosAlgUpdateMutex.withLock {
                var userPrefsChanged = false
                // Captured before any write, so the cycle comparison and the remark event below
                // use the previous cycle.
                val origCycle = userPrefs.cycle

                // Written every time, even when zone and cycle are unchanged. This write alone
                // does not set userPrefsChanged.
                devicePrefs.currentCountry = operatingZone.toRCountry()

                // A zone event is only created when the zone differs. Creating it expects
                // vbusChangedEvents to already hold a value.
                if (userPrefs.operatingZone != operatingZone) {
                    when (operatingZone) {
                        USAZone -> eventFactory.createUsaOperatingZoneEvent(
                            userSession,
                            vbusChangedEvents.value!!.vbusData,
                            RDateTime.now()
                        )
                        CanSouthZone -> eventFactory.createCanSouthOperatingZoneEvent(
                            userSession,
                            vbusChangedEvents.value!!.vbusData,
                            RDateTime.now()
                        )
                        CanNorthZone -> eventFactory.createCanNorthOperatingZoneEvent(
                            userSession,
                            vbusChangedEvents.value!!.vbusData,
                            RDateTime.now()
                        )
                        MexZone -> eventFactory.createMexOperatingZoneEvent(
                            userSession,
                            vbusChangedEvents.value!!.vbusData,
                            RDateTime.now()
                        )
                    }

                    userPrefs.operatingZone = operatingZone
                    userPrefsChanged = true
                }

                // At most one Canadian cycle event is created, and only when entering that cycle.
                // For example, a change from a cycle that is not cycle 1 into one that is gives a
                // Cycle1 event, then the remark. A change between two cycles that are both cycle 1
                // gives only the remark.
                if (origCycle != cycle) {
                    val vbusData = vbusChangedEvents.value!!.vbusData
                    if (!origCycle.isCycle1 && cycle.isCycle1) {
                        eventFactory.createCanCycle1Event(
                            userSession,
                            vbusData,
                            RDateTime.now()
                        )
                    } else if (!origCycle.isCycle2 && cycle.isCycle2) {
                        eventFactory.createCanCycle2Event(
                            userSession,
                            vbusData,
                            RDateTime.now()
                        )
                    }

                    // Every cycle change gets a remark carrying both the old and the new cycle,
                    // whether or not a cycle event was made above.
                    eventFactory.createCycleChangedRemarkEvent(
                        userSession,
                        vbusData,
                        RDateTime.now(),
                        origCycle,
                        cycle
                    )

                    userPrefs.cycle = cycle
                    userPrefsChanged = true
                }

                // Runs once even when both zone and cycle changed. It is skipped when nothing but
                // the device country was written.
                if (userPrefsChanged) {
                    driverDailyUtil.updateDailyForTodayWithNewSettings(userSession)
                    syncHelper.syncUserPreference(
                        SyncRequestType.INCREMENTAL_SYNC,
                        userSession
                    )
                }
            }
        }
    }

}

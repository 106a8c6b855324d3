/*
 * Switches the driver's US cycle to the one that applies to the state named in the ARG_STATE
 * extra. The cycle is looked up among the drive limits for the user's cargo and cycle preferences.
 * When a cycle is found, a cycle-changed remark is created in the background. The cycle is then
 * stored in both the preferences and the daily, and the preferences are synced. The request
 * succeeds whether or not a cycle was found.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.sync.service.SyncRequestType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SwitchToIntrastateReceiver(
    context: Context,
    intent: Intent,
    session: UserSession,
    private val appComponent: ApplicationComponent,
    private val applicationScope: CoroutineScope,
    private val extras: Bundle?,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) : AbstractReceiver<String?>(context, intent, session) {

    /**
     * Fetched once, when the receiver is constructed, so go updates the daily for the moment of
     * construction rather than for the moment go runs.
     */
    private val daily: DriverDaily = session.driverDailyCache.getDaily(RDateTime.now())

    override fun go() {
        val cycleSet = RDriveLimits.getDriveLimits(userPrefs.cargo, userPrefs.cycle)
        // extras must be non-null here or the `!!` throws, and a missing ARG_STATE passes an empty
        // string to valueOf.
        val state = RStateCountry.valueOf(extras!!.getString("ARG_STATE") ?: "")
        val cycle = RCycle.getCycleForState(state, cycleSet.cycleDays.inner)

        // A null cycle means the state has no cycle in this cycle set, so nothing is changed or
        // synced, but the request still reports success below.
        if (cycle != null) {
            val vbusData = vbusChangedEvents.value.vbusData
            // The old cycle is read before the launch because cycleUsa is overwritten right after
            // it, while the coroutine may run later and must still see the previous value.
            val previousCycle = userPrefs.cycleUsa

            applicationScope.launch {
                appComponent.eventFactory.createCycleChangedRemarkEvent(
                    userSession,
                    vbusData,
                    RDateTime.now(),
                    previousCycle,
                    cycle
                )
            }

            userPrefs.cycleUsa = cycle
            daily.cycleUsa = cycle
            appComponent.driverDailyUtil.updateDaily(daily, userSession)
            appComponent.syncHelper.syncUserPreference(
                SyncRequestType.INCREMENTAL_SYNC,
                userSession
            )
        }
        requestIntent.putExtra("HOS_USER_ID", userSession.username)
        sendSuccess("")
    }
}

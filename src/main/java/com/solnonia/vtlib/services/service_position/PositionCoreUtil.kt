/*
 * Holds shared state for position processing. This includes the last coordinates and previous
 * terminal distance (NaN until set), a throttle for driver air-miles updates, and a cache of home
 * terminals by id. sendIntentUpdate forwards to the integration publisher only once a minute has
 * passed since the last send. getCachedHomeTerminalFromId reads through the cache to the terminal
 * DAO under a lock shared by all instances.
 */
package com.solnonia.vtlib.services.service_position

import android.content.Context

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.DrivingExceptionType
import com.solnonia.hos_integration.util.IntegrationPointsPublisher
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.TerminalDao
import com.solnonia.vtlib.util.AccountPropertyUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking

class PositionCoreUtil(
    internal val appContext: Context,
    internal val applicationScope: CoroutineScope,
    internal val appState: ApplicationState,
    internal val acctPropUtil: AccountPropertyUtil,
    internal val eventFactory: EventFactory,
    internal val activityInitializerFactory: ActivityInitializerFactory,
    private val integrationPointsPublisher: IntegrationPointsPublisher,
    private val terminalDao: TerminalDao,
    internal val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent>,
    internal val vbusChangedEvents: StateFlow<VbusChangedEvent>,
  ) {

    companion object {
        /**
         * Declared in the companion, so every PositionCoreUtil instance locks on the same object
         * even though each has its own map.
         */
        internal val terminalCachedLock = Any()
    }

    /**
     * This map is public and mutable; only access through getCachedHomeTerminalFromId holds
     * terminalCachedLock.
     */
    val terminalIdToHomeTerminal = mutableMapOf<Long, Terminal?>()

    internal var lastLatitude: Double = Double.NaN
    internal var lastLongitude: Double = Double.NaN
    internal var prevDistanceFromTerminalInMiles = Double.NaN
    /**
     * Set at construction, so the first update can be published only once a minute has passed.
     */
    private var lastSentUpdate: KotlinxDateTime = RDateTime.now()

    /**
     * Calls inside the one-minute window are dropped, not queued. For example, calls 30 s and 70 s
     * after construction publish only the second, and the next publish becomes possible at 130 s.
     */
    fun sendIntentUpdate(latitude: Double, longitude: Double, distanceFromTerminalInMiles: Double, distanceTraveledInMiles: Double, status: DrivingExceptionType, session: UserSession) {
        val elapsedTime = KotlinxDuration(lastSentUpdate, RDateTime.now())
        // Publish at most once per minute
        if (elapsedTime >= KotlinxDuration(60, 0L)) {
            integrationPointsPublisher.publishDriverAirMilesUpdate(latitude, longitude, distanceFromTerminalInMiles, distanceTraveledInMiles, status, session)
            lastSentUpdate = RDateTime.now()
        }
    }

    fun getCachedHomeTerminalFromId(homeTerminalId: Long): Terminal? {
        synchronized(terminalCachedLock) {
            var homeTerminal = terminalIdToHomeTerminal[homeTerminalId]

            if (homeTerminal != null) {
                return homeTerminal
            }

            // Blocks the calling thread on the suspending DAO call while holding the lock, so
            // concurrent callers wait.
            homeTerminal = runBlocking { terminalDao.get(homeTerminalId) }

            // A null result is stored too, but the null check above treats it as a miss, so an
            // unknown id is queried again on every call.
            terminalIdToHomeTerminal[homeTerminalId] = homeTerminal

            return homeTerminal
        }
    }
}

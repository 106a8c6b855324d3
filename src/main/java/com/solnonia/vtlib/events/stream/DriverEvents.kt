package com.solnonia.vtlib.events.stream

import com.solnonia.hosrules.model.EldLoginLogout
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.DriverHistory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class DriverEvents(
    internal val applicationScope: CoroutineScope,
    internal val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * No replay: late subscribers miss earlier events. Five buffer slots let emitters run ahead of
     * slow collectors; when full, emit suspends and tryEmit fails.
     */
    private val _malfunctionEvents = MutableSharedFlow<MalfunctionEvent>(extraBufferCapacity = 5)
    val malfunctionEvents = _malfunctionEvents.asSharedFlow()

    private val _loginLogoutEvents = MutableSharedFlow<EldLoginLogoutEvent>(extraBufferCapacity = 5)
    val loginLogoutEvents = _loginLogoutEvents.asSharedFlow()

    private val _cargoSecurementEvents = MutableSharedFlow<CargoSecurementEvent>(extraBufferCapacity = 5)
    val cargoSecurementEvents = _cargoSecurementEvents.asSharedFlow()

    /** Publishes an ELD login or logout to the screens that collect loginLogoutEvents. */
    suspend fun emitLoginLogout(eventType: EldLoginLogout) = _loginLogoutEvents.emit(EldLoginLogoutEvent(eventType))

    /** Tells the collectors of malfunctionEvents that a malfunction or diagnostic was recorded. */
    suspend fun emitMalDiag() = _malfunctionEvents.emit(MalfunctionEvent())

    /** Publishes a recorded cargo securement remark (null when none was stored). */
    suspend fun emitCargoSecurement(driverHistory: DriverHistory?) =
        _cargoSecurementEvents.emit(CargoSecurementEvent(driverHistory))

    private val _unidentifiedEventsCleanup = MutableSharedFlow<Long?>(extraBufferCapacity = 5)
    /** Requests to clean up unidentified-driver events (of a vehicle, or all when null). */
    val unidentifiedEventsCleanup = _unidentifiedEventsCleanup.asSharedFlow()

    /** Asks the collectors of unidentifiedEventsCleanup to clean up; done after a data-sync diagnostic clears. */
    suspend fun tryCleanupUnidentifiedEvents(vehicleAssetId: Long?) = _unidentifiedEventsCleanup.emit(vehicleAssetId)
}

/*
 * Keeps the latest vehicle-bus state in four StateFlows, each seeded with a default so a new
 * collector gets a value at once. The connection and changed flows are written through the publish
 * methods, while the unverified and data flows are internal and set by other module code.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.VbusData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class VbusEvents(
    applicationScope: CoroutineScope,
    dispatcherProvider: CoroutineDispatcherProvider
) {

    /**
     * Internal so other module code can replace the builder; it starts from a fresh
     * VbusData.Builder().
     */
    internal val _unverifiedVbusChangedEvents = MutableStateFlow(UnverifiedVbusChangedEvent(VbusData.Builder()))
    val unverifiedVbusChangedEvents: StateFlow<UnverifiedVbusChangedEvent> = _unverifiedVbusChangedEvents.asStateFlow()

    /**
     * Events are plain classes compared by identity, so each publish is a new value that StateFlow
     * never drops as a duplicate.
     */
    private val _vbusChangedEvents = MutableStateFlow(VbusChangedEvent(VbusData.INITAL_VBUS_DATA))
    val vbusChangedEvents: StateFlow<VbusChangedEvent> = _vbusChangedEvents.asStateFlow()

    private val _vbusConnectionChangedEvents = MutableStateFlow(VbusConnectionChangedEvent(ConnectionStatus.DISCONNECTED))
    val vbusConnectionChangedEvents: StateFlow<VbusConnectionChangedEvent> = _vbusConnectionChangedEvents.asStateFlow()

    internal val _vbusDataEvents = MutableStateFlow(VbusDataEvent(VbusData.INITAL_VBUS_DATA))
    val vbusDataEvents: StateFlow<VbusDataEvent> = _vbusDataEvents.asStateFlow()

    /**
     * Replaces the value synchronously; collectors that fall behind see only the latest status.
     */
    fun publishConnectionChangedEvent(connectionStatus: ConnectionStatus) {
        _vbusConnectionChangedEvents.value = VbusConnectionChangedEvent(connectionStatus)
    }

    /**
     * Null input falls back to INITAL_VBUS_DATA, so the flow never holds null data.
     */
    fun publishVbusChangedEvent(vbusData: VbusData?) {
        _vbusChangedEvents.value = VbusChangedEvent(vbusData ?: VbusData.INITAL_VBUS_DATA)
    }
}

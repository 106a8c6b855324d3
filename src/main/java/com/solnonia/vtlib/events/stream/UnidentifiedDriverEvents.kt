/*
 * Broadcasts accept and reject decisions on driver history records through two shared flows. Each
 * publish call launches a coroutine in the application scope on the computation dispatcher and
 * returns before the event is delivered.
 */
package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class UnidentifiedDriverEvents(
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * With no replay or buffer, emit suspends until each current collector takes the value, and a
     * value emitted while nobody collects is dropped.
     */
    private val _acceptUvaEvents = MutableSharedFlow<AcceptUvaEvent>()
    val acceptUvaEvents: SharedFlow<AcceptUvaEvent> = _acceptUvaEvents.asSharedFlow()

    private val _rejectUvaEvents = MutableSharedFlow<RejectUvaEvent>()
    val rejectUvaEvents: SharedFlow<RejectUvaEvent> = _rejectUvaEvents.asSharedFlow()

    fun publishAcceptUvaEvent(event: IDriverHistory) {
        applicationScope.launch(dispatcherProvider.computation) {
            _acceptUvaEvents.emit(AcceptUvaEvent(event))
        }
    }

    fun publishRejectUvaEvent(event: IDriverHistory) {
        applicationScope.launch(dispatcherProvider.computation) {
            _rejectUvaEvents.emit(RejectUvaEvent(event))
        }
    }

    /**
     * Equality of both wrappers follows the wrapped record's equals.
     */
    data class AcceptUvaEvent(private val uvaEvent: IDriverHistory)
    data class RejectUvaEvent(private val uvaEvent: IDriverHistory)

}

package com.solnonia.vtlib.events.stream

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class VtLocalBroadcastEvents(
    internal val applicationScope: CoroutineScope,
    internal val dispatcherProvider: CoroutineDispatcherProvider
) {
    /**
     * No buffer or replay: emit suspends until every subscriber takes the event, and with none the
     * event is dropped.
     */
    private val _willPairWarningEvents = MutableSharedFlow<WillPairWarningEvent>()
    val willPairWarningEvents = _willPairWarningEvents.asSharedFlow()

    private val _forceLogoutEvents = MutableSharedFlow<ForceLogoutEvent>()
    val forceLogoutEvents = _forceLogoutEvents.asSharedFlow()

    /**
     * Public so the emit extension functions can reach it.
     */
    val _finishPcYmWarningDialogEvents = MutableSharedFlow<FinishPcYmWarningDialogEvent>()

    val _finishLockScreenEvents = MutableSharedFlow<Boolean>()
    val finishLockScreenEvents: SharedFlow<Boolean> = _finishLockScreenEvents.asSharedFlow()

    val _finishChangeDutyStatusDialogEvents = MutableSharedFlow<Boolean>()
    val finishChangeDutyStatusDialogEvents: SharedFlow<Boolean> = _finishChangeDutyStatusDialogEvents.asSharedFlow()

    private val _restartLockScreenTimerEvents = MutableSharedFlow<Boolean>()
    val restartLockScreenTimerEvents: SharedFlow<Boolean> = _restartLockScreenTimerEvents.asSharedFlow()

    private val _cancelVbusRequestEvents = MutableSharedFlow<Boolean>()
    val cancelVbusRequestEvents: SharedFlow<Boolean> = _cancelVbusRequestEvents.asSharedFlow()

    private val _httpCapturedExceptionEvents = MutableSharedFlow<HttpCapturedExceptionEvent>()
    val httpCapturedExceptionEvents: SharedFlow<HttpCapturedExceptionEvent> = _httpCapturedExceptionEvents.asSharedFlow()

    /**
     * Sent when the duty status enters or leaves sleeper, so the screens refresh the clocks and,
     * with off-duty/sleeper pairing on ([willPair]), show the will-pair warning.
     */
    suspend fun broadcastTimeRemainingClocks(willPair: Boolean) {
        _willPairWarningEvents.emit(WillPairWarningEvent(willPair))
    }

    /** The server refused [accountName]'s session because it logged in elsewhere. */
    suspend fun onForceLogoutReceived(accountName: String?) {
        _forceLogoutEvents.emit(ForceLogoutEvent(accountName))
    }

    /**
     * Launched on the application scope so callers need not suspend; the emit may wait on slow
     * collectors.
     */
    fun publishHttpCapturedExceptionEvent(e: java.lang.Exception) {
        applicationScope.launch(dispatcherProvider.computation) {
            _httpCapturedExceptionEvents.emit(HttpCapturedExceptionEvent(e))
        }
    }

    /** Closes the lock screen; launched on the application scope like the other publish calls. */
    fun publishFinishLockScreenEvent() {
        applicationScope.launch(dispatcherProvider.computation) {
            emitFinishLockScreenEvent()
        }
    }

    /** The vehicle still moves while the lock screen shows: its timeout starts over. */
    fun publishRestartLockScreenTimerEvent() {
        applicationScope.launch(dispatcherProvider.computation) {
            _restartLockScreenTimerEvents.emit(true)
        }
    }

    /** The user tapped the connecting indicator: the pending vbus connection request is dropped. */
    fun publishCancelVbusRequest() {
        applicationScope.launch(dispatcherProvider.computation) {
            _cancelVbusRequestEvents.emit(true)
        }
    }
}

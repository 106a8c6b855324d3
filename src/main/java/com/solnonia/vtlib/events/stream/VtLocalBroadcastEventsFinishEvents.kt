/*
 * Extension functions that emit true or an event on VtLocalBroadcastEvents' unbuffered flows; each
 * emit suspends until current collectors receive it, and is lost when none collect.
 */
package com.solnonia.vtlib.events.stream

suspend fun VtLocalBroadcastEvents.emitFinishLockScreenEvent() {
    _finishLockScreenEvents.emit(true)
}

suspend fun VtLocalBroadcastEvents.emitFinishChangeDutyStatusDialogEvent() {
    _finishChangeDutyStatusDialogEvents.emit(true)
}

suspend fun VtLocalBroadcastEvents.emitFinishPcYmWarningDialogEvent() {
    _finishPcYmWarningDialogEvents.emit(FinishPcYmWarningDialogEvent())
}

/*
 * Turns the activity's lock screen off on every emission and ignores the emitted number.
 */
package com.solnonia.vtlib.util

import io.reactivex.rxjava3.functions.Consumer

internal class LockScreenTimeoutConsumer(
    private val activity: VtActivity
) : Consumer<Long> {

    override fun accept(it: Long) {
        activity.toggleLockScreen(false)
    }

}

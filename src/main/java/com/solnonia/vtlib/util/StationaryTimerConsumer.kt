/*
 * On each timer tick, logs the current time as hh:mm:ss under the activity's tag, then turns the
 * lock screen off; the emitted number is ignored.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.extensions.TAG

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

internal class StationaryTimerConsumer(
    private val activity: VtActivity
) : Consumer<Long> {

    override fun accept(it: Long) {
        Timber.tag(activity.TAG).i("threeSecondStationaryTimer " + RDateTime.now().toString("hh:mm:ss"))
        activity.toggleLockScreen(false)
    }

}

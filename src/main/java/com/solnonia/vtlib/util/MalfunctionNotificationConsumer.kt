/*
 * Posts the uncleared-malfunctions notification for the given vehicle, which may be null, each
 * time true is emitted; false emissions change nothing.
 */
package com.solnonia.vtlib.util

import com.solnonia.evvivan.R
import io.reactivex.rxjava3.functions.Consumer

internal class MalfunctionNotificationConsumer(
    private val activity: VtActivity,
    private val vehicleAssetId: Long?
) : Consumer<Boolean> {

    override fun accept(malfunctionExists: Boolean) {
        if (malfunctionExists) {
            with(activity.malUtil) {
                // isMalfunction true sets this apart from the diagnostic consumer, which sends
                // false with its own message.
                showMalfunctionNotification(
                    activity.appContext,
                    activity.appState,
                    vehicleAssetId,
                    message = activity.getString(R.string.uncleared_malfunctions),
                    isMalfunction = true
                )
            }
        }
    }

}

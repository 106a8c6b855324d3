/*
 * Posts the uncleared-diagnostics notification for the given vehicle, which may be null, each time
 * true is emitted; false emissions change nothing.
 */
package com.solnonia.vtlib.util

import com.solnonia.evvivan.R
import io.reactivex.rxjava3.functions.Consumer

internal class DiagnosticNotificationConsumer(
    private val activity: VtActivity,
    private val vehicleAssetId: Long?
) : Consumer<Boolean> {

    override fun accept(diagnosticExists: Boolean) {
        if (diagnosticExists) {
            with(activity.malUtil) {
                // Passes isMalfunction false, unlike the malfunction consumer, which sends true
                // with its own message.
                showMalfunctionNotification(
                    activity.appContext,
                    activity.appState,
                    vehicleAssetId,
                    message = activity.getString(R.string.uncleared_diagnostics),
                    isMalfunction = false
                )
            }
        }
    }

}

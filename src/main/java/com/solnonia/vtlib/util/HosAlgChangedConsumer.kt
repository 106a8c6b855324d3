/*
 * Stores whether requests are pending on the activity, then refreshes the edit-suggestions
 * indicator and the personal conveyance, yard moves and co-driver bars.
 */
package com.solnonia.vtlib.util

import io.reactivex.rxjava3.functions.Consumer

internal class HosAlgChangedConsumer(
    private val activity: VtActivity
): Consumer<Boolean> {

    override fun accept(pendingCaptual: Boolean) {
        activity.hasPendingRequests = pendingCaptual

        activity.toggleEditSuggestionsMenuIndicator()
        activity.togglePersonalConveyanceYardMovesBar()
        activity.toggleManageCoDriverBar()
    }
}

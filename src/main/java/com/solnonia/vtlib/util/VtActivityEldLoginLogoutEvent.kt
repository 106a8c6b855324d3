/*
 * Waits until the activity is at least started, then marks ELD dialogs as pending, shows them
 * right away only when resumed, and finally refreshes the authorized PM/YM notification.
 */
package com.solnonia.vtlib.util

import androidx.lifecycle.withStarted
import com.solnonia.hosrules.model.isCanada
import com.solnonia.hosrules.model.Logout
import com.solnonia.vtlib.events.stream.EldLoginLogoutEvent

internal suspend fun VtActivity.handleEldLoginLogoutEvent(event: EldLoginLogoutEvent) {
    withStarted {
        showPendingEldDialogs = true

        // A null disconnect-on-logout state counts as false, so dialogs still show; a logout in a
        // Canada operating zone also shows the missing vbus notification.
        if (isActivityResumed && !(disconnectFromVbusOnLogoutState?.value ?: false)) {
            showEldDialogs()

            if (event.eventType == Logout && userPrefs.operatingZone.isCanada()) {
                showMissingVbusConnectionNotification()
            }
        }

        showAuthorizedPmYmNotification()
    }
}

/*
 * Once the activity is started, sends a force-logout warning only when the account's session is in
 * the foreground and the stored force-logout flag is not true.
 */
package com.solnonia.vtlib.util

import androidx.lifecycle.withStarted
import com.solnonia.vtlib.events.stream.ForceLogoutEvent

private fun VtActivity.forceLogoutForeground(event: ForceLogoutEvent) {
    appState
        .getUserSessionByAccountName(event.account.orEmpty())
        ?.takeIf { it.isForeground }
        ?.takeIf { !(devicePrefs.forceLogoutAccountName?.second ?: false) }
        ?.let { userSession ->
            devicePrefs.setForceLogoutAccountName(userSession.androidAccount.name, false)
            activityInitializerFactory.sendForceLogoutWarn(userSession.androidAccount)
        }
}

internal suspend fun VtActivity.handleForceLogoutEvent(event: ForceLogoutEvent) {
    withStarted {
        forceLogoutForeground(event)
    }
}

/*
 * Runs one of two actions chosen by classId: 0 returns the dialog's view-model factory, and any
 * other value resets the edit time to now.
 */
package com.solnonia.drivertraq.dialogs.history_change_dialog

import com.solnonia.hosrules.time.RDateTime

class HistoryChangeDialogAction(
    private val dialog: HistoryChangeDialog,
    private val classId: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return when (classId) {
            0 -> dialog.viewModelFactory

            else -> {
                // Refreshes the time display and restarts the start-time updater.
                dialog.timestamp = RDateTime.now()
                dialog.setTimeUI()
                dialog.runStartTimeUpdater()
                Unit
            }
        }
    }
}

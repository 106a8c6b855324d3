package com.solnonia.vtlib.vbus.firmware_updater

import android.content.Context
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.PacificTrackBleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class PacificTrackFirmwareUpdater(
    context: Context,
    private val manager: PacificTrackBleManager,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : AbstractFirmwareUpdater(context) {

    /**
     * Stops checks from overlapping. It is cleared once the check has finished.
     */
    @Volatile
    private var checkingUpdate = false

    override fun checkIfFirmwareUpgradeIsAvailable() {
        var hasUpdate = false
        Timber.tag(TAG).d("Checking if connected for updates")
        // A repeat call while a check is running returns without reporting a second result.
        if (checkingUpdate) return
        checkingUpdate = true

        applicationScope.launch(dispatcherProvider.io) {
            // Here, being connected is what counts as an update being available.
            try {
                hasUpdate = manager.trackerManager.isConnected
                onFirmwareCheckFinished(hasUpdate)
            } finally {
                checkingUpdate = false
            }
        }
    }

    override fun startFirmwareUpgrade() {
        try {
            if (manager.trackerManager.isConnected) {
                Timber.tag(TAG).d("upgrading firmware")
            }
            manager.trackerManager.update(context)
        } catch (_: IllegalStateException) {
            // If starting fails with IllegalStateException, any update in progress is cancelled
            // and the failure is reported.
            stopFirmwareUpgrade()
            onFwUpgradeFailed()
        }
    }

    override fun stopFirmwareUpgrade() {
        try {
            manager.trackerManager.cancelUpdate()
        } catch (_: IllegalStateException) {
        }
    }
}

package com.solnonia.vtlib.vbus.firmware_updater

import android.content.Context
import com.sollaria.eldblelib.EldFirmwareUpdateCallback
import com.sollaria.eldblelib.EldManager
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.vbus.managers.SollaRiaBleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Checks for and starts firmware updates on an SollaRia ELD through the shared EldManager, reporting
 * results to the base class.
 */
class SollariaFirmwareUpdater(
    context: Context,
    manager: SollaRiaBleManager,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : AbstractFirmwareUpdater(context) {

    /**
     * Must hold a decimal integer string: the version the update server offers, set by the check.
     */
    lateinit var targetFirmwareVersion: String

    // Reuses the shared ELD manager instance, creating it on first use
    private val eldManager: EldManager =
        EldManager.mInstance ?: EldManager(context).also { EldManager.mInstance = it }


    override fun checkIfFirmwareUpgradeIsAvailable() {
        var hasUpdate = false
        applicationScope.launch(dispatcherProvider.io) {
            // The update server names the firmware it holds for this device ("0": none)
            EldManager.GattCloseOrFirmwareCheck(eldManager, 1).run()
            eldManager.firmwareAvailable.trim().toIntOrNull()?.let { targetFirmwareVersion = it.toString() }
            if (::targetFirmwareVersion.isInitialized) {
                // Compares as integers. For example, device firmware 41 against target "42"
                // reports an update, and a non-numeric target throws NumberFormatException.
                hasUpdate = eldManager.GetDeviceFWVersion() < targetFirmwareVersion.toInt()
            }
            onFirmwareCheckFinished(hasUpdate)
        }
    }

    override fun startFirmwareUpgrade() {
        if (!::targetFirmwareVersion.isInitialized) {
            onFwUpgradeFailed()
            return
        }
        try {
            eldManager.StartUpdate(eldFirmwareUpdateCallback, targetFirmwareVersion)
        } catch (_: IllegalStateException) {
            onFwUpgradeFailed()
        }
    }

    /**
     * The library reports its progress as "Status: ..." lines: a finished update completes the
     * upgrade, an error or a lost link fails it, and the rest is progress.
     */
    private val eldFirmwareUpdateCallback = EldFirmwareUpdateCallback { status ->
        when {
            status.contains("Update completed") -> onFwUpgradeCompleted()
            status.contains("Already on latest release") -> onFirmwareCheckFinished(false)
            status.startsWith("Status: Error") || status.startsWith("Status: Exception") -> onFwUpgradeFailed()
            status.startsWith(BYTES_UPLOADED) -> {
                val bytes = status.removePrefix(BYTES_UPLOADED).trim().toIntOrNull()
                val size = eldManager.downloadFilesize
                onFwUpgradeProgress(if (bytes != null && size > 0) minOf(100, bytes * 100 / size) else null)
            }
            else -> {}
        }
    }

    private companion object {
        const val BYTES_UPLOADED = "Status: Bytes Uploaded: "
    }
}

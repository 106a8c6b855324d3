package com.solnonia.vtlib.vbus.firmware_updater

import android.content.Context
import com.sollaria.eldblelib.EldManager
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.vbus.managers.SollaRiaBleManager
import kotlin.DeepRecursiveFunction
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
     * Must hold a decimal integer string. If it is never set, the check reports no update without
     * asking the device.
     */
    lateinit var targetFirmwareVersion: String

    // Reuses the shared ELD manager instance, creating it on first use
    private val eldManager: EldManager =
        EldManager.mInstance ?: EldManager(context).also { EldManager.mInstance = it }


    override fun checkIfFirmwareUpgradeIsAvailable() {
        var hasUpdate = false
        applicationScope.launch(dispatcherProvider.io) {
            if (::targetFirmwareVersion.isInitialized) {
                // Compares as integers. For example, device firmware 41 against target "42"
                // reports an update, and a non-numeric target throws NumberFormatException.
                hasUpdate = eldManager.GetDeviceFWVersion() < targetFirmwareVersion.toInt()
            }
            onFirmwareCheckFinished(hasUpdate)
        }
    }

    override fun startFirmwareUpgrade() {
        try {
            eldManager.StartUpdate(eldFirmwareUpdateCallback, targetFirmwareVersion)
        } catch (_: IllegalStateException) {
        }
    }

    /**
     * Only reconnect and latest-firmware events are passed on to the base class.
     */
    private val eldFirmwareUpdateCallback = DeepRecursiveFunction<FWUpdateEvent, Unit> { event ->
        when (event) {
            is Error -> { }
            is ErrorPace -> { }
            is NonFatalError -> { }
            is ProgressUpdate -> { }
            is StatusUpdate -> { }
            is Verify -> { }
            is Reset -> { }
            is ReconnectSuccess -> { onFwUpgradeCompleted() }
            is ReconnectFailure -> {
                onFwUpgradeFailed()
            }
            is GetLatestFirmwareSuccess -> {
                // An update is reported only when the fetch succeeded and the device is still
                // below the target.
                val hasUpdate = event.mSuccess && eldManager.GetDeviceFWVersion() < targetFirmwareVersion.toInt()
                onFirmwareCheckFinished(hasUpdate)
            }

            is GetLatestFirmwareFailure -> {
                onFirmwareCheckFinished(false)
            }

            else -> {}
        }
    }
}

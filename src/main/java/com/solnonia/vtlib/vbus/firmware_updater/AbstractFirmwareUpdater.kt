/*
 * Links a firmware upgrade implementation to the rest of the app through local broadcasts on a
 * single action string. Creating an instance registers a receiver that turns incoming start, stop
 * and check messages into calls to the subclass hooks. The subclass reports back through the on*
 * methods, which broadcast completed, failed, progress or check-answer messages on that same
 * action. Completion and failure also unregister the receiver, so one instance serves one upgrade
 * run, and completion also opens the completion dialog. Call onDestroy when an instance is dropped
 * without finishing, because the registered receiver holds a reference to the updater.
 */
package com.solnonia.vtlib.vbus.firmware_updater

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.vtlib.util.VbusFirmwareProgressDialogActivity
import com.solnonia.vtlib.util.VbusFirmwareUpdateCompleteDialogActivity
import com.solnonia.vtlib.util.extensions.TAG

import timber.log.Timber

abstract class AbstractFirmwareUpdater(
    val context: Context
) {
    private val fwBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives null, and null or any unlisted value matches no branch. The
            // status broadcasts this class sends use the same action, so this receiver gets them
            // too and ignores them.
            val message = intent.getStringExtra(FW_UPGRADE_MESSAGE)

            when (message) {
                FW_UPGRADE_START_UPGRADE -> {
                    startFirmwareUpgrade()
                }

                FW_UPGRADE_STOP_UPGRADE -> {
                    stopFirmwareUpgrade()
                }

                FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE -> {
                    Timber.tag(TAG).e("Check if upgrade available")
                    checkIfFirmwareUpgradeIsAvailable()
                }
            }
        }
    }

    /**
     * Registering in the constructor means each instance listens from creation until onDestroy, so
     * two live instances would both react to the same command.
     */
    init {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            fwBroadcastReceiver,
            IntentFilter(BROADCAST_ACTION_VBUS_FIRMWARE_UPDATER)
        )
    }

    /**
     * onFwUpgradeCompleted and onFwUpgradeFailed also call this. After it runs, start, stop and
     * check commands no longer reach this instance.
     */
    fun onDestroy() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(fwBroadcastReceiver)
        } catch (e: IllegalArgumentException) {
            // BroadcastReceiver not registered, safely ignore.
        }
    }

    protected abstract fun checkIfFirmwareUpgradeIsAvailable()

    protected abstract fun startFirmwareUpgrade()

    /**
     * Stopping is optional: the default does nothing with a stop message unless a subclass
     * overrides it.
     */
    protected open fun stopFirmwareUpgrade() = Unit

    fun launchFwUpgradeDialog() {
        val intent = Intent(context, VbusFirmwareProgressDialogActivity::class.java)
        // NEW_TASK is needed because context need not be an Activity, and starting an activity
        // from a non-Activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun onFwUpgradeCompleted() {
        val intent = Intent(BROADCAST_ACTION_VBUS_FIRMWARE_UPDATER)
        intent.putExtra(FW_UPGRADE_MESSAGE, FW_UPGRADE_COMPLETED)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

        val completedIntent = Intent(context, VbusFirmwareUpdateCompleteDialogActivity::class.java)
        completedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(completedIntent)

        // Unregistering comes last, so the completed broadcast and the dialog go out first and any
        // command after that is ignored.
        onDestroy()
    }

    fun onFwUpgradeFailed() {
        val intent = Intent(BROADCAST_ACTION_VBUS_FIRMWARE_UPDATER)
        intent.putExtra(FW_UPGRADE_MESSAGE, FW_UPGRADE_FAILED)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        onDestroy()
    }

    /**
     * Answers a check: the progress dialog starts or drops the upgrade on the answer, and the
     * device info dialog shows its update button when there is one.
     */
    fun onFirmwareCheckFinished(hasUpdate: Boolean) {
        val intent = Intent(BROADCAST_ACTION_VBUS_FIRMWARE_UPDATER)
        intent.putExtra(FW_UPGRADE_MESSAGE, FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER)
        // The same string serves as the message value and as the key of the boolean answer. For
        // hasUpdate = false the intent carries only the message and false. For true it also
        // carries the UPDATE_FIRMWARE_UPGRADE_MESSAGE extra, so a listener can test for that extra
        // alone.
        intent.putExtra(FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER, hasUpdate)
        if (hasUpdate) {
            intent.putExtra(UPDATE_FIRMWARE_UPGRADE_MESSAGE, FW_UPGRADE_UPGRADE_AVAILABLE)
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun onFwUpgradeProgress(percentage: Int?) {
        val intent = Intent(BROADCAST_ACTION_VBUS_FIRMWARE_UPDATER)
        intent.putExtra(FW_UPGRADE_MESSAGE, FW_UPGRADE_PROGRESS)
        // A nullable Int cannot use the primitive int overload, so the value goes in boxed and may
        // be null. Readers must allow for a null or missing percentage.
        intent.putExtra(FW_UPGRADE_PERCENTAGE, percentage)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        /**
         * These private literals make up the whole message protocol: any other sender or listener
         * has to repeat the same action and key strings exactly.
         */
        private const val BROADCAST_ACTION_VBUS_FIRMWARE_UPDATER =
            "com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater"
        private const val FW_UPGRADE_MESSAGE = "FW_UPGRADE_MESSAGE"
        private const val FW_UPGRADE_START_UPGRADE = "FW_UPGRADE_START_UPGRADE"
        private const val FW_UPGRADE_STOP_UPGRADE = "FW_UPGRADE_STOP_UPGRADE"
        private const val FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE = "FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE"
        private const val FW_UPGRADE_COMPLETED = "FW_UPGRADE_COMPLETED"
        private const val FW_UPGRADE_FAILED = "FW_UPGRADE_FAILED"
        private const val FW_UPGRADE_PROGRESS = "FW_UPGRADE_PROGRESS"
        private const val FW_UPGRADE_PERCENTAGE = "PERCENTAGE"
        private const val FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER = "FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER"
        private const val UPDATE_FIRMWARE_UPGRADE_MESSAGE = "UPDATE_FIRMWARE_UPGRADE_MESSAGE"
        private const val FW_UPGRADE_UPGRADE_AVAILABLE = "FW_UPGRADE_UPGRADE_AVAILABLE"
    }
}

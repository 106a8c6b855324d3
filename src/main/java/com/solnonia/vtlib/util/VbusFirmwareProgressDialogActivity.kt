/*
 * Drives a vbus firmware upgrade from a dialog by exchanging local broadcasts with the firmware
 * updater over one shared action string, using a FW_UPGRADE_MESSAGE extra as the command. On
 * resume, the activity registers its receiver and, while still in PRE_UPGRADE_CHECK, asks whether
 * an upgrade is available. A positive answer moves to UPGRADE_IN_PROGRESS, swaps the message and
 * requests the start. A negative answer, a failure or a completion sends a stop request and closes
 * the dialog. The status is saved across recreation, so a dialog whose upgrade has started only
 * refreshes its text when it comes back.
 */
package com.solnonia.vtlib.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.extensions.TAG

import timber.log.Timber

class VbusFirmwareProgressDialogActivity: VtDialogActivity() {

    companion object {
        const val EXTRA_FW_ALLOW_STOP = "EXTRA_FW_ALLOW_STOP"
        const val EXTRA_FW_UPGRADE_STATUS = "EXTRA_FW_UPGRADE_STATUS"

        /**
         * Bundle key for the status that onSaveInstanceState writes and onCreate reads back.
         */
        private const val FIRMWARE_UPGRADE_STATUS = "FIRMWARE_UPGRADE_STATUS"
    }

    enum class FwUpgradeStatus {
        // Upgrade availability has not been checked yet
        PRE_UPGRADE_CHECK,
        // Waiting for the answer whether a firmware upgrade is available
        UPGRADE_CHECK_IN_PROGRESS,
        // Firmware upgrade in progress
        UPGRADE_IN_PROGRESS
    }

    /**
     * Starts at PRE_UPGRADE_CHECK. Apart from being restored from saved state, it changes only
     * when an available-upgrade answer arrives.
     */
    private var upgradeStatus = FwUpgradeStatus.PRE_UPGRADE_CHECK

    /**
     * Requests this activity sends use the same action and so may reach this receiver too. They
     * match none of the branches and are ignored.
     */
    private val firmwareBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("FW_UPGRADE_MESSAGE")
            if (message != null) {
                when (message) {
                    "FW_UPGRADE_FAILED", "FW_UPGRADE_COMPLETED" -> {
                        // On failure or completion, the updater is told to stop before the dialog
                        // closes.
                        val stopActionIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
                        stopActionIntent.putExtra(
                            "FW_UPGRADE_MESSAGE",
                            "FW_UPGRADE_STOP_UPGRADE"
                        )
                        LocalBroadcastManager.getInstance(applicationContext)
                            .sendBroadcast(stopActionIntent)
                        finish()
                    }
                    "FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER" -> {
                        val upgradeAvailable = intent.getBooleanExtra(
                            "FW_UPGRADE_UPGRADE_AVAILABLE_ANSWER",
                            false
                        )
                        Timber.tag(this.TAG).e("FW upgrade available: $upgradeAvailable")
                        if (upgradeAvailable) {
                            // The status is set and the text swapped before the start request goes
                            // out, so a recreation from this point resumes in the upgrade state.
                            upgradeStatus = FwUpgradeStatus.UPGRADE_IN_PROGRESS
                            performUpdate()
                            val startActionIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
                            startActionIntent.putExtra(
                                "FW_UPGRADE_MESSAGE",
                                "FW_UPGRADE_START_UPGRADE"
                            )
                            LocalBroadcastManager.getInstance(applicationContext)
                                .sendBroadcast(startActionIntent)
                        } else {
                            // No upgrade is available, so the updater is told to stop and the
                            // dialog closes.
                            val stopActionIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
                            stopActionIntent.putExtra(
                                "FW_UPGRADE_MESSAGE",
                                "FW_UPGRADE_STOP_UPGRADE"
                            )
                            LocalBroadcastManager.getInstance(applicationContext)
                                .sendBroadcast(stopActionIntent)
                            finish()
                        }
                    }
                }
            }
        }
    }

    private lateinit var msgView: TextView
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent and handed to the base dialog below through setCustomView.
        val dialogView = dialogActivityLayoutInflater.inflate(R.layout.vbus_firmware_update_dialog_layout, null)
        msgView = dialogView.findViewById(R.id.message)
        msgView.text = appContext.getString(R.string.vbus_firmware_update_check_msg)
        progressBar = dialogView.findViewById(R.id.progressBar2)

        val title = appContext.getString(R.string.vbus_progress_firmware)
        setDialogTitle(title)
        setCustomView(dialogView)
        setFinishOnTouchOutside(false)

        // Restores the status after recreation. The cast expects the enum written by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            upgradeStatus =
                savedInstanceState.getSerializable(FIRMWARE_UPGRADE_STATUS) as FwUpgradeStatus
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Any IllegalArgumentException from unregistering is swallowed, so pausing never fails
            // because of it.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(firmwareBroadcastReceiver)
        } catch (ex: IllegalArgumentException) {
            // do nothing
        }
    }

    override fun onResume() {
        // setup local broadCastReceiver
        val intentFilter = IntentFilter("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
        // Registered before any request below is sent, so the reply has a listener. Paired with
        // the unregister in onPause, replies are handled only while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(firmwareBroadcastReceiver, intentFilter)
        super.onResume()

        when (upgradeStatus) {
            // The check is sent again on every resume while no answer has arrived, for example
            // after a rotation.
            FwUpgradeStatus.PRE_UPGRADE_CHECK -> {
                // Ask whether a firmware upgrade is available
                val startActionIntent = Intent("com.solnonia.vtlib.services.service_vbus.VbusFirmwareUpdater")
                startActionIntent.putExtra(
                    "FW_UPGRADE_MESSAGE",
                    "FW_UPGRADE_CHECK_IF_UPGRADE_AVAILABLE"
                )
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(startActionIntent)
            }
            FwUpgradeStatus.UPGRADE_CHECK_IN_PROGRESS -> {
                // waiting for VbusFirmwareUpdater's answer
            }
            FwUpgradeStatus.UPGRADE_IN_PROGRESS -> {
                // Only the message text is refreshed here. No new start request is sent.
                performUpdate()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The enum is stored as a Serializable value under the private key.
        outState.putSerializable(FIRMWARE_UPGRADE_STATUS, upgradeStatus)
        super.onSaveInstanceState(outState)
    }

    /**
     * msgView must already be set by onCreate, which holds because both callers run after it.
     */
    fun performUpdate() {
        msgView.setText(R.string.vbus_firmware_update_msg)
    }
}

package com.solnonia.vtlib.model.impl

import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Answers the confirm button of ConfirmMissingVbusConnectionDialog. */
fun interface MissingVbusConnectionListener {
    fun onDialogButtonClick(dialog: DialogFragment)
}

/**
 * The listener ActivityBroadcaster hands the dialog: a confirmed duty-status change goes on
 * through the ACTION_CONFIRM_DUTY_STATUS_CHANGE local broadcast; otherwise the confirmation
 * only closes the dialog.
 */
fun MissingVbusConnectionListener(
    changeDriverHistory: Boolean,
    broadcaster: ActivityBroadcaster
): MissingVbusConnectionListener = MissingVbusConnectionListener {
    if (changeDriverHistory) {
        LocalBroadcastManager.getInstance(broadcaster.appContext)
            .sendBroadcast(Intent("ACTION_CONFIRM_DUTY_STATUS_CHANGE"))
    }
}

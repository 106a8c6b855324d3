package com.solnonia.hos_integration.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.vtlib.model.impl.UserSession

/**
 * Both collaborators may be null. The positive and negative buttons stay null until assigned.
 */
class DriverAlertsUtil(
    private val context: Context,
    private val userSession: UserSession?,
    private val integrationPointsPublisher: IntegrationPointsPublisher?
) {

    private var hosPositiveButton: HosButton? = null

    private var hosNegativeButton: HosButton? = null

    /** Alerts already sent, by action and message, so a repeated alert is not sent again. */
    private val shownAlerts = mutableSetOf<String>()

    /**
     * Sends a driver alert to partner apps as the given action: title, message, priority, the
     * buttons as HosButton JSON, and the caller's extras. With ignoreShown an alert already sent
     * with the same action and message is skipped.
     */
    fun sendBroadcast(
        title: String,
        message: String,
        priority: Priority,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        extras: Bundle? = null,
        broadcastIntentAction: String,
        ignoreShown: Boolean = true
    ) {
        val key = "$broadcastIntentAction|$message"
        if (ignoreShown && !shownAlerts.add(key)) return

        hosPositiveButton = positiveButtonText?.let { HosButton(it) }
        hosNegativeButton = negativeButtonText?.let { HosButton(it, "DRIVER_ALERT_NEGATIVE_ACTION") }
        val buttons = listOfNotNull(hosPositiveButton, hosNegativeButton)

        val intent = Intent(broadcastIntentAction)
        extras?.let { intent.putExtras(it) }
        intent.putExtra("HOS_EXTRA_DA_TITLE", title)
        intent.putExtra("HOS_EXTRA_DA_MESSAGE", message)
        intent.putExtra("HOS_EXTRA_DA_PRIORITY", priority.name)
        intent.putExtra("HOS_EXTRA_DA_HOS_BUTTONS", Gson().toJson(buttons))
        context.applicationContext.sendBroadcast(intent)
    }
}

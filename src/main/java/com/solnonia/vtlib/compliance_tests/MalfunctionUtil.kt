/*
 * Shows the ELD's malfunction and diagnostic indicators and records a vehicle's stored
 * malfunctions as events for a driver. checkEldMalfunctions gets the selected vehicle, the latest
 * vbus data and the vehicle's malfunction rows from the application component. It then hands each
 * type the driver lacks to the event factory. The notification code sits in the companion, and the
 * instance method only forwards to it. The notification is posted under a fixed id, and tapping it
 * opens MalfunctionListActivity for the given vehicle and indicator type.
 */
package com.solnonia.vtlib.compliance_tests

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog.Companion.MalfunctionDiagType
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.util.AppUtils

/**
 * Malfunction and diagnostic indicators of the ELD: the notification, the out-of-service warning and
 * the check that records the vehicle's open malfunctions for the current driver.
 */
class MalfunctionUtil {

    /**
     * Records at most one event per malfunction type for the driver. Types already recorded for
     * that driver are skipped. Without a selected vehicle nothing is recorded. enabledVtFeatures is
     * what the calling screen has enabled; the check itself does not depend on it.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun checkEldMalfunctions(userSession: UserSession, enabledVtFeatures: Set<VtFeature>) {
        val appComponent = VtApplication.instance.appComponent
        val vehicle = appComponent.applicationState.selectedVehicle ?: return
        val vehicleId = vehicle.id
        val userServerId = userSession.userPrefs.userServerId
        val now = RDateTime.now()
        val vbus = appComponent.vbusEvents.vbusChangedEvents.value.vbusData
        val malfunctions = appComponent.eldMalfunctionDao.getAnyMalfunctions(vehicleAssetId = vehicleId)
        // Event types already present for this driver
        val recorded = malfunctions
            .filter { it.userServerId == userServerId }
            .map { it.eventType }
            .toMutableList()

        // The loop walks rows of every driver, and each new type is added to recorded, so a second
        // row of the same type creates no second event. Example: rows (X, this driver), (X,
        // other), (Y, other), (Y, other) start with recorded [X], so only the first Y row creates
        // an event.
        malfunctions.forEach { malfunction ->
            if (!recorded.contains(malfunction.eventType)) {
                appComponent.eventFactory.createDiagMalfunctionEvent(
                    vehicleId, userSession, vbus,
                    malfunction.eventType as MalDiag, malfunction.description,
                    now
                )
                recorded.add(malfunction.eventType)
            }
        }
    }

    fun showMalfunctionNotification(
        appContext: Context,
        appState: ApplicationState,
        vehicleAssetId: Long?,
        message: String,
        isMalfunction: Boolean
    ) = Companion.showMalfunctionNotification(appContext, appState, vehicleAssetId, message, isMalfunction)

    companion object {
        /** Opens the device-out-of-service dialog over whatever is on screen. */
        fun showDeviceOutOfServiceWarning(appContext: Context) {
            VtApplication.instance.appComponent.activityInitializerFactory.create().sendDeviceServiceDialog(null)
        }

        fun showMalfunctionNotification(
            appContext: Context,
            appState: ApplicationState,
            vehicleAssetId: Long?,
            message: String,
            isMalfunction: Boolean
        ) {
            val isNotificationEnabled = appContext.resources.getBoolean(R.bool.allow_show_diag_malf_indicators)
            val activeUserSessions = appState.allUserSessions
            // When the resource flag is off or no user session exists, nothing happens, and the
            // screen is not turned on either.
            if (!isNotificationEnabled || activeUserSessions.isEmpty()) return
            AppUtils.turnScreenOn(appContext)

            // On Android 8 and later the notification is shown only if a channel with this id has
            // been created.
            val builder = NotificationCompat.Builder(appContext, "vt_alert_channel")
            builder.setContentTitle(
                if (isMalfunction) appContext.getString(R.string.menu_malfunction_indicator)
                else appContext.getString(R.string.menu_diagnostic_indicator)
            )
            // An empty message falls back to the generic uncleared text for the indicator type.
            // Any non-empty message is shown as given.
            builder.setContentText(message.ifEmpty {
                if (isMalfunction) appContext.getString(R.string.uncleared_malfunctions)
                else appContext.getString(R.string.uncleared_diagnostics)
            })
            val iconId = if (isMalfunction) R.drawable.ic_action_m_animated else R.drawable.ic_action_d_animated
            builder.setSmallIcon(iconId)
            val type = if (isMalfunction) MalfunctionDiagType.MALFUNCTIONS else MalfunctionDiagType.DIAGNOSTICS

            val intent = Intent(appContext, MalfunctionListActivity::class.java)
            intent.putExtra("vehicle_asset_id", vehicleAssetId)

            // The extra holds the enum constant's name, so renaming a MalfunctionDiagType constant
            // changes the value sent.
            intent.putExtra("data_type", type.name)
            // FLAG_CANCEL_CURRENT replaces an earlier matching pending intent with request code 3,
            // so the new extras take effect. FLAG_IMMUTABLE is required on Android 12 and later.
            val flags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            builder.setContentIntent(PendingIntent.getActivity(appContext, 3, intent, flags))
            builder.setOnlyAlertOnce(true)

            val notificationManager = NotificationManagerCompat.from(appContext)
            // The fixed id makes malfunction and diagnostic notifications replace each other.
            // setOnlyAlertOnce stops a repost from alerting again while the earlier one is still
            // shown.
            notificationManager.notify(
                13385,
                builder.build()
            )
        }
    }
}

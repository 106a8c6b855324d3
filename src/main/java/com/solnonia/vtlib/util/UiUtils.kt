/*
 * Small UI helpers. One picks the status icon colour from the current duty status and the
 * remaining driving time. One measures the screen. One shows a message either as a dialog over the
 * foreground activity or, if there is none, as a system notification. The message helper relies on
 * AppLifecycleObserver and CurrentActivityTracker to know which of the two it can use.
 */
package com.solnonia.vtlib.util

import android.annotation.SuppressLint
import com.solnonia.hosrules.extensions.isOffDutyType
import com.solnonia.hos.util.adjustForSpecialEvents
import com.solnonia.hosrules.time.hours
import com.solnonia.hosrules.extensions.isExemptFromDrivingRules
import com.solnonia.hosrules.extensions.isStateOfEmergency
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Size
import android.view.Display
import androidx.annotation.ColorRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.solnonia.evvivan.R
import com.solnonia.hos.util.DrivingRuleUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.hosrules.model.AsphaltBeginBreak
import com.solnonia.hosrules.model.AsphaltEndBreak
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.WaitingAtSite
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.app.AppLifecycleObserver
import com.solnonia.vtlib.app.CurrentActivityTracker

class UiUtils {
    companion object {
        /**
         * The order of the branches matters. Exemption, state of emergency, off-duty, sleeper,
         * waiting at site or an asphalt break all give the stopped colour before remaining time is
         * checked. Otherwise, 0 or less gives red, 2 hours gives amber (up to 3 hours), and 5
         * hours gives green as long as it is within DateTimeUtil.MAX_DURATION.
         */
        @ColorRes
        fun getDutyStatusIconColor(
            hosAlg: RHosAlg,
            drivingRuleUtil: DrivingRuleUtil,
            remainingTime: RDuration
        ): Int {

            val currentEventType =
                hosAlg.currentDutyStatusEvent.eventType.adjustForSpecialEvents()
            val isExemptFromLogging = hosAlg.isExemptFromDrivingRules()
            val isStateOfEmergency = drivingRuleUtil.exceptions.isStateOfEmergency
            val lastActiveEvent = hosAlg.lastActiveEvent

            val remainingDrivingColors = intArrayOf(
                R.color.time_remaining_material_red,
                R.color.time_remaining_material_amber,
                R.color.time_remaining_material_green
            )

            val driverState = when {
                isExemptFromLogging -> R.color.time_remaining_material_stopped
                isStateOfEmergency -> R.color.time_remaining_material_stopped
                currentEventType.isOffDutyType -> R.color.time_remaining_material_stopped
                currentEventType == Sleeper -> R.color.time_remaining_material_stopped
                currentEventType == WaitingAtSite ||
                        lastActiveEvent.eventType == AsphaltEndBreak ||
                        lastActiveEvent.eventType == AsphaltBeginBreak -> R.color.time_remaining_material_stopped
                remainingTime <= RDuration.ZERO -> remainingDrivingColors[0]
                remainingTime <= 3.hours -> remainingDrivingColors[1]
                remainingTime <= DateTimeUtil.MAX_DURATION -> remainingDrivingColors[2]
                else -> R.color.time_remaining_material_green
            }

            return driverState
        }

        @SuppressLint("NewApi")
        fun getScreenSize(activity: Activity): Size {
            val orientation = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // On API R and later, the current window bounds are returned as they are. Earlier
            // versions read the real display metrics, or the system resources if there is no
            // display, and swap width and height in landscape.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = activity.windowManager.currentWindowMetrics
                val width = windowMetrics.bounds.width()
                val height = windowMetrics.bounds.height()
                Size(width, height)
            } else {
                val display: Display? = activity.windowManager.defaultDisplay
                val displayMetrics = if (display != null) {
                    DisplayMetrics().apply { display.getRealMetrics(this) }
                } else {
                    Resources.getSystem().displayMetrics
                }
                if (orientation) {
                    Size(displayMetrics.heightPixels, displayMetrics.widthPixels)
                } else {
                    Size(displayMetrics.widthPixels, displayMetrics.heightPixels)
                }
            }
        }

        private fun postNotification(appContext: Context, title: String?, text: String?) {
            val builder = NotificationCompat.Builder(appContext, "vt_alert_channel")
                .setSmallIcon(R.drawable.ic_notification_white)
                .setContentTitle(title)
                .setContentText(text)

            val notificationManager = NotificationManagerCompat.from(appContext)
            // With a fixed id of 0, each new notification replaces the one shown before it.
            notificationManager.notify(0, builder.build())
        }

        /**
         * If the app is in the background, a notification is posted. If a live FragmentActivity is
         * tracked, a dialog is posted to the main looper over it. In every other case, including a
         * cleared weak reference or a finishing or destroyed activity, a notification is posted.
         */
        fun showInfoPromptOrNotification(appContext: Context, title: String?, text: String?) {
            if (!AppLifecycleObserver.isAppInForeground) {
                postNotification(appContext, title, text)
            } else {
                val activity = CurrentActivityTracker.currentActivityRef?.get()
                if (activity == null) {
                    postNotification(appContext, title, text)
                } else if (activity is FragmentActivity
                    && !activity.isFinishing
                    && !activity.isDestroyed
                ) {
                    // Show the prompt on the UI thread over the current activity
                    Handler(Looper.getMainLooper()).post {
                        AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setMessage(text)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                    }
                } else {
                    postNotification(appContext, title, text)
                }
            }
        }
    }
}

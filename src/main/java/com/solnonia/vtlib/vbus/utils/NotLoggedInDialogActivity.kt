/*
 * Shows a warning that cannot be dismissed, telling the user they are not logged in. It also posts
 * an ongoing notification that opens StartMainActivity and plays a looping alert sound. The dialog
 * closes only through its positive button, which also stops the sound, or through a local
 * broadcast with action KILL_AUDIBLE_WARNING. The stopped state is saved with the instance state,
 * so a recreated activity does not replay the alert.
 */
package com.solnonia.vtlib.vbus.utils

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.activity.addCallback
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.util.VtDialogActivity
import com.solnonia.vtlib.util.extensions.TAG

import java.io.IOException

import timber.log.Timber

/**
 * Shows dialog when user is not logged in
 */
class NotLoggedInDialogActivity : VtDialogActivity() {

    private val mediaPlayer: MediaPlayer = MediaPlayer()
    /**
     * Set when the user acknowledges the warning, and saved across recreation so the sound stays
     * off.
     */
    var isStopAudibleWarning: Boolean = false

    override fun onButtonClick(
        v: View,
        which: DialogActivityButton
    ) {
        when (which) {
            DialogActivityButton.POSITIVE -> {
                // Stopping before finish ends the looping sound at once instead of waiting for
                // onDestroy to release the player.
                mediaPlayer.stop()
                isStopAudibleWarning = true
                finish()
            }
            else -> super.onButtonClick(v, which)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Read before the sound check near the end of onCreate, so a recreated activity
            // honours an earlier stop.
            isStopAudibleWarning = savedInstanceState.getBoolean(KEY_AUDIBLE_WARNING_STOPPED)
        }

        dialogTitle.text = appContext.getString(R.string.warning)
        setMessage(appContext.getString(R.string.warning_not_logged_in))
        // The first argument is 0 in internal debug mode and 4 otherwise; the button text is the
        // same either way.
        if (devicePrefs.isDebugModeInternal) {
            setPositiveButton(
                0,
                appContext.getString(R.string.ok)
            )
        } else {
            setPositiveButton(
                4,
                appContext.getString(R.string.ok)
            )
        }

        // Together with the no-op back callback, this leaves the positive button and the broadcast
        // as the only ways to close the dialog.
        setFinishOnTouchOutside(false)

        val contentTitle: CharSequence = getString(R.string.app_name)
        val contentText: CharSequence = getString(R.string.warning_not_logged_in)

        val intent = Intent(this, StartMainActivity::class.java).apply {
            flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        }

        val pendingIntentFlags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE

        // The request code is the current milliseconds of the day, for example 36,000,000 at
        // 10:00:00. FLAG_CANCEL_CURRENT replaces any matching earlier PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            this,
            RDateTime.now().millisOfDay,
            intent,
            pendingIntentFlags
        )

        // setOngoing stops the user from swiping the notification away. Reusing NOTIFICATION_ID
        // replaces an earlier copy instead of adding another.
        val notificationBuilder = NotificationCompat.Builder(this, "vt_service_channel")
            .setWhen(System.currentTimeMillis())
            .setContentTitle(contentTitle)
            .setSmallIcon(R.drawable.ic_account_alert_white_24dp)
            .setContentText(contentText)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
            .setOngoing(true)
            .setGroup("NotLoggedInNotification")
        val notification = notificationBuilder.build()
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification)

        if (!isStopAudibleWarning) {
            playNotLoggedInWarningSound()
        }

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(messageReceiver, IntentFilter("KILL_AUDIBLE_WARNING"))

        onBackPressedDispatcher.addCallback(this) {
            // No Operation here
        }
    }

    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null intent with the registered action finishes the activity, whatever its
            // extras.
            if (intent == null) {
                return
            }
            finish()
        }
    }

    override fun onDestroy() {
        // reset before release returns the player to idle, which also silences a sound that is
        // still looping.
        mediaPlayer.reset()
        mediaPlayer.release()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver)

        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_AUDIBLE_WARNING_STOPPED, isStopAudibleWarning)
    }

    private fun playNotLoggedInWarningSound() {
        try {
            mediaPlayer.apply {
                setDataSource(
                    this@NotLoggedInDialogActivity,
                    Uri.parse("android.resource://${packageName}/${R.raw.error_alert}")
                )
                setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
                isLooping = true
                // prepare is synchronous. If the resource can't be opened, the IOException is
                // logged below and no sound plays.
                prepare()
                // When audio is muted for the foreground session, the player stays prepared but
                // never starts.
                if (!appComponent.appUtils.isMute(appComponent.applicationState.foregroundSession)) {
                    start()
                }
            }
        } catch (e: IOException) {
            Timber.tag(TAG).e(e, "Error playing audible warning")
        }
    }

    companion object {
        private const val NOTIFICATION_ID: Int = 15415
        private const val KEY_AUDIBLE_WARNING_STOPPED = "KEY_AUDIBLE_WARNING_STOPPED"
    }
}

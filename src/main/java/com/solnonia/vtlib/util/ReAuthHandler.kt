package com.solnonia.vtlib.util

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.withStarted
import android.app.NotificationManager
import android.content.Context
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.stream.HttpCapturedExceptionEvent
import com.solnonia.vtlib.exceptions.VtAuthenticationException

/**
 * Shows one re-authentication prompt when a request fails with VtAuthenticationException; its only
 * button logs the user out.
 */
internal class ReAuthHandler(private val activity: VtActivity) {

    /**
     * withStarted suspends until the activity is at least STARTED, so the dialog is never
     * committed while it is stopped.
     */
    suspend fun handle(event: HttpCapturedExceptionEvent) {

        // Only run this handler if the activity is at least in the "Started" state.
        activity.lifecycle.withStarted {

            // Check if the HTTP captured exception event is due to request that the user is not
            // authorized to make.
            if (event.exception is VtAuthenticationException) {
                val exception = event.exception

                // Get the actual request URL's encoded path.
                val requestEncodedPath = exception.response?.request?.url?.encodedPath ?: ""

                // Check if the request URL's encoded path is a "login request" or an "accept EULA"
                // request. The "ReAuthConfirmationDialog" is not shown for these requests.
                val loginRequestUrl = activity.appContext.getString(R.string.api_login)
                val acceptEulaUrl = activity.appContext.getString(R.string.api_accept_eula)
                // Substring match, so any path that contains the configured login or accept-EULA
                // path is excluded.
                val isLoginRequest = requestEncodedPath.contains(loginRequestUrl)
                val isAcceptEulaRequest = requestEncodedPath.contains(acceptEulaUrl)

                // Check that we aren't making a "login"/"accept EULA" request and that a
                // "ReAuthConfirmationDialog" isn't currently being shown to the user.
                if (!isLoginRequest && !isAcceptEulaRequest &&
                    activity.supportFragmentManager.findFragmentByTag("ReAuthConfirmationDialog") == null
                ) {
                    // Create and show the "ReAuthConfirmationDialog" to the user.
                    ConfirmationDialog.newInstance(
                        title = activity.appContext.getString(R.string.unauthenticated_feedback_alert_title),
                        message = activity.appContext.getString(R.string.unauthenticated_feedback_alert_message),
                        positiveButtonText = activity.appContext.getString(R.string.ok)
                    ).apply {
                        // The tag passed to show() below must match the findFragmentByTag lookup,
                        // or repeated failures would stack dialogs.
                        listener = object : ConfirmationDialog.ConfirmationDialogListener {
                            override fun onPositiveClick(fragment: DialogFragment) {
                                val notificationManager =
                                    this@ReAuthHandler.activity.appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                // Notifications are cleared before the foreground session's
                                // account is handed to logout.
                                notificationManager.cancelAll()
                                this@ReAuthHandler.activity.appState.forwardAccountsToLogout(this@ReAuthHandler.activity.appState.foregroundSession.androidAccount)
                            }

                            // Never called, since only a positive button is given.
                            override fun onNegativeClick(fragment: DialogFragment) {
                                // N/A: Only one button needed
                            }

                            override fun onNeutralClick(fragment: DialogFragment) {
                                // N/A: Only one button needed
                            }

                        }
                    }.show(activity.supportFragmentManager, "ReAuthConfirmationDialog")
                }
            }
        }

    }

}

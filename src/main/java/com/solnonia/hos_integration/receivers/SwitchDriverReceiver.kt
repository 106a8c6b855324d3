/*
 * Switches the app's foreground driver on request. The target session is found by the
 * HOS_SD_DRIVER_EMAIL extra or, failing that, by matching the HOS_SD_DRIVER_CLIENT_ID extra
 * against each session's account id. When the target differs from the current foreground driver,
 * it becomes the foreground account. Unless HOS_SD_MAKE_DRIVER is false, it also becomes the
 * background account, and co-driver switch remarks are created. A missing identifier or an
 * unmatched driver replies with HOS_ERROR_SD_UNKNOWN_DRIVER.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class SwitchDriverReceiver(
    context: Context,
    intent: Intent,
    session: UserSession?,
    private val appState: ApplicationState,
    private val applicationScope: CoroutineScope,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : AbstractReceiver<String?>(context, intent, session) {

    /**
     * A null session replies failure; otherwise the reply is success whether or not a switch
     * happened.
     */
    fun forwardToSwitchDriver(session: UserSession?) {
        if (session == null) {
            sendFailure(ResultCode.HOS_ERROR_SD_UNKNOWN_DRIVER, "Unknown driver to switch")
        } else {
            // Read before switchForegroundVtAccount, so the remarks below name the outgoing
            // driver.
            val currForegroundDriver = appState.foregroundSession
            // Usernames compare case-insensitively, so choosing the current driver changes
            // nothing.
            val switched = !session.username.equals(currForegroundDriver.username, ignoreCase = true)

            if (switched) {
                appState.switchForegroundVtAccount(session)

                // A missing extra defaults to true.
                val makeDriver = requestIntent.getBooleanExtra("HOS_SD_MAKE_DRIVER", true)
                if (makeDriver) {
                    appState.switchBackgroundVtAccount(session, true)

                    val vbusData = vbusChangedEvents.value.vbusData
                    // The event factory comes from the application singleton, not from the
                    // constructor.
                    val eventFactory = VtApplication.Companion.instance.appComponent.eventFactory

                    ManageCoDriversPresenter(eventFactory, applicationScope, vbusData).createRemarksForCodriverSwitch(
                        session,
                        currForegroundDriver
                    )
                }
            }

            sendSuccess("")
        }
    }

    /**
     * The email extra takes precedence when both identifiers are present.
     */
    override fun go() {
        val driverToSwitchByEmail = requestIntent.getStringExtra("HOS_SD_DRIVER_EMAIL")

        if (driverToSwitchByEmail != null) {
            val userSession = appState.getUserSessionByAccountName(driverToSwitchByEmail)
            forwardToSwitchDriver(userSession)
        } else if (requestIntent.hasExtra("HOS_SD_DRIVER_CLIENT_ID")) {
            // hasExtra confirms the key is present; the -1L default applies only if the stored
            // value is not a long.
            val clientId = requestIntent.getLongExtra("HOS_SD_DRIVER_CLIENT_ID", -1L)
            // The first session whose account id matches is used; no match gives null and a
            // failure reply.
            val userSession = appState.allUserSessions
                .firstOrNull { us -> us.vtAccount.id == clientId }
            forwardToSwitchDriver(userSession)
        } else {
            sendFailure(ResultCode.HOS_ERROR_SD_UNKNOWN_DRIVER, "No driver to switch")
        }
    }
}

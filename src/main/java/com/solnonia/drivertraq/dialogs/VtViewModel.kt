/*
 * Base view model that copies the HOS update manager, username, preferences and server id out of
 * the given session once at construction.
 */
package com.solnonia.drivertraq.dialogs

import androidx.lifecycle.ViewModel
import com.solnonia.vtlib.model.IHosAlgUpdateManager
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.UserSession
import kotlinx.coroutines.CoroutineScope

abstract class VtViewModel(
    val userSession: UserSession,
    val applicationScope: CoroutineScope
) : ViewModel() {
    protected val hosAlgUpdateManager: IHosAlgUpdateManager
    protected val username: String
    val userPrefs: IUserPreferenceUtil
    val userServerId: Long

    init {
        with(userSession) {
            this@VtViewModel.hosAlgUpdateManager = userSession.hosAlgUpdateManager
            this@VtViewModel.username = userSession.username
            this@VtViewModel.userPrefs = userSession.userPrefs
            // The server id comes from the copied preferences, not the session, and none of these
            // values follow later session changes.
            this@VtViewModel.userServerId = this@VtViewModel.userPrefs.userServerId
        }
    }
}

/*
 * Holds, as public read-only properties, the view, context, app state, coroutine scope and
 * dispatchers, reassignment API request, event actions, sync helper, user DAO and session that
 * driving-time reassignment needs; the class has no body, so callers reach these collaborators
 * directly.
 */
package com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog

import android.content.Context
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.UserDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.CoroutineScope

/**
 * appState and userSession are nullable, so code that uses the session, such as the reassignment
 * request, must stop when it is null.
 */
class ReassignDrivingTimePresenter(
    val reassignDrivingTimeView: ReassignDrivingTimeDialog,
    val appContext: Context,
    val appState: ApplicationState?,
    val applicationScope: CoroutineScope,
    val dispatcherProvider: CoroutineDispatcherProvider,
    val drivingReassignmentApiRequest: DrivingReassignmentApiRequest,
    val eldEventActions: EldEventActions,
    val syncHelper: SyncHelper,
    val userDao: UserDao,
    val userSession: UserSession?,
) : ReassignDrivingTimeContract.Presenter

package com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog

import com.solnonia.vtlib.model.impl.User
import java.util.UUID
import kotlinx.coroutines.withContext

/**
 * Switches to the presenter's IO dispatcher, so callers may invoke this from the main thread.
 */
suspend fun requestReassignmentAndDismiss(
    presenter: ReassignDrivingTimePresenter,
    eventUuid: UUID,
    fromDriverId: Long,
    toDriverId: Long,
    note: String,
    selectedDriver: User,
) {
    // The reassignment of the existing event runs on the IO dispatcher
    val userSession = presenter.userSession ?: return
    withContext(presenter.dispatcherProvider.io) {
        presenter.drivingReassignmentApiRequest.requestDrivingEventReassignment(
            userSession.androidAccount, eventUuid, fromDriverId, toDriverId, note
        )
    }
    presenter.reassignDrivingTimeView.dismiss()
}

/** Asks the server to move the event from one driver to [selectedDriver]; see [requestReassignmentAndDismiss]. */
suspend fun ReassignDrivingTimePresenter.reassignExistingEvent(
    eventUuid: UUID,
    fromDriverId: Long,
    toDriverId: Long,
    note: String,
    selectedDriver: User,
) = requestReassignmentAndDismiss(this, eventUuid, fromDriverId, toDriverId, note, selectedDriver)

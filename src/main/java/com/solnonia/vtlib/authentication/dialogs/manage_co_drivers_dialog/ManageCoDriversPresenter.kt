/*
 * Records duty-status events when co-drivers switch: the outgoing session gets an auto on-duty
 * event and the incoming session gets an off-duty event, both sharing one timestamp and each
 * written on the IO dispatcher.
 */
package com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManageCoDriversPresenter @Inject constructor(
    private val eventFactory: EventFactory,
    private val applicationScope: CoroutineScope,
    private val vbusData: VbusData
) : ManageCoDriversContract.Presenter {

    override fun createRemarksForCodriverSwitch(sessionOut: UserSession?, sessionIn: UserSession?) {
        // Taken once so both events carry the same time, even though their coroutines run
        // separately.
        val timestamp = RDateTime.now()

        // A null session produces no event for that side.
        if (sessionOut != null) {
            // Launched on the application scope, so the write is not tied to the dialog; the two
            // launches have no set order.
            applicationScope.launch {
                withContext(eventFactory.dispatcherProvider.io) {
                    eventFactory.createAutoOnDutyEvent(timestamp, sessionOut, vbusData)
                }
            }
        }
        if (sessionIn != null) {
            applicationScope.launch {
                withContext(eventFactory.dispatcherProvider.io) {
                    eventFactory.createDriverOffDutyEvent(sessionIn, vbusData, eventTime = timestamp)
                }
            }
        }
    }

}

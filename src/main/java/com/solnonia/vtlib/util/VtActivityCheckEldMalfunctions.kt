/*
 * Creates a diagnostic malfunction event for each malfunction event type that is stored for the
 * selected vehicle but not yet present for the current user, reading the current vbus data and a
 * single timestamp for all of them.
 */
package com.solnonia.vtlib.util

import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.events.stream.VbusChangedEvent

internal suspend fun VtActivity.checkEldMalfunctions() {
        // Without a selected vehicle nothing is checked or created.
        val vehicle = this.selectedVehicle ?: return

        val vehicleId = vehicle.id
        val now = RDateTime.now()
        val vbus = vbusChangedEvents.value.vbusData
        val malfunctions = eldMalfunctionDao.getAnyMalfunctions(vehicleAssetId = vehicleId)
        // Event types already present for the current user
        val list = malfunctions
            .filter { malfunction -> malfunction.userServerId == userServerId }
            .map { it.eventType }
            .toMutableList()

        // Each new type is added to the list after its event is created, so duplicates produce one
        // event. Example: user types [P] and stored types P, Q, Q create one event, for Q.
        malfunctions.forEach { malfunction ->
            if (!list.contains(malfunction.eventType)) {
                (appComponent as DaggerApplicationComponent.ApplicationComponentImpl).getEventFactory()
                    .createDiagMalfunctionEvent(
                        vehicleId, userSession, vbus,
                        malfunction.eventType as MalDiag, malfunction.description,
                        now
                    )
                list.add(malfunction.eventType)
            }
        }
    }

package androidx.datastore.core

import androidx.datastore.core.okio.OkioWriteScope

import com.solnonia.hosrules.model.AgriculturalOperations
import com.solnonia.hosrules.model.StateOfEmergency
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.driver.DriverOffDutyEvent
import com.solnonia.vtlib.events.remark.AgriculturalOperationsRemarkEvent
import com.solnonia.vtlib.events.remark.StateOfEmergencyRemarkEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData

import java.util.concurrent.atomic.AtomicInteger

class DataStoreWriteData {
    /**
     * Bumps the shared version before writing, so a write that throws still uses up a version
     * number and leaves the cache untouched.
     */
    suspend fun <T> DataStoreImpl<T>.writeWithVersion(
        scope: OkioWriteScope,
        newData: T,
        updateCache: Boolean
    ) {
        val nextVersion = (coordinator.version.imageLoader as AtomicInteger).incrementAndGet()

        // Written before the cache update; if this throws, the cache keeps its previous entry.
        scope.writeData(newData)

        if (updateCache) {
            // A null value is cached with hash code 0.
            inMemoryCache.tryUpdate(
                Data<T>(
                    value = newData,
                    hashCode = newData?.hashCode() ?: 0,
                    version = nextVersion
                )
            )
        }
    }

    suspend fun addStateOfEmergencyRemark(
        userSession: UserSession,
        eventFactory: EventFactory,
        reason: String,
        vbusData: VbusData,
        eventDate: RDateTime,
        insertDriverOffDutyBefore: Boolean
    ) {
        // The off-duty event is added before the remark, both at eventDate.
        if (insertDriverOffDutyBefore) {
            DriverOffDutyEvent(
                eventDate, userSession, vbusData,
                eventFactory.applicationScope, eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents
            ).addEvent()
        }

        // Notes omit the parentheses when reason is empty: "Added StateOfEmergency" versus "Added
        // StateOfEmergency (x)".
        StateOfEmergencyRemarkEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            notes = "Added StateOfEmergency${if (reason.isNotEmpty()) " ($reason)" else ""}",
            time = eventDate,
            duty = StateOfEmergency,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }

    suspend fun addAgriculturalRemark(
        userSession: UserSession,
        eventFactory: EventFactory,
        reason: String,
        vbusData: VbusData,
        eventDate: RDateTime,
        insertDriverOffDutyBefore: Boolean
    ) {
        if (insertDriverOffDutyBefore) {
            DriverOffDutyEvent(
                eventDate, userSession, vbusData,
                eventFactory.applicationScope, eventFactory.vbusConnectionChangedEvents, eventFactory.vbusChangedEvents
            ).addEvent()
        }

        // Reason is appended without a check, so an empty reason leaves notes as "Added
        // Agricultural " with a trailing space.
        AgriculturalOperationsRemarkEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            notes = "Added Agricultural $reason",
            time = eventDate,
            duty = AgriculturalOperations,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents
        ).addEvent()
    }

    suspend fun addDriverOffDuty(
        userSession: UserSession,
        eventFactory: EventFactory,
        reason: String,
        vbusData: VbusData,
        eventDate: RDateTime,
        insertDriverOffDutyBefore: Boolean
    ) {
        // Here the flag is handed to the event as saveInsertBefore instead of adding a separate
        // off-duty event first.
        DriverOffDutyEvent(
            userSession = userSession,
            applicationScope = eventFactory.applicationScope,
            vbusData = vbusData,
            vbusConnectionChangedEvents = eventFactory.vbusConnectionChangedEvents,
            vbusChangedEvents = eventFactory.vbusChangedEvents,
            notes = reason,
            time = eventDate,
            saveInsertBefore = insertDriverOffDutyBefore
        ).addEvent()
    }
}

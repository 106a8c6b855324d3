/*
 * Loads the driver daily for a chosen edit date and saves shipping-doc changes on a daily. A date
 * written to _editDate flows through editDate into dailyEvent, which looks the daily up in the
 * session's driver daily cache. getPDf then pushes each loaded daily into a DriverLogFormDialog.
 * saveShippingDocs does not use that flow and hands the docs straight to the event factory.
 */
package com.solnonia.drivertraq.dialogs

import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.hosrules.time.RDateTime

import androidx.lifecycle.viewModelScope
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.datetime.Clock
import kotlinx.datetime.toLocalDateTime

class DriverLogFormViewModel(
    private val eventFactory: EventFactory,
    session: UserSession,
    private val driverDailyUtil: DriverDailyUtil,
    applicationScope: CoroutineScope,
    val vbusChangedEvents: StateFlow<VbusChangedEvent>,
) : VtViewModel(session, applicationScope) {

    // Today's date in the default time zone
    val _editDate = MutableStateFlow(
        KotlinxLocalDate(Clock.System.now().toLocalDateTime(RTimeZone.default.inner).date)
    )
    /**
     * Read-only view of the date. Setting _editDate.value is what starts a new lookup in
     * dailyEvent.
     */
    val editDate: StateFlow<KotlinxLocalDate> = _editDate.asStateFlow()

    /**
     * Started eagerly in viewModelScope, so the lookup for today's date runs as soon as the view
     * model is built. The value stays null until that lookup yields. Being a StateFlow, it does
     * not emit again when a daily equals the one it already holds.
     */
    val dailyEvent = editDate.map { date ->
            session.driverDailyCache.getDaily(date)
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null,
        )

    /**
     * Shows the daily of the edit date in [dialog] each time it loads; suspends while the caller's
     * scope lives.
     */
    suspend fun getPDf(dialog: DriverLogFormDialog) {
        // Nulls are dropped, so the dialog only ever receives a loaded daily.
        dailyEvent.filterNotNull().collect { daily -> dialog.showDaily(daily) }
    }

    /** Stores the shipping docs on [daily] through the "Shipping Docs updated" remark event. */
    suspend fun saveShippingDocs(vbusData: VbusData, daily: DriverDaily, shippingDocs: List<ShippingDoc>) {
        // The event is stamped with the time of this call, not with the edit date.
        eventFactory.createShippingDocChangedRemarkEvent(
            userSession, vbusData, RDateTime.now(), daily, driverDailyUtil, shippingDocs
        )
    }
}

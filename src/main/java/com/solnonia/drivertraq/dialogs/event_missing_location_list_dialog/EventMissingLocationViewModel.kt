package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.hos.util.getMissingLocationHistories
import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.CoroutineScope

class EventMissingLocationViewModel(
    val appContext: Context,
    val appComp: ApplicationComponent,
    val eldEventActions: EldEventActions,
    session: UserSession,
    applicationScope: CoroutineScope
) : VtViewModel(session, applicationScope) {

    val cycleDays = MutableLiveData<Int>()

    /**
     * The list is built once, on first read, using cycleDays at that moment or 0 if unset: copies of
     * the duty-status events missing a location, from cycleDays days before today's start to the
     * end of today (both bounds inclusive).
     */
    val missingLocHistories by lazy {
        val today = userSession.driverDailyCache.getDaily(RDateTime.now())!!
        val start = today.toStartOfDay().minusDays(cycleDays.value ?: 0)
        val end = today.toEndOfDay()
        userSession.rHosAlg.getMissingLocationHistories()
            .filter { it.eventType.isDutyStatusType && it.eventTime in start..end }
            .map { (it as DriverHistory).copy() }
    }
}

package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.solnonia.drivertraq.dialogs.VtViewModel
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.events.EldEventActions
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.UserSession

import kotlinx.coroutines.CoroutineScope

class EventMissingLocationViewModel(
    val appContext: Context,
    val appComp: ApplicationComponent,
    val eldEventActions: EldEventActions,
    session: UserSession?,
    applicationScope: CoroutineScope
) : VtViewModel(session, applicationScope) {

    val cycleDays = MutableLiveData<Int>()

    /**
     * The query runs once, on first read, using cycleDays at that moment or 0 if unset. Each
     * result is cast to DriverHistory, which throws if loadObject returns another type.
     */
    val missingLocHistories by lazy {
        eldEventActions.findAllLocationMissingWithCycleDays(cycleDays.value ?: 0, userSession).map { dr ->
            dr.loadObject(
                context = appContext,
                userSession = userSession
            ) as DriverHistory }
    }
}

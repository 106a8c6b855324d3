package com.solnonia.hos.manager

import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hosrules.manager.RHosAlgHelper
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.vtlib.model.impl.DriverHistory

/**
 * Starts the sorted history with an off-duty event at the start of 2 January 1970, so the
 * calculation always begins from a known duty status with every reset complete. That event is
 * index 0, which DriverCalcDataStoreHelper never stores. A list that already begins there is
 * returned as is.
 */
fun HosAlgHelper.setupHistoryList(historyList: List<IDriverHistory>): List<IDriverHistory> {
    val start = RHosAlgHelper.START_OF_FIRST_DAY_IN_1970
    val first = historyList.firstOrNull()
    if (first != null && first.eventTime <= start) return historyList

    val startEvent = DriverHistory.Builder(
        eventTime = start,
        eventType = OffDuty,
        recordOrigin = RecordOrigin.Auto,
        userServerId = first?.userServerId ?: 0L,
        username = first?.username ?: "",
        validBeginTime = start,
        endTimestamp = first?.eventTime ?: start,
    ).build()
    return listOf<IDriverHistory>(startEvent) + historyList
}

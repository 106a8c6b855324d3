/*
 * Tracks time on work orders through the check-in/check-out records kept by the two DAOs. checkOut
 * closes the latest record and adds its span to the work order's stored total. timeWorked adds the
 * open record's running span to that total without saving anything.
 */
package com.solnonia.hvat.workorder

import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.room.dao.WorkOrderCheckDao_Impl
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl

class CheckUtil(
    val workOrderDao: WorkOrderDao_Impl,
    val workOrderCheckDao: WorkOrderCheckDao_Impl
)
{
    fun getLastCheckInOut(workOrder: WorkOrder?): WorkOrderCheckInOut?
    {
        // Throws on a null work order. The last entry of the DAO's list is taken as the latest, so
        // this depends on that list's order.
        val checkList = workOrderCheckDao.getCheckInOutListForWorkOrder(workOrder!!.id)
        if (checkList.isNotEmpty())
        {
            return checkList[checkList.lastIndex]
        }
        return null
    }

    /**
     * Check out from a work order. This records the check out time and updates the
     * work order's stop time and total time worked.
     */
    fun checkOut(workOrder: WorkOrder)
    {
        // At least one check record must exist for this work order, or the !! throws.
        val lastCheckInOut = getLastCheckInOut(workOrder)!!
        val now = RDateTime.now()

        lastCheckInOut.checkOutTime = now
        workOrderCheckDao.update(lastCheckInOut)

        val previousTotalTimeWorked = workOrder.totalTimeWorked
        // Example: a stored total of 2h, with a check-in at 9:00 closed at 9:30, gives 2h30m.
        val currentTotalTimeWorked = previousTotalTimeWorked + KotlinxDuration(lastCheckInOut.checkInTime, lastCheckInOut.checkOutTime!!)

        workOrder.let()
        {
            it.actualStopTime = lastCheckInOut.checkOutTime
            it.totalTimeWorked = currentTotalTimeWorked
            // Stop time, new total and DIRTY state are all set before the single save below.
            it.restState = RestState.DIRTY
        }
        workOrderDao.update(workOrder)
    }

    fun getActiveWorkOrder(): WorkOrder?
    {
        val checkInOut = workOrderCheckDao.getActiveCheckInOut()
        return if (checkInOut != null)
        {
            workOrderDao.get(checkInOut.workOrderId)
        } else
        {
            null
        }
    }

    fun timeWorked(workOrder: WorkOrder): RDuration
    {
        val currentCheckInOut = workOrderCheckDao.getActiveCheckInOutForWorkOrder(workOrder.id)

        var timeWorked = workOrder.totalTimeWorked

        if (currentCheckInOut != null)
        {
            timeWorked += KotlinxDuration(currentCheckInOut.checkInTime, RDateTime.now())
        }
        return timeWorked
    }
}

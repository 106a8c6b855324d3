package com.solnonia.vtlib.dialogs.vbus

import android.content.DialogInterface
import android.os.Bundle
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hvat.workorder.WorkOrderFragment
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.sync.service.SyncRequestType

/**
 * Handles the click event for deleting a work order.
 *
 * @property bundle The bundle containing the work order.
 * @property delete The ConfirmActionDelete instance handling the delete operation.
 */
class WorkOrderDeleteClickListener(
    private val bundle: Bundle,
    private val delete: WorkOrderFragment.ConfirmActionDelete
) : DialogInterface.OnClickListener {

    /**
     * Called when the user clicks on a dialog button.
     *
     * @param dialog The dialog interface that was clicked.
     * @param which The button number of the button that was clicked.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The "workOrder" entry must be a WorkOrder, or the cast throws.
        val workOrderId = bundle.getSerializable("workOrder") as WorkOrder
        // The row is stored as DELETING before the incremental sync starts. The delete runs for
        // any button using this listener, since which is not checked.
        workOrderId.restState = RestState.DELETING
        delete.appComponent.workOrderDao.update(workOrderId)
        delete.syncHelper.syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, delete.userSession)
        dialog.dismiss()
    }
}

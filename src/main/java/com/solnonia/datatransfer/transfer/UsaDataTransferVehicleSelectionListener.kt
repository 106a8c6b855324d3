package com.solnonia.datatransfer.transfer

import android.view.View
import androidx.fragment.app.Fragment
import com.solnonia.hos.model.IAsset
import com.solnonia.vtlib.model.impl.Asset

/**
 * Hands the vehicles picked in SelectVehicleToTransferDialog to a new UsaDataTransferDialog. The
 * host fragment (DriverOptionFragment or RoadsideInspectionStartFragment) and its view are where
 * the dialog shows the transfer's result.
 */
class UsaDataTransferVehicleSelectionListener(val host: Fragment, val view: View) :
    SelectVehicleToTransferDialog.DataTransferVehicleSelectionListener {

    override fun onVehicleSelection(vehicleList: List<IAsset>?) {
        val dialog = UsaDataTransferDialog()
        dialog.selectedVehicleList = vehicleList.orEmpty().filterIsInstance<Asset>().toSet()
        dialog.listener = this
        dialog.show(host.parentFragmentManager, "UsaDataTransferDialog")
    }

    override fun onDialogCancel() {}
}

/*
 * Spinner listener that sets the fragment's selectedVehicle. It takes the id of the selected
 * AssetDisplayWrapper and looks up that equipment through the fragment's equipmentUtil.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import android.view.View
import android.widget.AdapterView

import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

class AddOrEditDocumentFragmentVehicleSpinnerListener(private val fragment: AddOrEditDocumentFragment) : VtOnItemSelectedListener {
    override fun onItemSelected(parentView: AdapterView<*>, selectedItemView: View?, position: Int, id: Long) {
        fragment.selectedVehicle =
            fragment.equipmentUtil.getEquipmentById((parentView.getItemAtPosition(position) as AssetDisplayWrapper).id)
    }
}

/*
 * One listener class serves three spinners of AddOrEditDocumentFragment, told apart by the spinner
 * code given at construction. State and fuel-type choices are stored on the fragment, and both
 * trigger updateUnitsByStateAndFuel. A document-type choice triggers updateUiByDocumentType
 * instead.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import android.view.View
import android.widget.AdapterView

import androidx.core.os.bundleOf

import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.model.impl.FuelType
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

class AddOrEditDocumentFragmentSpinnerListener(
    private val fragment: AddOrEditDocumentFragment,
    private val spinner: Int
) : VtOnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // 0 is the state spinner, 1 is fuel type, and any other value is document type.
        when(spinner) {
            0 -> {
                // With no selected state, the fragment's state is cleared and an error dialog is
                // shown on the parent fragment manager; the units are not updated in that case.
                if (parent.selectedItem != null) {
                    fragment.selectedState = parent.selectedItem as RStateCountry
                    // Runs only after selectedState is set, because the units are derived from the
                    // current state and fuel type together.
                    fragment.updateUnitsByStateAndFuel()
                } else {
                    fragment.selectedState = null
                    ErrorDialog().apply {
                        arguments = bundleOf("errorMessage" to "Please select a valid state")
                    }.show(
                        fragment.parentFragmentManager, null
                    )
                }
            }
            1 -> {
                fragment.selectedFuelType = parent.selectedItem as FuelType
                fragment.updateUnitsByStateAndFuel()
            }
            else -> {
                // Position indexes driverDailyDocumentTypes directly, so that list must keep the
                // spinner's order.
                fragment.selectedDocumentType =
                    fragment.driverDailyDocumentTypes[position]
                fragment.updateUiByDocumentType()
            }
        }
    }
}

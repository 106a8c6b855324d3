/*
 * Serves two flows for one asset row's spinner. A yes on the confirmation calls back into
 * SelectDvirFormFragment to open the form picker, and onFormSelected moves the spinner to the
 * picked form. The neutral, negative and dismiss callbacks do nothing.
 */
package com.solnonia.drivertraq.dialogs

import android.content.DialogInterface
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import com.solnonia.drivertraq.dvir.DvirFormArrayAdapter
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.DvirForm

/**
 * Confirms a form change on an asset row (yes opens the form picker) and puts the picked form
 * into that row's spinner.
 */
class FormSelectionListener(
    private val fragment: SelectDvirFormFragment,
    private val spinner: Spinner,
    private val assetType: AssetType
) : ConfirmationDialog.ConfirmationDialogListener {

    override fun onPositiveClick(dialog: DialogFragment) {
        fragment.displayFormSelectionOnSpinnerTouch(spinner, assetType)
    }

    override fun onNeutralClick(dialog: DialogFragment) {}

    override fun onNegativeClick(dialog: DialogFragment) {}

    fun onFormSelected(dvirForm: DvirForm, clickedView: Spinner) {
        val adapter = clickedView.adapter as DvirFormArrayAdapter
        // Forms are matched by id, not by position; a form missing from the spinner's adapter
        // leaves the selection unchanged.
        val index = adapter.dvirForms.indexOfFirst { it.id == dvirForm.id }
        if (index >= 0) clickedView.setSelection(index)
    }

    fun onDismiss(dialog: DialogInterface, clickedView: Spinner) {}
}

/*
 * Handles a confirmation dialog's buttons by setting an exception checkbox on the owning
 * AddExceptionDialog: declining unchecks it, confirming checks it.
 */
package com.solnonia.drivertraq.dialogs

import androidx.fragment.app.DialogFragment

import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.dialogs.ConfirmationDialog.ConfirmationDialogListener


// classId 0 handles the agricultural exception, any other value the oil field operations exception.
internal class AddExceptionDialogValidateAgriculturalException(
        private val dialog: AddExceptionDialog,
        private val classId: Int
) : ConfirmationDialogListener {

    /**
     * The DialogFragment parameter shadows the dialog property, hence this.dialog throughout.
     */
    override fun onNegativeClick(dialog: DialogFragment) {
        when (classId) {
            0 -> this.dialog.toggleExceptionCheckbox(RHosException.Agricultural, false)
            else -> this.dialog.toggleExceptionCheckbox(RHosException.OilFieldOperations, false)
        }
    }

    override fun onPositiveClick(dialog: DialogFragment) {
        when (classId) {
        0 -> this.dialog.toggleExceptionCheckbox(RHosException.Agricultural, true)
        else -> {
            val date = RDateTime.now(this.dialog.rHosAlg)

            // Oil field operations is ticked only when RDateTime.now for the dialog's rHosAlg
            // equals the dialog's date; otherwise confirming changes nothing.
            if (date == this.dialog.date) {
                this.dialog.toggleExceptionCheckbox(RHosException.OilFieldOperations, true)

                this.dialog.devicePrefs.currentCountry = RCountry.USA
                // The list is redrawn with the new country.
                this.dialog.updateUi()
            }
        }
        }
    }

    /**
     * Neutral is a no-op, leaving the checkbox as it was.
     */
    override fun onNeutralClick(dialog: DialogFragment) = Unit
}

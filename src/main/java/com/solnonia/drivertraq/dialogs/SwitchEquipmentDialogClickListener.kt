/*
 * Runs the switch-equipment dialog's button clicks, with kind choosing the action: 0 closes
 * without a result, 1 hands off the manage action, and any other value attaches the trailer typed
 * in the trailer field. All state it reads or changes lives on the dialog passed in.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.EquipmentUtil

internal class SwitchEquipmentDialogClickListener(
    private val dialog: SwitchEquipmentDialog,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {

            0 -> {
                // Close the dialog without a result.
                dialog.dialogClosedListener?.onFinish(dialog, null)
                dialog.dialog?.dismiss()
            }

            1 -> {

                // Handlers are tried in order: the dialog's own listener, then the activity when
                // there is no target fragment, then the target fragment. If the activity does not
                // implement the interface, nothing handles the action, but the dialog is still
                // dismissed.
                val manageClickListener = dialog.onManageClickListener
                if (manageClickListener != null) {
                    manageClickListener.onManageEquipmentClick()
                } else if(dialog.targetFragment == null) {
                    if(dialog.activity is SwitchEquipmentDialogManageClickListener)
                        (dialog.activity as SwitchEquipmentDialogManageClickListener).onManageClick(dialog)
                }else{
                    if(dialog.targetFragment is SwitchEquipmentDialogManageClickListener)
                        (dialog.targetFragment as SwitchEquipmentDialogManageClickListener).onManageClick(dialog)
                    else
                        // Result code -3 asks the target to handle the manage action.
                        dialog.targetFragment?.onActivityResult(dialog.targetRequestCode, -3, null)
                }

                // Dismiss once the manage action has been handed off.
                dialog.dismiss()
            }

            else -> {
                val equipmentUtil = dialog.equipmentUtil
                val trailers = dialog.attachedTrailers

                // Matching is exact and case-sensitive on the displayed name, so typed "TR-12"
                // finds a wrapper named "TR-12" but not one named "tr-12". No match makes the
                // looked-up id null.
                val trailerSelected = dialog.trailerSpinnerItems.firstOrNull { it.name == dialog.trailerNameACT.text.toString() }
                dialog.selectedTrailer = equipmentUtil.getEquipmentById(trailerSelected?.id)

                val trailer = dialog.selectedTrailer
                // A null lookup result also fails this test and shows the error.
                if (trailer?.isActive == true) { // only active trailers can be attached
                    if (!trailer.name.equals(EquipmentUtil.DUMMY_TRAILER_NONE.name, ignoreCase = true)) {
                        // Skipping trailers already in the list keeps duplicates out.
                        if (!trailers.contains(trailer)) {
                            trailers.add(trailer)
                            dialog.attachedTrailersAdapter.notifyDataSetChanged()
                            dialog.updateTrailerListEmptyTv()
                        }
                    }
                } else {
                    dialog.trailerNameACT.setBackgroundResource(R.drawable.edit_text_error_style)
                    ErrorDialog.newInstance(
                        dialog.appContext.getString(R.string.error_equipment_name_not_found)
                    ).show(dialog.parentFragmentManager, "ErrorSelectVehicle")
                }
            }
        }
    }
}

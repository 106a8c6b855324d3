/*
 * Dispatches a click to one of three unrelated actions chosen by listenerId, and what first and
 * second hold depends on that id. Id 0 starts the set-data activity, id 1 runs the roadside
 * data-transfer flow from the inspection start screen, and any other id opens a driver
 * authentication dialog for a co-driver. Each branch casts first and second to the types it needs,
 * so a caller that pairs an id with the wrong objects gets a ClassCastException only when the
 * button is clicked.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Intent
import com.solnonia.hosrules.extensions.isCurrentDrivingEvent
import com.solnonia.hosrules.model.isCanada
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.SelectVehicleToTransferDialog
import com.solnonia.datatransfer.transfer.UsaDataTransferVehicleSelectionListener
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.stream.VbusConnectionChangedEvent
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.services.service_vbus.SetVbusDataDialog
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.TAG

/**
 * Shared click listener; [listenerId] selects the action:
 * 0 opens the set-vbus-data screen, 1 starts a roadside data transfer,
 * anything else opens co-driver authentication.
 */
class ConnectedVbusDeviceInfoDialogClickListener(private val listenerId: Int, private val first: Any, private val second: Any) : VtOnClickListener {
    override fun onVtButtonClick(v: View) {
        when (listenerId) {
            0 -> {
                // The intent is built from the Button's context but started from the dialog's
                // application context, hence the new-task flag.
                val dialogIntent = Intent((first as Button).context, SetVbusDataDialog::class.java)
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                (second as ConnectedVbusDeviceInfoDialog).appContext.startActivity(dialogIntent)
            }
            1 -> {
            val rHos = first as RoadsideInspectionStartFragment
            val hasVbusConnection = rHos.vbusConnectionChangedEvents.value.connectionStatus.isConnected
            // The checks run in order, and a current driving status blocks the transfer whatever
            // the zone or connection. For example, a Canadian zone while not driving with no vbus
            // connection leads to the warning dialog, and any non-Canadian zone leads to vehicle
            // selection.
            if (rHos.rHosAlg.currentDutyStatusEvent.isCurrentDrivingEvent()) {
                ErrorDialog.newInstance(rHos.appContext.getString(R.string.datatransfer_go_offduty_msg))
                    .show(rHos.parentFragmentManager, "")
            } else if (rHos.userPrefs.operatingZone.isCanada() && hasVbusConnection) {
                val dialog = CanEmailTransferDialog()
                val args = Bundle().apply {
                    // Always true here, since this branch is reached only with a live connection.
                    putBoolean("HAS_VBUS_CONNECTION", true)
                }
                dialog.arguments = args
                dialog.show(rHos.requireActivity().supportFragmentManager, CanEmailTransferDialog.TAG)
            } else if (rHos.userPrefs.operatingZone.isCanada() && !hasVbusConnection) {
                val builder = AlertDialog.Builder(rHos.requireContext())
                builder.setTitle(R.string.warning)
                builder.setMessage(R.string.eld_unable_to_establish_link_warning_message)
                // Proceed and cancel are handed to listeners built with the ids 2 and 3.
                builder.setPositiveButton(R.string.proceed, ErrorDialogClickListener(rHos, 2))
                builder.setNegativeButton(R.string.cancel, LoginFailedDialogClickListener(3))
                builder.create().show()
            } else {
                val dialog = SelectVehicleToTransferDialog()
                dialog.retainInstance = true
                // show only schedules a fragment transaction, so the listener assigned on the next
                // line is set before the dialog is created. In this branch second must be a View.
                dialog.show(rHos.parentFragmentManager, "SelectVehicleToTransferDialog")
                dialog.listener = UsaDataTransferVehicleSelectionListener(rHos, second as View)
            }
        }
            else -> {
            val coDriversDialog = first as ManageCoDriversDialog
            val title = coDriversDialog.appContext.getString(R.string.dl_inspection_view)
            // This cast also smart-casts second to UserSession for the next line.
            val message = String.format(coDriversDialog.appContext.getString(R.string.view_co_driver_s), (second as UserSession).username)
            val accountName = second.androidAccount.name
            val args = Bundle().apply {
                // The formatted co-driver message is stored as the title argument and the
                // inspection string as the button argument.
                putString("ARG_DIALOG_TITLE", message)
                putString("ARG_DIALOG_BUTTON", title)
                putBoolean("MAKE_DRIVER", false)
                putString("ACCOUNT_NAME", accountName)
            }
            val dialog = DriverAuthenticationDialog().apply {
                arguments = args
                retainInstance = true
            }
            // The co-drivers dialog is set as both the listener and the target fragment of the
            // authentication dialog.
            dialog.listener = coDriversDialog
            dialog.setTargetFragment(coDriversDialog, 0)
            dialog.show(coDriversDialog.parentFragmentManager, "SwitchDriverAuthenticationDialog")
        }
        }
    }
}

/*
 * Asks the user whether to connect to the vehicle whose id arrives in the arguments, offering
 * Connect, Cancel and Manual connection buttons that all report to this fragment's onClick.
 * Connect is passed on to the listener, while Manual connection first checks the user's
 * permissions and shows an error MessageDialog instead when they are lacking. After a handled
 * button the fragment dismisses itself, or raises isDismissing so that onResume finishes the job
 * once the fragment is resumed. injectComponent must run before onCreateDialog, which reads
 * equipmentUtil to load the vehicle that onStart later inspects.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.services.service_vbus.VbusConnectionType
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import timber.log.Timber

class VbusConnectDialog : VtDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Assigned only in onCreateDialog, and only when the vehicle lookup succeeds; onStart reads it
     * to decide whether Connect stays enabled.
     */
    lateinit var selectedVehicle: Asset
    /** Told of the Connect and Manual connection answers. */
    interface VbusConnectDialogListener {
        fun onVbusConnectDialogPositiveClick(dialog: VbusConnectDialog)
        fun onVbusConnectManualClick(dialog: VbusConnectDialog)
    }

    var listener: VbusConnectDialogListener? = null
    /**
     * Only ever reset to false here, alongside isDismissing, after a completed dismissal.
     */
    var isCommitted = false
    /**
     * True while a dismissal is pending; onResume checks it to retry a dismissal that could not
     * run in onClick.
     */
    var isDismissing = false

    lateinit var equipmentUtil: EquipmentUtil
    lateinit var userUtils: UserUtils

    /**
     * Supplies the helpers used by onCreateDialog and the Manual connection branch, so it has to
     * run before either of them.
     */
    override fun injectComponent(component: ApplicationComponent) {
        this.equipmentUtil = component.equipmentUtil
        this.userUtils = component.userUtils
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                listener?.also {
                    it.onVbusConnectDialogPositiveClick(this)
                }
            }
            DialogInterface.BUTTON_NEGATIVE -> {
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                // Either permission is enough; for example, an asset admin who is not a fleet
                // manager still passes.
                val hasPermission = userUtils.hasAnyPermission(
                    userServerId,
                    UserPermission.PERM_IS_FLEET_MANAGER, UserPermission.PERM_IS_ASSET_ADMIN
                )

                if (hasPermission) {
                    listener?.onVbusConnectManualClick(this) ?: activity
                } else {
                    // The refused path shows a MessageDialog built from title and message strings,
                    // then returns early so this dialog stays open behind the error.
                    val fragActivity = appContext
                    val title = fragActivity.getString(R.string.manual_connection_error_title)
                    val message = fragActivity.getString(R.string.manual_connection_error)

                    val args = Bundle().apply {
                        putString("ARG_TITLE", title)
                        putString("ARG_MESSAGE", message)
                        putString("ARG_BUTTON_TEXT", null)
                        putBundle("ARG_EXTRAS", null)
                    }
                    MessageDialog().apply { arguments = args }
                        .show(parentFragmentManager, "ErrorDialog")
                    return
                }

            }
        }

        // Dismiss now if possible, otherwise onResume retries
        isDismissing = true
        // Dismissing is only attempted while added and resumed; allowing state loss avoids an
        // exception when state has already been saved.
        if (isAdded && isResumed) {
            dismissAllowingStateLoss()
            isCommitted = false
            isDismissing = false
        }
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog's teardown during
        // view destruction from being reported as a dismissal.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Completes a dismissal that onClick raised while the fragment was not resumed.
        if (isDismissing) {
            isDismissing = true
            if (isAdded && isResumed) {
                dismissAllowingStateLoss()
                isCommitted = false
                isDismissing = false
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")

        // Bundle.getLong yields 0 when the key is absent, so a missing id becomes a lookup of id
        // 0.
        val vehicle = equipmentUtil.getEquipmentById(args.getLong("SELECTED_VEHICLE_ID"))
        // With no vehicle the fragment stops showing a dialog and dismisses itself, yet must still
        // return a Dialog, so an empty one is built.
        if (vehicle == null) {
            Timber.tag("VbusConnectDialog").e("Selected vehicle is not found in db and is null.")
            showsDialog = false
            dismiss()
            return AlertDialog.Builder(requireContext()).create()
        }
        selectedVehicle = vehicle

        return AlertDialog.Builder(requireContext()).create().apply {
            setTitle(R.string.connect_to_vehicle)
            setMessage(String.format(getString(R.string.connect_to_vehicle_format), selectedVehicle.name))
            // The same listener handles all three buttons, with the which value telling them
            // apart.
            setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.connect), this@VbusConnectDialog)
            setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), this@VbusConnectDialog)
            setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.manual_connection), this@VbusConnectDialog)
        }
    }

    override fun onStart() {
        super.onStart()

        (dialog as AlertDialog?)?.also {
            // A Bluetooth or Bluetooth LE device with a blank MAC address has nothing to connect
            // to, so Connect is disabled; other connection types keep it enabled even without an
            // address.
            if (setOf(VbusConnectionType.Bluetooth, VbusConnectionType.BluetoothLe)
                    .contains(selectedVehicle.eldDevice.vbusConnectionType) && selectedVehicle.eldMacAddress.isBlank()
            ) {
                it.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
            }

        }
    }

}

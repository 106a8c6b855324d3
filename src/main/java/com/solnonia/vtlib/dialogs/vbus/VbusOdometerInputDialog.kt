/*
 * Collects an odometer reading for the vehicle that arrives serialized in the arguments, shown in
 * the unit from the user's preferences. On creation a coroutine loads the stored asset status and
 * prefills the field, turning kilometres with the vehicle's offset into the user's unit. OK turns
 * the entry back into kilometres without the offset and, for vehicles using a GPS odometer,
 * records a new AssetStatus with the current ELD position in both the database and appState. Both
 * buttons then report to the listener or, when none is set, to the target fragment through
 * onActivityResult, and close the dialog.
 */
package com.solnonia.vtlib.dialogs.vbus

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.room.dao.AssetStatusDao
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Vbus Odometer Input Dialog
 */
class VbusOdometerInputDialog : VtDialogFragment() {
    lateinit var selectedVehicle: Asset
    lateinit var odometerUnit: OdometerUnits
    lateinit var assetStatusDao: AssetStatusDao
    /**
     * Stays null until the loading coroutine finds a stored status; OK builds a fresh one for the
     * vehicle if it is still null.
     */
    var assetStatus: AssetStatus? = null
    lateinit var okBtn: MaterialButton
    lateinit var cancelBtn: MaterialButton
    /** Told when the odometer is entered and the vbus service may start. */
    interface VbusOdometerInputDialogListener {
        fun onPositiveClick(dialog: DialogFragment)
    }

    var listener: VbusOdometerInputDialogListener? = null
    lateinit var odometerUnitTv: TextView
    lateinit var odometerValueEt: TextInputAutoCompleteTextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")

        // The cast throws if the vehicle argument is missing or not an Asset.
        selectedVehicle = args.getSerializable("ARG_SELECTED_VEHICLE") as Asset
        assetStatusDao = appComponent.getAssetStatusDao()
        odometerUnit = userPrefs.odometerUnits

        val dialogLayout = dialogActivityLayoutInflater.inflate(R.layout.dialog_vbus_odometer_input, null)

        cancelBtn = dialogLayout.findViewById(R.id.vbusDataCancelBtn)
        okBtn = dialogLayout.findViewById(R.id.vbusDataOkBtn)
        odometerUnitTv = dialogLayout.findViewById(R.id.odometerUnitTv)
        odometerValueEt = dialogLayout.findViewById(R.id.odometerValueEt)

        okBtn.setOnClickListener {

            if (assetStatus == null) {
                assetStatus = AssetStatus().apply {
                    vehicleAssetId = selectedVehicle.id
                }
            }

            val value = odometerValueEt.text.toString()

            // Nothing is stored unless the vehicle uses a GPS odometer and the field has text;
            // text that does not parse becomes 0.0 kilometres of input.
            if (selectedVehicle.useGpsOdometer && !TextUtils.isEmpty(value)) {
                val km = OdometerUtil.getOdometerKmWithoutOffset(value.toDoubleOrNull() ?: 0.0, odometerUnit, selectedVehicle)
                val location = appState.eldPos

                assetStatus?.also {
                    it.eventTime = RDateTime.now()
                    it.latitude = location.latitude
                    it.longitude = location.longitude
                    it.totalOdometerKm = km

                    // The insert runs on the application scope so it can finish after this dialog
                    // is gone, while appState is updated at once without waiting for it.
                    applicationScope.launch {
                        assetStatusDao.insert(it)
                    }

                    appState.assetStatus = it
                }
            }

            // The listener takes precedence; the target fragment receives BUTTON_POSITIVE as the
            // result code only when no listener is set.
            listener?.onPositiveClick(this) ?: targetFragment?.onActivityResult(
                targetRequestCode,
                DialogInterface.BUTTON_POSITIVE,
                Intent()
            ) ?: activity
            dialog?.cancel()
        }

        cancelBtn.setOnClickListener {
            // When a listener is set it is not called here, so only the target fragment, and only
            // without a listener, learns of BUTTON_NEGATIVE.
            listener ?: targetFragment?.onActivityResult(
                targetRequestCode,
                DialogInterface.BUTTON_NEGATIVE,
                Intent()
            ) ?: activity
            dialog?.cancel()
        }

        // The lookup uses appState.selectedVehicleId, not the vehicle from the arguments, and the
        // unit label is set only when a status is found.
        lifecycleScope.launch {
            assetStatus = appState.getAssetStatus(appState.selectedVehicleId)

            assetStatus?.also {
                val odometerKm = OdometerUtil.getOdometerKmWithOffset(it.totalOdometerKm, selectedVehicle)
                val odometerValue = AppUtils.convertValueToUnit(odometerKm, OdometerUnits.KILOMETERS, odometerUnit)

                // No decimals are shown, so 1234.6 in the chosen unit appears as 1235.
                odometerValueEt.setText(String.format(Locale.getDefault(), "%.0f", odometerValue))
                odometerUnitTv.text = odometerUnit.label
            }
        }

        return AlertDialog.Builder(requireContext()).create().apply {
            setView(dialogLayout)
        }
    }

    override fun onDestroyView() {
        // As in the connect dialog, a retained instance clears the dismiss message so destroying
        // the view is not reported as a dismissal.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

}

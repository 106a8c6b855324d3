/*
 * Builds a dialog where the driver confirms a location and odometer reading for a cargo securement
 * remark, then records it as an event. onCreateDialog fills in the location either from a
 * background reverse geocode or from a location name. A coroutine fills in the odometer from
 * vehicle bus data or stored asset status, converted to the user's units. The fields odometerKm,
 * location and odometerSource are shared by those coroutines, the odometer text watcher and the OK
 * handler, which reads them at click time. OK launches event creation, reports RESULT_OK to the
 * target fragment and dismisses.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import kotlinx.coroutines.launch
import kotlin.math.roundToLong
import com.solnonia.hosrules.time.RDateTime

class AddCargoInspectedDialog : VtDialogFragment() {

    lateinit var cancelBtn: MaterialButton
    lateinit var okBtn: MaterialButton

    lateinit var locationEt: EditText
    lateinit var odometerEt: EditText

    lateinit var odometerUnitTv: TextView

    /**
     * Held in kilometres without the vehicle offset; stays 0.0 if OK is pressed before the
     * odometer coroutine assigns it.
     */
    var odometerKm = 0.0
    lateinit var location: String
    /**
     * Starts as Manual. The odometer coroutine sets GPS or ECU, and an edit differing from the
     * prefilled value resets it to Manual.
     */
    var odometerSource: OdometerSource = OdometerSource.Manual

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.let {
            it.inflate(R.layout.dialog_driver_option_add_cargo_inspected, null)
        }

        with(view) {
            cancelBtn = findViewById(R.id.cancelBtn)
            okBtn = findViewById(R.id.okBtn)

            // mutate() gives this button its own drawable state, so the tint does not spread to
            // other views sharing the same background.
            okBtn.background.mutate().setColorFilter(
                AppUtils.getAttrColor(requireActivity(), R.attr.colorPrimary),
                PorterDuff.Mode.SRC_IN
            )

            locationEt = findViewById(R.id.locationEt)
            odometerEt = findViewById(R.id.odometerEt)

            odometerUnitTv = findViewById(R.id.odometerUnitTv)

            val eldPos = appState.eldPos
            // With no selected vehicle this falls back to ELD, which takes the location-name
            // branch below.
            val currentVehicleRegulationMode = appState.selectedVehicle
                ?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD

            if ((currentVehicleRegulationMode.isAOBRD()
                        || currentVehicleRegulationMode.isLOGBOOK()
                        ) && acctPropUtils.displayStreetAddress
            ) {
                // Empty placeholder so the setText after the branch has a value; the coroutine
                // later overwrites both the field and the text.
                location = ""

                // The street address is resolved in the background
                lifecycleScope.launch {
                    location = eldPos.getELDReverseGeocode(userSession).fullAddress
                    locationEt.setText(location)
                }
            } else {
                location = eldPos.getLocName(
                    vtDevicePref,
                    userSession,
                    acctPropUtils.useHighResolutionLocations,
                    isPersonalConveyance()
                )
            }

            locationEt.setText(location)

            lifecycleScope.launch {
                // If the vehicle bus was started before, the live reading is used and the source
                // is GPS or ECU per the vehicle setting. Otherwise the stored asset total is used
                // as Manual, or 0.0 when there is no status.
                odometerKm = if (appComponent.devicePrefs.isVbusPreviouslyStarted()) {
                    val isUseGpsOdometer =
                        appState.selectedVehicle?.useGpsOdometer == true

                    odometerSource = if (isUseGpsOdometer) {
                        OdometerSource.GPS
                    } else {
                        OdometerSource.ECU
                    }

                    vbusChangedEvents.value.vbusData.odometerKm
                } else {
                    odometerSource = OdometerSource.Manual

                    val assetStatus = appState.getAssetStatus(appState.selectedVehicleId)

                    assetStatus?.totalOdometerKm ?: 0.0
                }

                // The offset is applied only for display; odometerKm itself stays offset-free.
                val actualOdometer =
                    OdometerUtil.getOdometerKmWithOffset(odometerKm, appState.selectedVehicle)

                val convertedToUnits = AppUtils.convertValueToUnit(
                    actualOdometer,
                    OdometerUnits.KILOMETERS,
                    userPrefs.odometerUnits
                )

                // The display is rounded to a whole number while convertedToUnits keeps its
                // fraction.
                odometerEt.setText(convertedToUnits.roundToLong().toString())

                // Added after the prefill setText, so the prefill itself does not trigger the
                // watcher.
                odometerEt.addTextChangedListener(object : VtTextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        val currentETValue = s.toString().toDoubleOrNull()

                        // Compares with the unrounded value: if convertedToUnits is 62.4 and "62"
                        // is shown, any edit yields a different number and switches the source to
                        // Manual.
                        if (currentETValue == null || convertedToUnits != currentETValue) {
                            odometerSource = OdometerSource.Manual

                            // Empty or non-numeric text stores 0.0. Otherwise the number is
                            // converted from user units back to kilometres and the offset is
                            // removed.
                            val odometerValueNoOffset =
                                odometerEt.text.toString().toDoubleOrNull()?.let {
                                    OdometerUtil.getOdometerKmWithoutOffset(
                                        it,
                                        userPrefs.odometerUnits,
                                        appState.selectedVehicle
                                    )
                                } ?: 0.0

                            odometerKm = odometerValueNoOffset
                        }
                    }
                })
            }

            odometerUnitTv.text = userPrefs.odometerUnits.label

            okBtn.setOnClickListener {
                val enteredLocation = locationEt.text.toString().trim()
                // The vehicle bus snapshot is taken at click time, not when the dialog opened.
                val vbusData = vbusChangedEvents.value.vbusData
                val eventFactory = appComponent.eventFactory

                // Event creation runs asynchronously, so the result is reported and the dialog
                // dismissed without waiting for it.
                applicationScope.launch {
                    eventFactory.createCargoSecurementRemarkEvent(
                        userSession, vbusData, RDateTime.now(), enteredLocation, odometerKm, odometerSource
                    )
                }

                // With no target fragment, no result is delivered, but the event is still created.
                targetFragment?.onActivityResult(
                    targetRequestCode, Activity.RESULT_OK, Intent()
                )

                dismiss()
            }

            // Cancel creates no event and reports no result.
            cancelBtn.setOnClickListener { dismiss() }
        }

        return AlertDialog.Builder(requireContext()).setView(view).create()
    }
}

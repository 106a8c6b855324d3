/*
 * Shows a dialog in which the driver enters a location and a remark, with optional off-road and
 * toll-road checkboxes that prefill the remark text, and saves the remark as an event.
 * onCreateDialog reads the stored off-road and toll-road flags from userPrefs, prefills the
 * location and wires the checkboxes and buttons. The location comes from an asynchronous
 * reverse-geocoded street address or from a location name. On save, two checks run, the checkbox
 * states are written back to userPrefs, and the remark time comes from the ARG_EDIT_DATE argument
 * set by newInstance, or from now. saveRemark is then launched on applicationScope, and callers
 * learn of completion through the target fragment's onActivityResult and dialogClosedListener.
 */
package com.solnonia.drivertraq.dialogs

import dagger.android.support.AndroidSupportInjection
import androidx.appcompat.app.AlertDialog
import com.solnonia.hosrules.time.RLocalDate
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

class AddRemarkDialog : VtDialogFragment(), VtDialogFragment.DialogClosedListener {

    @Inject lateinit var eventFactory: EventFactory

    /**
     * Holds the prefilled location; onCreateDialog assigns it on both branches before any read.
     */
    private lateinit var location: String
    private lateinit var cbOffRoad: CheckBox
    private lateinit var cbTollRoad: CheckBox
    private lateinit var driverOptionRemarkLocationEt: EditText
    private lateinit var driverOptionRemarkTextEt: EditText

    private var locationLoaded: Boolean = false
    /**
     * Snapshots of the stored flags taken when the dialog opens; the checkbox listeners compare
     * against them to tell starting a mode from ending it.
     */
    private var isOffRoad: Boolean = false
    private var isTollRoad: Boolean = false

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so eventFactory is set before any later lifecycle
        // callback can use it.
        AndroidSupportInjection.inject(this)

        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialogView = dialogActivityLayoutInflater.inflate(R.layout.dialog_driver_option_add_remark, null)

        // Cancel button.
        dialogView.findViewById<View>(R.id.addRemarkCancelBtn)
            .setOnClickListener {
                // Cancel reports a null result and skips onActivityResult, so the target fragment
                // only hears about saves.
                dialogClosedListener?.onFinish(this@AddRemarkDialog, null)

                dismiss()
            }

        // Save button.
        dialogView.findViewById<View>(R.id.addRemarkOkBtn)
            .setOnClickListener {
                val location = driverOptionRemarkLocationEt.text.toString().trim()
                val remark = driverOptionRemarkTextEt.text.toString().trim()

                // The && short-circuits, so when the location fails the remark is not checked and
                // only one error shows at a time.
                if (!showLocationTooShortError(location) &&
                    !showEmptyRemarkNoteError(remark)
                ) {
                    // These stored values become the starting checkbox states the next time the
                    // dialog opens.
                    userPrefs.isOffRoad = cbOffRoad.isChecked
                    userPrefs.tollRoad = cbTollRoad.isChecked

                    // The vehicle bus data is captured now, on the click, not later when the
                    // coroutine runs.
                    val vbusData = vbusChangedEvents.value.vbusData

                    // By default, we add remarks to the current date unless a date argument was passed in, in which case
                    // we will defer to that date for the remark.
                    val editDate = requireArguments().getString("ARG_EDIT_DATE")
                        ?.ifBlank { null }
                        ?.let { KotlinxLocalDate(LocalDate.parse(it)) }
                        ?: RDateTime.now(rHosAlg)

                    // The day's daily is looked up for editDate, and the current time of day
                    // placed on editDate is adjusted against it by DriverDailyUtil.
                    val driverDaily = userSession.driverDailyCache.getDaily(editDate)
                    val editDateTime = DriverDailyUtil.adjustWithStartOfDay(driverDaily, editDate.toRDateTimeAtCurrentTime())

                    // The save is launched outside the fragment's lifecycleScope, so the dismiss()
                    // below does not tie it to this dialog.
                    applicationScope.launch {
                        saveRemark(vbusData, remark, location, editDateTime)
                    }

                    // The OK result is sent right away, without waiting for saveRemark to finish.
                    targetFragment?.onActivityResult(
                        targetRequestCode,
                        Activity.RESULT_OK,
                        Intent()
                    )

                    dialogClosedListener?.onFinish(this@AddRemarkDialog, null)

                    dismiss()
                }
            }

        val builder = AlertDialog.Builder(requireContext())

        // Off-Road cb
        isOffRoad = userPrefs.isOffRoad
        isTollRoad = userPrefs.tollRoad

        driverOptionRemarkLocationEt = dialogView.findViewById(R.id.driverOptionRemarkLocationEt)
        driverOptionRemarkTextEt = dialogView.findViewById(R.id.driverOptionRemarkTextEt)
        driverOptionRemarkTextEt.setEnabled(true)

        cbOffRoad = dialogView.findViewById(R.id.cbOffRoad)
        cbTollRoad = dialogView.findViewById(R.id.cbTollRoad)
        cbOffRoad.setVisibility(
            if (acctPropUtils.showOffRoadOption)
                View.VISIBLE
            else
                View.GONE
        )
        cbTollRoad.setVisibility(
            if (acctPropUtils.showTollRoadOption)
                View.VISIBLE
            else
                View.GONE
        )

        // With isTollRoad false, checking toll road locks off-road and the text and fills the
        // start note, while unchecking restores both and clears the text. With isTollRoad true,
        // off-road stays disabled, and unchecking fills the end note and locks the text.
        cbTollRoad.setOnCheckedChangeListener { buttonView, isChecked ->
            cbOffRoad.setEnabled(!isTollRoad && !isChecked)
            driverOptionRemarkTextEt.setEnabled(isTollRoad == isChecked)

            if (!isTollRoad && isChecked) {
                driverOptionRemarkTextEt.setText(getString(R.string.start_toll_road_remark_note))
            } else if (isTollRoad && !isChecked) {
                driverOptionRemarkTextEt.setText(getString(R.string.end_toll_road_remark_note))
            } else {
                driverOptionRemarkTextEt.setText("")
            }
        }

        // Mirrors the toll-road listener: starting off-road fills the off-road note, and ending a
        // stored off-road state fills the on-road note; either locks the text.
        cbOffRoad.setOnCheckedChangeListener { buttonView, isChecked ->
            cbTollRoad.setEnabled(!isOffRoad && !isChecked)
            driverOptionRemarkTextEt.setEnabled(isOffRoad == isChecked)

            if (!isOffRoad && isChecked) {
                driverOptionRemarkTextEt.setText(getString(R.string.scd_off_road))
            } else if (isOffRoad && !isChecked) {
                driverOptionRemarkTextEt.setText(getString(R.string.on_road))
            } else {
                driverOptionRemarkTextEt.setText("")
            }
        }

        // The listeners are already attached, so any state change here fires with isChecked equal
        // to the stored flag, which leaves the text editable and empty. The enable calls then make
        // each option unavailable while the other is stored as active.
        cbOffRoad.setChecked(isOffRoad)
        cbOffRoad.setEnabled(!isTollRoad)
        cbTollRoad.setChecked(isTollRoad)
        cbTollRoad.setEnabled(!isOffRoad)

        val eldPos = appState.eldPos

        // With no selected vehicle the mode defaults to ELD, so the street-address branch is
        // skipped.
        val regulationMode = appState.selectedVehicle?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD

        // In this branch the field starts empty and the coroutine fills in the geocoded address
        // when it returns.
        if ((regulationMode.isAOBRD() || regulationMode.isLOGBOOK()) && acctPropUtils.displayStreetAddress) {
            // try to show street address
            location = ""
            lifecycleScope.launch {
                location = eldPos.getELDReverseGeocode(userSession).fullAddress
                driverOptionRemarkLocationEt.setText(location)
            }
        } else {
            location =
                eldPos.getLocName(
                    vtDevicePref,
                    userSession,
                    acctPropUtils.useHighResolutionLocations,
                    isPersonalConveyance()
                )
        }

        // On the geocode branch this writes the empty placeholder; the coroutine's setText
        // replaces it later.
        driverOptionRemarkLocationEt.setText(location)

        driverOptionRemarkLocationEt.addTextChangedListener(object : VtTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Both branches yield true, so any text change after the watcher is attached,
                // including the coroutine's setText, leaves locationLoaded true.
                locationLoaded = if (!locationLoaded && location == s.toString().trim()) {
                    true
                } else {
                    true
                }
            }
        })

        builder.setView(dialogView)
        return builder.create()
    }

    /**
     * Close callbacks from other dialogs are ignored here.
     */
    override fun onFinish(dialog: DialogFragment, result: Bundle?) {}

    // ELD vehicles require a location of at least 5 characters.
    private fun showLocationTooShortError(location: String): Boolean {
        // If no vehicle is selected the mode is null rather than ELD, so no length check applies.
        // With ELD, a location such as "Main" (4 characters) is rejected.
        if (appState.selectedVehicle?.getRegulationMode(acctPropUtils) == RegulationMode.ELD && location.length < 5) {
            driverOptionRemarkLocationEt.error = getString(R.string.es_error_message_location_too_short)
            driverOptionRemarkLocationEt.requestFocus()
            return true
        }
        return false
    }

    private fun showEmptyRemarkNoteError(remark: String): Boolean {
        // The caller trims the text first, so a whitespace-only remark counts as empty.
        if (TextUtils.isEmpty(remark)) {
            driverOptionRemarkTextEt.error = getString(R.string.es_error_message_empty_remark)
            driverOptionRemarkTextEt.requestFocus()
            return true
        }
        return false
    }

    private suspend fun saveRemark(
        vbusData: VbusData?,
        remark: String,
        location: String,
        editDateTime: RDateTime
    ) {
        // This throws if no vehicle bus data was captured when the coroutine runs. The event
        // stores itself.
        eventFactory.createRemarkEvent(
            userSession,
            vbusData!!,
            remark,
            location,
            editDateTime
        )
    }

    companion object {
        /** Without a date the remark goes on the current day. */
        @JvmStatic
        fun newInstance(editDate: RLocalDate? = null): AddRemarkDialog = AddRemarkDialog().apply {
            // A null date is stored as an empty string, which onCreateDialog's ifBlank turns back
            // into the current date; any other string is read back with LocalDate.parse.
            arguments = Bundle().apply { putString("ARG_EDIT_DATE", editDate?.toString() ?: "") }
        }
    }
}

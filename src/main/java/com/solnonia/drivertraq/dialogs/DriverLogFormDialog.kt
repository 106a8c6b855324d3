/*
 * Builds the driver log form dialog, which edits the carrier, the DOT number, the driver name and
 * the shipping documents, each document being a manifest paired with a shipper commodity. onAttach
 * injects the view-model factory, which driverLogFormViewModel needs on first access.
 * onCreateDialog binds the fields and seeds two index-paired field lists; the add button grows
 * these lists through DriverLogFormClickListener. The save button drops rows that are wholly
 * blank, writes the values into the view model's current DriverDaily and launches saveShippingDocs
 * when the shipping text changed. It also pushes the requested edit date into the view model and
 * starts getPDf; showDaily copies a DriverDaily back into the fields.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.model.impl.DriverDaily

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

class DriverLogFormDialog : VtDialogFragment() {
    lateinit var saveBtn: Button
    lateinit var etCarrier: EditText
    lateinit var etDriver: EditText
    lateinit var etCarrierDotNumber: EditText
    lateinit var etShippingDocsManifest: EditText
    lateinit var etShippingDocsShipperCommodity: EditText
    lateinit var etVehicleName: EditText
    lateinit var etTrailerName: EditText
    /**
     * Both lists are rebuilt in onCreateDialog and must stay the same length: the save handler
     * reads shipperCommodityEditTextList[i] for every index of manifestEditTextList.
     */
    lateinit var shipperCommodityEditTextList: ArrayList<EditText>
    lateinit var manifestEditTextList: ArrayList<EditText>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The view model is created lazily from viewModelFactory, so it may be read only after
     * onAttach has injected the factory.
     */
    val driverLogFormViewModel: DriverLogFormViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so that the factory field is set before anything in
        // the fragment lifecycle can read the view model.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        // The root is null because the view is given to an AlertDialog through setView, not
        // attached to a parent here.
        val view = inflater.inflate(R.layout.dialog_drivertraq_log_form, null)
        shipperCommodityEditTextList = ArrayList()
        manifestEditTextList = ArrayList()
        etCarrier = view.findViewById(R.id.etCarrier)
        etCarrierDotNumber = view.findViewById(R.id.etCarrierDotNumber)
        etDriver = view.findViewById(R.id.etDriver)
        etShippingDocsManifest = view.findViewById(R.id.etShippingDocsManifest)
        etShippingDocsShipperCommodity = view.findViewById(R.id.etShippingDocsShipperCommodity)
        etVehicleName = view.findViewById(R.id.etVehicleName)
        etTrailerName = view.findViewById(R.id.etTrailerName)
        saveBtn = view.findViewById(R.id.logFormSaveBtn)
        val manifestLL = view.findViewById<LinearLayout>(R.id.manifestNumberLL)
        val shippingLL = view.findViewById<LinearLayout>(R.id.ShippingNumberLL)
        val addShipperNum = view.findViewById<MaterialButton>(R.id.addShipperNum)

        // The two fields from the layout become index 0 of their lists, so the first manifest
        // pairs with the first commodity.
        shipperCommodityEditTextList.add(etShippingDocsShipperCommodity)
        manifestEditTextList.add(etShippingDocsManifest)

        // Adds another pair of manifest number and shipper commodity fields
        addShipperNum.setOnClickListener(
            DriverLogFormClickListener(
                this,
                manifestLL,
                shippingLL
            )
        )
        // The blank rows are removed from the lists themselves, not only skipped, so they stay
        // removed on any later save while this dialog lives.
        saveBtn.setOnClickListener {
            // Drop the rows whose two fields are both blank before joining their values
            val blankFields = manifestEditTextList.indices
                .filter { manifestEditTextList[it].text.isEmpty() && shipperCommodityEditTextList[it].text.isEmpty() }
                .flatMap { listOf(manifestEditTextList[it], shipperCommodityEditTextList[it]) }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // removeIf needs API 24; both branches drop the same blank rows. A row is dropped
                // from both lists together, so the lists stay paired by index.
                manifestEditTextList.removeIf { it in blankFields }
                shipperCommodityEditTextList.removeIf { it in blankFields }
            } else {
                manifestEditTextList.removeAll { it in blankFields }
                shipperCommodityEditTextList.removeAll { it in blankFields }
            }
            // Example: fields "M1", "", "M2" join to "M1,M2" when the middle row is wholly blank.
            val manifestValues = manifestEditTextList.joinToString(",") { it.text.toString() }
            val shipperCommodityValues = shipperCommodityEditTextList.joinToString(",") { it.text.toString() }

            val carrier = etCarrier.text.toString()
            val carrierDotNumber = etCarrierDotNumber.text.toString()
            val driverFullName = etDriver.text.toString()
            // When the view model has no DriverDaily yet, nothing is written, but the dialog is
            // still dismissed below.
            val driverDaily = driverLogFormViewModel.dailyEvent.value
            if (driverDaily != null) {
                driverDaily.carrier = carrier
                driverDaily.carrierDotNumber = carrierDotNumber
                driverDaily.driverFullName = driverFullName
                // The carrier, DOT number and driver name are assigned on the object directly;
                // saveShippingDocs is launched only when either joined shipping string differs
                // from the stored one.
                if (driverDaily.shippingDocsManifest != manifestValues ||
                    driverDaily.shippingDocsShipperCommodity != shipperCommodityValues
                ) {
                    // With every row blank, both strings are empty and split yields one empty
                    // element, so a single ShippingDoc("", "N/A") is built.
                    val manifests = manifestValues.split(",")
                    val shipperCommodities = shipperCommodityValues.split(",")
                    // Pair each manifest with the commodity at the same position, "N/A" when missing
                    val shippingDocs = manifests.mapIndexed { index, manifest ->
                        val shipperCommodity =
                            if (index <= shipperCommodities.size - 1 && shipperCommodities[index].isNotEmpty()) {
                                shipperCommodities[index]
                            } else {
                                "N/A"
                            }
                        ShippingDoc(manifest, shipperCommodity)
                    }
                    // vbusData is read at click time, before the coroutine starts.
                    val vbusData = driverLogFormViewModel.vbusChangedEvents.value.vbusData
                    // The save runs on the view model's applicationScope rather than this dialog's
                    // lifecycleScope, while the dialog is dismissed right after the launch.
                    driverLogFormViewModel.applicationScope.launch {
                        driverLogFormViewModel.saveShippingDocs(vbusData, driverDaily, shippingDocs)
                    }
                }
            }
            dialog?.dismiss()
        }

        view.findViewById<Button>(R.id.logFormCancelBtn).setOnClickListener {
            dialog?.dismiss()
        }
        // The one-argument constructor selects branch 6 of SwitchEquipmentClickListener, which
        // opens the equipment-switch dialog for this form's edit date.
        view.findViewById<Button>(R.id.btnSwitchEquipment).setOnClickListener(
            SwitchEquipmentClickListener(
                this
            )
        )

        // A missing or empty "editDate" argument means the current time; any other value must be a
        // date string that LocalDate.parse accepts.
        val editDate = arguments?.getString("editDate") ?: ""
        val date = if (TextUtils.isEmpty(editDate)) {
            RDateTime.now(rHosAlg)
        } else {
            KotlinxLocalDate(LocalDate.parse(editDate))
        }
        val editDateFlow = driverLogFormViewModel._editDate
        // The view model's edit date is written only when it differs from the current value.
        if (date != editDateFlow.value) {
            editDateFlow.value = date
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        // getPDf runs on the dialog's lifecycleScope and receives the dialog itself.
        lifecycleScope.launch {
            driverLogFormViewModel.getPDf(this@DriverLogFormDialog)
        }
        return builder.create()
    }

    /** Fills the fields from [daily]; the stored shipping docs stay comma-joined in the first fields. */
    fun showDaily(daily: DriverDaily) {
        etCarrier.setText(daily.carrier)
        etCarrierDotNumber.setText(daily.carrierDotNumber)
        etDriver.setText(daily.driverFullName)
        etShippingDocsManifest.setText(daily.shippingDocsManifest)
        etShippingDocsShipperCommodity.setText(daily.shippingDocsShipperCommodity)
        // A missing vehicle shows as an empty field.
        etVehicleName.setText(daily.vehicle?.name ?: "")
        // Attached trailer names are joined with commas; with no trailers the field is empty.
        etTrailerName.setText(daily.trailersAttached.joinToString(",") { it.name })
    }
}

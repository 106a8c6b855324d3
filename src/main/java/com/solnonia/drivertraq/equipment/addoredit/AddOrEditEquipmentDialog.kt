/*
 * Shows a form for creating or editing a vehicle or trailer asset, checks the input and hands the
 * values to AddOrEditEquipmentPresenter, which runs them in lifecycleScope. onCreateDialog reads
 * the change type from the fragment arguments and binds the views. It fills spinners for vbus
 * devices, DVIR forms, license plate states, regulation modes and GPS sources, and in modify mode
 * fills the form from the stored asset. Spinner and chip listeners write the selected* fields, and
 * the OK handler reads those fields together with the text inputs. injectComponent must have set
 * the presenter, devicePrefs and userUtils before onCreateDialog runs, because onCreateDialog
 * dereferences all three.
 */
package com.solnonia.drivertraq.equipment.addoredit

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener
import timber.log.Timber
import java.util.regex.Pattern
import kotlin.math.roundToLong
import com.solnonia.vtlib.model.impl.EldConfigParamEditor
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Acts as the contract's View. The presenter is built in injectComponent with this instance, so it
 * can reach back into these public fields.
 */
class AddOrEditEquipmentDialog : VtDialogFragment(), AddOrEditEquipmentContract.View {

    /**
     * Built in injectComponent. The OK handler uses it to save, and the modify branch of
     * onCreateDialog uses it to look up the stored asset.
     */
    lateinit var addOrEditEquipmentPresenter: AddOrEditEquipmentPresenter

    lateinit var devicePrefs: VtDevicePreferences

    lateinit var userUtils: UserUtils


    /**
     * Read from the "changeType" argument in onCreateDialog. It picks the presenter call in the OK
     * handler, the dialog title and button text, and the initial regulation mode and GPS source.
     */
    lateinit var changeType: ChangeType

    // Data for Uikit views
    lateinit var equipment: Asset
    /**
     * Stays 0 in create mode. In modify mode it is read from the "equipmentId" argument, and the
     * OK handler fetches the asset again by this id when saving.
     */
    var equipmentId = 0L

    lateinit var vehicleChip: Chip
    lateinit var trailerChip: Chip
    /**
     * This list is empty, so the validate check in the OK handler passes (all on an empty list is
     * true) and the loop in eldDeviceFields never runs.
     */
    val eldConfigParamEditors: List<EldConfigParamEditor> = emptyList()

    // Views
    lateinit var vbusDeviceSpinner: Spinner
    lateinit var dvirFormSpinner: Spinner
    lateinit var licensePlateStateSpinner: Spinner
    lateinit var gpsSourceSpinner: Spinner
    lateinit var equipmentNameEt: EditText
    lateinit var vinEt: EditText
    lateinit var licensePlateEt: EditText
    lateinit var odometerOffsetContainer: View
    lateinit var odometerOffsetEt: EditText
    lateinit var odometerOffsetLabel: TextInputLayout
    lateinit var regulationModeSpinner: Spinner

    lateinit var odometerOffsetUnitButtonGroup: MaterialButtonToggleGroup
    lateinit var firmwareVersionEt: EditText
    lateinit var firmwareVersionLL: ViewGroup
    lateinit var equipementTextInputLayout: TextInputLayout
    lateinit var equipmentTypeChipGroup: ChipGroup
    lateinit var vbusConnectionRequiredSwitch: SwitchCompat
    lateinit var useCalculatedEngineHrsSwitch: SwitchCompat
    lateinit var useGpsOdometerSwitch: SwitchCompat

    lateinit var vehicleAdditionalInfoLL: ViewGroup

    /**
     * Index 0 always holds noneDvirForm and the DAO templates follow it, so spinner positions map
     * straight to list indices.
     */
    lateinit var dvirFormList: ArrayList<DvirForm>
    lateinit var selectedDvirForm: DvirForm
    lateinit var noneDvirForm: DvirForm

    /**
     * A null value means the "None" item at position 0 of the license plate state spinner.
     */
    var selectedLicensePlateState: RStateCountry? = null
    lateinit var selectedGpsSource: GpsSource
    lateinit var selectedRegulationMode: RegulationMode

    /**
     * Starts as Vehicle, is replaced by the stored asset's type in modify mode, and is changed by
     * the chip listener when the user switches type.
     */
    var selectedAssetType = AssetType.Vehicle
    var selectedVbusDevice = VbusDevice.NONE
    /**
     * Holds enum names in the same order as the labels shown in the vbus spinner, so one spinner
     * position indexes both lists.
     */
    lateinit var vbusDeviceInfoList: ArrayList<String>

    /**
     * Starts from the user's preferred odometer unit. Modify mode overwrites it with the asset's
     * stored unit before the label and toggle are refreshed.
     */
    var odometerOffsetUnit = OdometerUnits.KILOMETERS


    /**
     * Computed anew on every read. A vehicle gets one entry, "__eld_device", holding the selected
     * device's enum name, and a trailer gets an empty map.
     */
    val eldDeviceFields: HashMap<String, String>
        get() {

            val fields = HashMap<String, String>()

            if (selectedAssetType == AssetType.Vehicle) {
                fields["__eld_device"] = selectedVbusDevice.name
                for (editor in eldConfigParamEditors) {
                    // Custom ELD parameters are not added to the fields
                }
            }

            return fields

        }


    /**
     * Turns the position back into a VbusDevice through the stored enum name. The firmware row is
     * shown only for a real device. It is prefilled only when that device is the one already
     * stored on the asset, and cleared otherwise.
     */
    val vbusDeviceSpinnerListener = object : VtOnItemSelectedListener {
        override fun onItemSelected(parentView: AdapterView<*>, view: View?, position: Int, id: Long) {
            val deviceName = vbusDeviceInfoList[position]
            selectedVbusDevice = VbusDevice.parseFromString(deviceName)

            // In create mode the lateinit equipment field is never assigned, so a blank Asset
            // stands in and the field is not read.
            var equipment = if (changeType == ChangeType.MODIFY_EXITING_EQUIPMENT) {
                equipment
            } else {
                Asset()
            }

            if (selectedVbusDevice != VbusDevice.NONE) {
                val firmwareVersion =
                    if (selectedVbusDevice == equipment.eldDevice) equipment.firmwareVersion else null
                firmwareVersionEt.setText(firmwareVersion)
                firmwareVersionLL.visibility = View.VISIBLE
            } else {
                firmwareVersionLL.visibility = View.GONE
            }
        }
    }

    /**
     * The position indexes dvirFormList directly, so position 0 selects the "None" placeholder.
     */
    val dvirFormSpinnerListener = object : VtOnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            selectedDvirForm = dvirFormList[position]
        }
    }


    /**
     * Sets 20 characters for vehicles and 10 for trailers, matching the upper bounds in the name
     * patterns. Assigning filters replaces any filters already on the field.
     */
    fun adjustEquipmentNameMaxLength() {
        val maxLength = if (selectedAssetType == AssetType.Vehicle) MAX_LENGTH_VEHICLE else MAX_LENGTH_TRAILER
        equipmentNameEt.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        equipementTextInputLayout.counterMaxLength = maxLength
    }

    /**
     * onCreateDialog dereferences all three fields set here, so this must run before the dialog is
     * created.
     */
    override fun injectComponent(component: ApplicationComponent) {
        // The presenter gets this dialog as its view and the component's equipment helper.
        addOrEditEquipmentPresenter = AddOrEditEquipmentPresenter(this, component.equipmentUtil)

        // Device prefs and user utils come from the application component.
        this.devicePrefs = component.devicePrefs
        this.userUtils = component.userUtils
    }

    /**
     * Order matters here. Views are bound before listeners use them, and the DVIR list is built
     * before the modify prefill falls back to its first item. Asset type and prefill values are
     * settled before the chips and spinners are selected from them.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_new_equipment, null)

        // Missing arguments throw here. A missing or wrong "changeType" value fails at the cast.
        val bundle = arguments ?: throw IllegalArgumentException("Arguments required.")
        changeType = bundle.getSerializable("changeType") as ChangeType

        dvirFormSpinner = view.findViewById(R.id.dvirFormSpinner)
        vehicleAdditionalInfoLL = view.findViewById(R.id.vehicleAdditionalInfoLL)

        equipmentNameEt = view.findViewById(R.id.equipmentNameEt)

        firmwareVersionEt = view.findViewById(R.id.firmwareVersionEt)
        firmwareVersionLL = view.findViewById(R.id.firmwareVersionLL)

        licensePlateEt = view.findViewById(R.id.licensePlateEt)
        licensePlateStateSpinner = view.findViewById(R.id.licensePlateStateSpinner)
        odometerOffsetContainer = view.findViewById(R.id.odometerOffsetContainer)
        odometerOffsetEt = view.findViewById(R.id.odometerOffsetEt)
        odometerOffsetLabel = view.findViewById(R.id.odometerOffsetLabel)

        // This is the default for new equipment. The modify branch later replaces both the unit
        // and the label hint.
        odometerOffsetUnit = userPrefs.odometerUnits
        odometerOffsetLabel.hint = getString(
            R.string.st_odometer_offset_with_units,
            odometerOffsetUnit.label
        )

        odometerOffsetUnitButtonGroup = view.findViewById(R.id.odometerOffsetUnitToggleGroup)
        if (odometerOffsetUnit == OdometerUnits.KILOMETERS) {
            odometerOffsetUnitButtonGroup.check(R.id.odometerOffsetUnitKm)
        } else {
            odometerOffsetUnitButtonGroup.check(R.id.odometerOffsetUnitMiles)
        }

        regulationModeSpinner = view.findViewById(R.id.regulationModeSpinner)
        gpsSourceSpinner = view.findViewById(R.id.gpsSourceSpinner)

        vbusDeviceSpinner = view.findViewById(R.id.vbusDeviceSpinner)

        equipementTextInputLayout = view.findViewById(R.id.equipmentTextInputLayout)
        equipmentTypeChipGroup = view.findViewById(R.id.equipmentTypeChipGroup)

        vinEt = view.findViewById(R.id.vinEt)

        vbusConnectionRequiredSwitch = view.findViewById(R.id.vbusConnectionRequiredSwitch)
        useCalculatedEngineHrsSwitch = view.findViewById(R.id.useCalculatedEngineHrsSwitch)
        useGpsOdometerSwitch = view.findViewById(R.id.useGpsOdometerSwitch)
        // The GPS odometer switch is shown only when the account property is on and the device is
        // in internal debug mode. Otherwise it stays hidden, though its checked state is still
        // saved.
        useGpsOdometerSwitch.visibility = if (acctPropUtils.showGpsOdometer && devicePrefs.isDebugModeInternal()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Checks run in order: name, then VIN, then the config editors. Only the first failing
        // name rule sets an error, and later checks are skipped once success is false.
        val okBtn = view.findViewById<Button>(R.id.okBtn).apply {
            setOnClickListener {
                val equipmentName = equipmentNameEt.text.toString().trim()

                var success = true
                // The name is trimmed first. For example, "Truck 12" passes the vehicle pattern,
                // while "TR 1" fails the trailer pattern because trailer names allow no spaces.
                if (equipmentName.isBlank()) {
                    success = false
                    equipmentNameEt.error = getString(R.string.error_required_name)
                    equipmentNameEt.requestFocus()
                } else if (vehicleChip.isChecked && !Pattern.compile(PATTERN_EQUIPMENT_NAME_VEHICLE).matcher(equipmentName).matches()) {

                    success = false
                    equipmentNameEt.error = this@AddOrEditEquipmentDialog.resources.getString(R.string.st_equipment_name_vehicle_error)
                    equipmentNameEt.requestFocus()
                } else if (!vehicleChip.isChecked && !Pattern.compile(PATTERN_EQUIPMENT_NAME_TRAILER).matcher(equipmentName).matches()) {

                    success = false
                    equipmentNameEt.error = this@AddOrEditEquipmentDialog.resources.getString(R.string.st_equipment_name_trailer_error)
                    equipmentNameEt.requestFocus()
                }
                val vin = vinEt.text.toString().trim()
                // && binds tighter than ||. A vehicle therefore always needs a valid VIN, while a
                // trailer may leave the VIN blank but any non-blank value must be valid.
                if (success && (selectedAssetType == AssetType.Vehicle && !VinUtil.isValidVin(vin) ||
                            (selectedAssetType == AssetType.Trailer && vin.isNotBlank() && !VinUtil.isValidVin(vin)))
                ) {


                    success = false
                    vinEt.error = getString(R.string.error_incorrect_vin)
                    vinEt.requestFocus()
                }

                // Because of short-circuiting, the editors are validated only when the name and
                // VIN checks passed.
                success = success && eldConfigParamEditors.all { it.validate() }

                if (success) {
                    val equipmentName = equipmentNameEt.text.toString().trim()
                    val firmwareVersion = firmwareVersionEt.text.toString().trim()
                    // Falls back to home terminal 0 when no user matches the stored server id.
                    val homeTerminalId = userUtils.getUserByServerId(userPrefs.userServerId)?.homeTerminalId ?: 0L
                    val licensePlate = licensePlateEt.text.toString().trim()
                    // An empty or non-numeric offset is saved as 0.0 rather than reported as an
                    // error.
                    val odometerOffsetValue = odometerOffsetEt.text.toString().toDoubleOrNull() ?: 0.0
                    val vbusConnectionRequired = vbusConnectionRequiredSwitch.isChecked
                    val useGpsOdometer = useGpsOdometerSwitch.isChecked
                    val useCalculatedEngineHrs = useCalculatedEngineHrsSwitch.isChecked

                    // The VIN is upper-cased, and non-trailers get a leading "-" when it is
                    // missing. For example, "1abc" is saved as "-1ABC". The modify prefill strips
                    // this prefix again for display.
                    var vin = vinEt.text.toString().trim().uppercase()
                    if (vin.isNotBlank() && !vin.startsWith("-") && selectedAssetType != AssetType.Trailer) {
                        vin = "-$vin"
                    }

                    // Holds no id when "None" is chosen and exactly one id otherwise.
                    val dvirFormIds = mutableListOf<Long>()
                    if (selectedDvirForm != noneDvirForm) {
                        dvirFormIds.add(selectedDvirForm.id)
                    }

                    // The unit comes from the toggle's current state, not from odometerOffsetUnit.
                    // Any checked id other than the km button counts as miles.
                    val selectedUnit = if (odometerOffsetUnitButtonGroup.checkedButtonId == R.id.odometerOffsetUnitKm)
                        OdometerUnits.KILOMETERS
                    else OdometerUnits.MILES

                    // Miles are converted to kilometers
                    val odometerOffsetKm = if (selectedUnit == OdometerUnits.KILOMETERS) {
                        odometerOffsetValue
                    } else {
                        // For example, an offset of 100 miles is stored as 160.9344 km.
                        odometerOffsetValue * 1.609344
                    }

                    // Both branches launch the presenter call in lifecycleScope. The handler
                    // itself neither dismisses the dialog nor waits for the result.
                    when (changeType) {
                        ChangeType.CREATE_NEW_EQUIPMENT -> {

                            lifecycleScope.launch {
                                addOrEditEquipmentPresenter.addEquipment(
                                    dispatcherProvider, equipmentName, vin, userSession, selectedAssetType,
                                    eldDeviceFields, firmwareVersion, ArrayList(dvirFormIds), selectedGpsSource,
                                    homeTerminalId, licensePlate, selectedLicensePlateState, selectedRegulationMode,
                                    vbusConnectionRequired, odometerOffsetKm, selectedUnit, useGpsOdometer,
                                    useCalculatedEngineHrs, userSession.visibilitySetIds
                                )
                            }
                        }

                        ChangeType.MODIFY_EXITING_EQUIPMENT -> {

                            // The asset is fetched again by id. If it is no longer found, nothing
                            // is saved and no error is shown.
                            val equipment = addOrEditEquipmentPresenter.equipmentUtil.getEquipmentById(equipmentId)
                            if (equipment != null) lifecycleScope.launch {
                                addOrEditEquipmentPresenter.editEquipment(
                                    dispatcherProvider, equipment, equipmentName, vin, userSession, selectedAssetType,
                                    firmwareVersion, ArrayList(dvirFormIds), selectedGpsSource, licensePlate,
                                    selectedLicensePlateState, odometerOffsetKm, selectedUnit, selectedRegulationMode,
                                    vbusConnectionRequired, eldDeviceFields, useGpsOdometer, useCalculatedEngineHrs
                                )
                            }
                        }
                    }
                }
            }
        }

        view.findViewById<View>(R.id.cancelBtn).setOnClickListener {
            dismiss()
        }

        val vinInputLayout = view.findViewById<TextInputLayout>(R.id.vinTextInputLayout)

        vehicleChip = view.findViewById(R.id.vehicleChip)
        trailerChip = view.findViewById(R.id.trailerChip)

        // Bold styling, the name length limit and the additional vehicle info are updated only on
        // a real type change. The VIN, DVIR, regulation and odometer fields are shown or hidden on
        // every check event.
        equipmentTypeChipGroup.setOnCheckedChangeListener { chipGroup, checkedId ->
            when (checkedId) {
                R.id.trailerChip -> {
                    if (selectedAssetType != AssetType.Trailer) {
                        selectedAssetType = AssetType.Trailer
                        adjustEquipmentNameMaxLength()

                        trailerChip.setTypeface(null, Typeface.BOLD)
                        vehicleChip.setTypeface(null, Typeface.NORMAL)
                        vehicleAdditionalInfoLL.visibility = View.GONE
                    }
                    vinInputLayout.visibility = View.GONE
                    dvirFormSpinner.visibility = View.GONE
                    regulationModeSpinner.visibility = View.GONE
                    odometerOffsetContainer.visibility = View.GONE
                }
                R.id.vehicleChip -> {
                    if (selectedAssetType != AssetType.Vehicle) {
                        selectedAssetType = AssetType.Vehicle
                        adjustEquipmentNameMaxLength()

                        trailerChip.setTypeface(null, Typeface.NORMAL)
                        vehicleChip.setTypeface(null, Typeface.BOLD)
                        vehicleAdditionalInfoLL.visibility = View.VISIBLE
                    }
                    vinInputLayout.visibility = View.VISIBLE
                    dvirFormSpinner.visibility = View.VISIBLE
                    regulationModeSpinner.visibility = View.VISIBLE
                    odometerOffsetContainer.visibility = View.VISIBLE

                }
            }

        }

        // Check permissions
        if (!userUtils.hasAnyPermission(userServerId, UserPermission.PERM_ADD_VEHICLE)) {
            vehicleChip.visibility = View.GONE
            trailerChip.isChecked = true
            trailerChip.isClickable = false
        }
        if (!userUtils.hasAnyPermission(userServerId, UserPermission.PERM_ADD_TRAILER)) {
            trailerChip.visibility = View.GONE
        }

        // Init DVIR forms
        noneDvirForm = DvirForm()
        noneDvirForm.name = getString(R.string.none)
        selectedDvirForm = noneDvirForm

        dvirFormList = arrayListOf()
        dvirFormList.add(noneDvirForm)


        // Every template is loaded along with its relations while the dialog is being built.
        val dvirFormDao = appComponent.dvirFormDao
        val dvirForms = dvirFormDao.getAllDvirFormTemplatesQuery().toMutableList()
        dvirForms.forEach {
            dvirFormDao.loadRelations(it)
        }
        dvirFormList.addAll(dvirForms)

        // Besides choosing the title, the modify branch fills every field from the stored asset
        // before the chips and spinners below read those values.
        val title = when (changeType) {

            ChangeType.MODIFY_EXITING_EQUIPMENT -> {
                val equipmentTitle = getString(R.string.st_modify_equipment_dialog_title)
                okBtn.text = getString(R.string.st_save)

                equipmentId = bundle.getLong("equipmentId")
                addOrEditEquipmentPresenter.equipmentUtil.getEquipmentById(equipmentId)?.let {
                    // The prefill writes into the presenter's view object. With the presenter
                    // built in injectComponent using this dialog, these are this dialog's own
                    // fields.
                    val addOrEditEquipmentView = addOrEditEquipmentPresenter.addOrEditEquipmentView as AddOrEditEquipmentDialog
                    addOrEditEquipmentView.equipment = it
                    addOrEditEquipmentView.odometerOffsetUnit = it.odometerOffsetUnit
                    addOrEditEquipmentView.selectedAssetType = it.assetType
                    addOrEditEquipmentView.selectedGpsSource = it.gpsSource
                    addOrEditEquipmentView.selectedLicensePlateState = it.licensePlateState
                    addOrEditEquipmentView.selectedRegulationMode = it.getRegulationMode(addOrEditEquipmentView.acctPropUtils)
                    // Trailers always start with NONE, whatever device is stored on the asset.
                    addOrEditEquipmentView.selectedVbusDevice =
                        if (it.assetType == AssetType.Vehicle) it.eldDevice else VbusDevice.NONE

                    // Only the first stored form id is used. A missing id or a form the DAO cannot
                    // return falls back to the "None" placeholder at index 0.
                    val selectedDvirForm = (addOrEditEquipmentView.appComponent.dvirFormDao).get(
                        it.formIds.getOrNull(0)
                    ) ?: addOrEditEquipmentView.dvirFormList[0]

                    addOrEditEquipmentView.selectedDvirForm = selectedDvirForm
                    if (addOrEditEquipmentView.selectedAssetType != AssetType.Vehicle) {
                        addOrEditEquipmentView.vehicleAdditionalInfoLL.visibility =
                            View.GONE
                        addOrEditEquipmentView.odometerOffsetContainer.visibility =
                            View.GONE

                    }
                    addOrEditEquipmentView.equipmentNameEt.setText(it.name)
                    if (ChangeType.MODIFY_EXITING_EQUIPMENT == addOrEditEquipmentView.changeType)
                        addOrEditEquipmentView.equipmentNameEt.isEnabled = false

                    // The name field is filled and then disabled, so an existing asset cannot be
                    // renamed through this dialog.
                    addOrEditEquipmentView.licensePlateEt.setText(it.licensePlate)

                    addOrEditEquipmentView.odometerOffsetLabel.hint = addOrEditEquipmentView.getString(
                        R.string.st_odometer_offset_with_units,
                        addOrEditEquipmentView.odometerOffsetUnit.label
                    )

                    if (addOrEditEquipmentView.odometerOffsetUnit == OdometerUnits.KILOMETERS) {
                        addOrEditEquipmentView.odometerOffsetUnitButtonGroup.check(R.id.odometerOffsetUnitKm)
                    } else {
                        addOrEditEquipmentView.odometerOffsetUnitButtonGroup.check(R.id.odometerOffsetUnitMiles)
                    }

                    // The offset is stored in kilometres and converted into the asset's unit for
                    // display. It is then rounded to a whole number, so 10.6 shows as "11".
                    val odometerOffset = AppUtils.convertValueToUnit(
                        it.odometerOffsetKm,
                        OdometerUnits.KILOMETERS,
                        addOrEditEquipmentView.odometerOffsetUnit
                    )
                    addOrEditEquipmentView.odometerOffsetEt.setText(odometerOffset.roundToLong().toString())
                    addOrEditEquipmentView.vbusConnectionRequiredSwitch.isChecked =
                        it.vbusConnectionRequired
                    addOrEditEquipmentView.useCalculatedEngineHrsSwitch.isChecked =
                        it.useManualEngineHours
                    addOrEditEquipmentView.useGpsOdometerSwitch.isChecked = it.useGpsOdometer
                    // Strips one leading "-", the prefix added to vehicle VINs on save, so the
                    // user edits the bare VIN.
                    addOrEditEquipmentView.vinEt.setText(
                        if (it.vin.startsWith("-")) {
                            it.vin.substring(1)
                        } else {
                            it.vin
                        }
                    )

                } ?: Timber.tag(addOrEditEquipmentPresenter.TAG).e("No equipment with ID $equipmentId found.")
                // The asset type cannot be changed in modify mode.
                trailerChip.isClickable = false
                vehicleChip.isClickable = false

                equipmentTitle
            }

            ChangeType.CREATE_NEW_EQUIPMENT -> {
                val addEquipmentTitle = getString(R.string.st_new_equipment_dialog_title)
                okBtn.text = getString(R.string.st_add)
                addEquipmentTitle
            }

        }

        // Checking a chip fires the group listener. When the type is unchanged, only that
        // listener's unconditional visibility lines take effect.
        if (selectedAssetType == AssetType.Trailer) {
            trailerChip.isChecked = true
        } else if (selectedAssetType == AssetType.Vehicle) {
            vehicleChip.isChecked = true
        }

        // This is needed because the chip listener adjusts the length only on a real type change,
        // which the initial check usually is not.
        adjustEquipmentNameMaxLength()

        // Debug mode lists every VbusDevice entry. Otherwise only the account's supported devices
        // are listed, with NONE appended after sorting unless it is already there.
        var vbusDevices = if (devicePrefs.isDebugModeInternal()) {
            VbusDevice.entries.toMutableSet()
        } else {
            acctPropUtils.getSupportedVbusDeviceList().toMutableSet()
        }
        // toMutableSet keeps the sorted order because it returns an insertion-ordered set.
        vbusDevices = vbusDevices.sortedWith(VbusDeviceSortComparator()).toMutableSet()

        if (!devicePrefs.isDebugModeInternal()) {
            vbusDevices.add(VbusDevice.NONE)
        }

        vbusDeviceInfoList = arrayListOf()
        val vbusDeviceDetailList = arrayListOf<String>()
        vbusDevices.forEach {
            vbusDeviceDetailList.add(it.label)
            vbusDeviceInfoList.add(it.name)
        }

        val vbusDeviceAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, vbusDeviceDetailList)
        vbusDeviceSpinner.adapter = vbusDeviceAdapter
        vbusDeviceSpinner.onItemSelectedListener = vbusDeviceSpinnerListener
        // Preselects the current device by enum name. A device missing from the list gives index
        // -1.
        vbusDeviceSpinner.setSelection(vbusDeviceInfoList.indexOf(selectedVbusDevice.name))

        val dvirFormAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, dvirFormList.map {
            it.name
        })
        dvirFormSpinner.adapter = dvirFormAdapter
        dvirFormSpinner.onItemSelectedListener = dvirFormSpinnerListener
        // Matches by equality against the list, so a form returned by the modify lookup is found
        // only if it equals one of the loaded entries.
        dvirFormSpinner.setSelection(dvirFormList.indexOf(selectedDvirForm))

        // Both lists share positions. Index 0 is "None"/null, so an asset with no state selects
        // position 0 through indexOf(null).
        val stateItems = mutableListOf<String>()
        val stateValues = mutableListOf<RStateCountry?>()

        stateItems.add(0, appContext.getString(R.string.none))
        stateValues.add(0, null)

        for (stateInfo in RStateCountry.entries) {
            stateItems.add("${stateInfo.stateName} (${stateInfo.name})")
            stateValues.add(stateInfo)
        }

        val equipmentSpinnerAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, stateItems)
        licensePlateStateSpinner.adapter = equipmentSpinnerAdapter
        licensePlateStateSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedLicensePlateState = stateValues[position]
            }
        }
        licensePlateStateSpinner.setSelection(stateValues.indexOf(selectedLicensePlateState))

        // Labels are built in enum order, so spinner position N maps back to
        // RegulationMode.entries[N]. The when is exhaustive, so a new mode needs a string here.
        val regulationModeNames = RegulationMode.entries.map {
            when (it) {
                RegulationMode.ELD -> getString(
                    R.string.regulation_mode_eld
                )

                RegulationMode.AOBRD -> getString(
                    R.string.regulation_mode_aobrd
                )

                RegulationMode.EXEMPT -> getString(
                    R.string.regulation_mode_exempt
                )

                RegulationMode.LOGBOOK -> getString(
                    R.string.regulation_mode_logbook
                )
            }
        }

        val regulationModeAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, regulationModeNames).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        regulationModeSpinner.adapter = regulationModeAdapter
        regulationModeSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val regulationMode = RegulationMode.entries[position]
                selectedRegulationMode = regulationMode

                // LOGBOOK forces the vbus-required switch off and locks it. Other modes unlock it
                // but keep its current state.
                if (selectedRegulationMode == RegulationMode.LOGBOOK) {
                    vbusConnectionRequiredSwitch.isEnabled = false
                    vbusConnectionRequiredSwitch.isChecked = false
                } else {
                    vbusConnectionRequiredSwitch.isEnabled = true
                }
            }
        }

        val changeMode = acctPropUtils.allowSpecifyVehicleHosRegulationMode
        val aobrdEnabled = acctPropUtils.allowAobrdFeature
        // Checked in order. Without the AOBRD feature the mode is ELD, even when editing. Next
        // comes the stored mode when editing, then the device flags when changing is allowed, and
        // LOGBOOK otherwise. For example, creating with AOBRD on but changing not allowed gives
        // LOGBOOK.
        val initialMode = when {

            !aobrdEnabled -> RegulationMode.ELD

            changeType == ChangeType.MODIFY_EXITING_EQUIPMENT -> equipment.getRegulationMode(acctPropUtils)

            changeMode && devicePrefs.logbookEnabled -> RegulationMode.LOGBOOK

            changeMode && devicePrefs.eldEnabled -> RegulationMode.ELD

            else -> RegulationMode.LOGBOOK
        }

        val selectedModeIndex = RegulationMode.entries.indexOf(initialMode)
        // Passing true for animate makes the spinner report this selection to the listener above,
        // which sets selectedRegulationMode.
        regulationModeSpinner.setSelection(selectedModeIndex, true)
        // The mode can be changed only when AOBRD is allowed, changing is allowed and logbook is
        // not enabled on the device.
        regulationModeSpinner.isEnabled = aobrdEnabled && changeMode && !devicePrefs.logbookEnabled

        // Labels follow GpsSource.entries order, so the listener maps positions back by index.
        val gpsSourceNames = GpsSource.entries.map {
            when (it) {
                GpsSource.MOBILE_DEVICE -> getString(
                    R.string.gps_source_mobile
                )

                GpsSource.VBUS_DEVICE -> getString(
                    R.string.gps_source_vbus
                )

                GpsSource.EITHER_DEVICE -> getString(
                    R.string.gps_source_either
                )
            }
        }

        val gpsSourceAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, gpsSourceNames).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

        gpsSourceSpinner.adapter = gpsSourceAdapter
        gpsSourceSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val gpsSource = GpsSource.entries[position]
                selectedGpsSource = gpsSource
            }
        }

        // New equipment defaults to EITHER_DEVICE. Existing equipment keeps its stored source.
        val initialGpsSource = if (changeType == ChangeType.MODIFY_EXITING_EQUIPMENT) equipment.gpsSource else GpsSource.EITHER_DEVICE
        val selectedGpsSourceIndex = GpsSource.entries.indexOf(initialGpsSource)
        gpsSourceSpinner.setSelection(selectedGpsSourceIndex, true)


        // OK and Cancel live in the inflated layout, so the builder adds only the title and view.
        return AlertDialog.Builder(requireContext()).apply {
            setTitle(title)
            setView(view)
        }.create()
    }

    /**
     * For a retained dialog, clearing the dismiss message keeps the dialog from being dismissed
     * while its view is torn down and recreated.
     */
    override fun onDestroyView() {
        val dialog = dialog
        if (retainInstance && dialog != null) {
            dialog.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    /**
     * Show alert when equipment name is not unique (already exist).
     */
    fun showEquipmentNameAlreadyExistAlert() {
        val message = resources.getString(R.string.st_equipment_already_exist_msg)
        // Uses the same tag as the VIN alert below, so both errors share one fragment tag.
        ErrorDialog.newInstance(message).show(parentFragmentManager, "EquipmentExistsError")
    }

    /**
     * Show alert when equipment with inputted vin already exist.
     */
    fun showEquipmentVinAlreadyExistAlert(vin: String) {
        val message = resources.getString(R.string.st_equipment_with_vin_already_exist_msg, vin)
        ErrorDialog.newInstance(message).show(parentFragmentManager, "EquipmentExistsError")
    }


    /**
     * Show progress dialog when you create new equipment or update existing one.
     * @param isEdit: true if you edit existing equipment, otherwise you create new equipment
     */
    fun showProgressDialog(isEdit: Boolean): ProgressDialogFragment {

        val message = if (isEdit) {
            resources.getString(R.string.st_equipment_update_progress_msg)
        } else {
            resources.getString(R.string.st_equipment_create_progress_msg)
        }

        var progressDialog = parentFragmentManager.findFragmentByTag(PROGRESS_DIALOG_TAG) as ProgressDialogFragment?

        if (progressDialog == null) {
            val args = Bundle()
            progressDialog = ProgressDialogFragment()
            args.putBoolean("ARG_HAS_CANCEL_BUTTON", false)
            args.putString("ARG_MESSAGE", message)
            args.putString("ARG_TITLE", null)
            progressDialog.arguments = args
            progressDialog.showDialog(parentFragmentManager, PROGRESS_DIALOG_TAG)
        }

        return progressDialog
    }

    companion object {

        /**
         * These match the upper bounds in the name patterns below, so the input filter and the
         * regex agree.
         */
        const val MAX_LENGTH_VEHICLE = 20
        const val MAX_LENGTH_TRAILER = 10

        /**
         * Vehicle names allow letters, digits and spaces, up to 20 characters. Trailer names allow
         * letters and digits only, up to 10. For example, "Truck 7" is valid only as a vehicle.
         */
        const val PATTERN_EQUIPMENT_NAME_VEHICLE = "^[0-9a-zA-Z ]{1,20}$"
        const val PATTERN_EQUIPMENT_NAME_TRAILER = "^[0-9a-zA-Z]{1,10}$"

        private const val PROGRESS_DIALOG_TAG = "ProgressDialog"

    }

    /**
     * Passed to the dialog as the serializable "changeType" argument.
     */
    enum class ChangeType {
        CREATE_NEW_EQUIPMENT,
        MODIFY_EXITING_EQUIPMENT
    }
}

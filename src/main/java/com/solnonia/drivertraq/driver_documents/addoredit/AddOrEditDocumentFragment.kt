/*
 * Shows a form for creating or editing one driver daily document, with extra fields when the
 * document is a fuel receipt, and saves, deletes or discards it through DriverDocumentViewModel.
 * onAttach reads the fragment arguments, and then either attaches an image picked by Uri (new
 * document) or observes the view model for the stored document (edit). onCreateView binds the
 * views and wires the spinners, and updateUi fills them from the stored document or from live
 * vehicle data. On save, onClick copies the field values into a DriverDailyDocument, converting
 * gallons to liters and the odometer to kilometers, before the view model persists it. Many fields
 * are lateinit, so most methods need onCreateView to have run first.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import coil.ImageLoader
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.driver_documents.DocumentTypeBaseAdapter
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel
import com.solnonia.drivertraq.driver_documents.StateArrayAdapter
import com.solnonia.drivertraq.equipment.manage.EquipmentSpinnerAdapter
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hosrules.model.RCountry
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.DateTimePickerDialog
import com.solnonia.hosrules.time.millis
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.model.impl.FuelType
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.permission.checkPermission
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.VtFragment
import dagger.android.support.AndroidSupportInjection
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Also acts as the click listener for the cancel, save and delete buttons, and as the listener for
 * the date-time picker.
 */
class AddOrEditDocumentFragment : VtFragment(), View.OnClickListener,
    DateTimePickerDialog.DateTimePickerDialogListener {

    @Inject
    lateinit var eventFactory: EventFactory

    @Inject
    internal lateinit var equipmentUtil: EquipmentUtil

    @Inject
    lateinit var syncHelper: SyncHelper

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var stateBoundariesUtil: StateBoundariesUtil

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Created lazily from the injected factory, so it may only be touched after
     * AndroidSupportInjection.inject in onAttach.
     */
    val driverDocumentViewModel: DriverDocumentViewModel by viewModels { viewModelFactory }

    private lateinit var dateTimeET: EditText
    private lateinit var dateTimeLabel: TextInputLayout
    /**
     * Starts at the current time and is written into doc.dateTime on save;
     * updateSelectedDateTimeUi shows it in the date field.
     */
    var selectedDateTime: RDateTime = RDateTime.now()
    private lateinit var documentIV: ImageView
    private lateinit var documentTypeSpinner: Spinner
    private lateinit var noteET: EditText
    private lateinit var referenceNoET: EditText
    private lateinit var addressET: EditText
    private lateinit var cityET: EditText
    lateinit var costET: EditText
    lateinit var volumeET: EditText
    private lateinit var odometerET: EditText
    private lateinit var stateSpinner: Spinner
    private lateinit var vehicleNameACT: AutoCompleteTextView
    private lateinit var vehicleNameSpinner: Spinner
    private lateinit var documentDeleteBtn: Button
    /**
     * Backing list of vehiclesAdapter; the vehicle spinner listener indexes it by position, so
     * both must keep the same order.
     */
    lateinit var vehiclesList: ArrayList<EquipmentUtil.AssetDisplayWrapper>
    lateinit var vehiclesAdapter: EquipmentSpinnerAdapter
    /**
     * Created once per fragment instance in onCreateView and cancelled in onDestroy.
     */
    private lateinit var equipmentAsyncTask: EquipmentAsyncTask
    private lateinit var fuelSpinner: Spinner
    private lateinit var fuelReceiptDropdownWrapper: FlexboxLayout
    private lateinit var fuelReceiptNumbersWrapper: FlexboxLayout
    private lateinit var volumeLabel: TextInputLayout
    private lateinit var addressLabel: TextInputLayout
    private lateinit var cityLabel: TextInputLayout
    private lateinit var odometerLabel: TextInputLayout
    /**
     * True when the fleet is small enough for a plain spinner; otherwise vehicles are typed into
     * the auto-complete field.
     */
    var onSpinnerMode = true

    private val vehicleSpinnerListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Resolves the full Asset from the id of the chosen list entry; a null lookup leaves
            // no vehicle selected.
            selectedVehicle = equipmentUtil.getEquipmentById(vehiclesList[position].id)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
    lateinit var actionType: ActionType
    lateinit var driverDailyDocumentWithMedia: DriverDailyDocumentWithMedia
    private var media: DriverDailyDocumentMedia? = null
    var isFuelReceipt: Boolean = false
    var totalEquipmentCount = 0
    /**
     * The JVM name is changed because the default getter name would clash with the
     * getSelectedVehicle() function declared below.
     */
    @get:JvmName("selectedVehicleField")
    var selectedVehicle: Asset? = null
    /**
     * Holds a null entry at index 0 ahead of every RStateCountry entry, so spinner position equals
     * enum index plus one.
     */
    private val states = ArrayList<RStateCountry?>()
    var selectedState: RStateCountry? = null
    var selectedFuelType: FuelType? = FuelType.entries[1]
    lateinit var driverDailyDocumentTypes: ArrayList<DocumentType>
    lateinit var selectedDocumentType: DocumentType

    enum class ActionType {
        CREATE_NEW, MODIFY_EXITING
    }

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // A missing or absent argument falls back to creating a new document.
        actionType =
            (arguments?.getSerializable(ARG_ACTION_TYPE) as ActionType?) ?: ActionType.CREATE_NEW
        isFuelReceipt = arguments?.getBoolean(ARG_IS_FUEL_RECEIPT, false) ?: false

        // Document types the user may pick from the spinner; PDF and FUEL_RECEIPT are removed, and
        // fuel receipts get their type set directly below.
        driverDailyDocumentTypes = DocumentType.entries.toMutableList() as ArrayList<DocumentType>
        driverDailyDocumentTypes.remove(DocumentType.PDF)
        driverDailyDocumentTypes.remove(DocumentType.FUEL_RECEIPT)
        totalEquipmentCount =
            equipmentUtil.getEquipmentCountWithVisibilitySet(userSession.visibilitySetIds)
        // Large fleets use the auto-complete field instead of the spinner
        onSpinnerMode = totalEquipmentCount <= 250

        // Keeps a vehicle that is already set; otherwise uses the vehicle of today's driver daily.
        selectedVehicle = selectedVehicle ?: userSession.driverDailyCache.getDaily(RDateTime.now()).vehicle
        selectedDocumentType =
            if (isFuelReceipt) DocumentType.FUEL_RECEIPT else driverDailyDocumentTypes[0]

        // The observer is registered before docId is set, so whatever docWithMedia emits for that
        // id reaches updateUi.
        if (actionType == ActionType.MODIFY_EXITING) {
            driverDocumentViewModel.docWithMedia.observe(this) { docWithMedia ->
                if (docWithMedia != null) {
                    driverDailyDocumentWithMedia = docWithMedia
                    updateUi()
                }
            }
            // A missing id becomes 0L.
            driverDocumentViewModel.docId.value = arguments?.getLong(ARG_DAILY_DOCUMENT_ID) ?: 0L
        } else {
            // A new document needs ARG_MEDIA_URI; the !! throws if the argument is absent.
            media = DriverDailyDocumentMedia().apply {
                absolutePath = Media.getMediaFilePath(requireArguments().getParcelable<Uri>(ARG_MEDIA_URI)!!)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view references below live only as long as this view, but adapters and the async
        // task are fragment fields and are reused across view recreation.
        val view = inflater.inflate(R.layout.fragment_add_edit_document, container, false).apply {
            dateTimeET = findViewById(R.id.dateTimeET)
            dateTimeLabel = findViewById(R.id.dateTimeLabel)
            val documentTypeViewGroup = findViewById<ViewGroup>(R.id.documentTypeViewGroup)
            documentIV = findViewById(R.id.documentIV)
            documentTypeSpinner = findViewById(R.id.documentTypeSpinner)
            noteET = findViewById(R.id.noteET)
            referenceNoET = findViewById(R.id.referenceNoET)
            addressET = findViewById(R.id.streetAddressET)
            addressLabel = findViewById(R.id.streetAddressLabel)
            // Editing the address clears any error shown on its label.
            addressET.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    addressLabel.error = null
                }
            })
            cityET = findViewById(R.id.cityET)
            cityLabel = findViewById(R.id.cityLabel)
            // Editing the city clears any error shown on its label.
            cityET.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    cityLabel.error = null
                }
            })
            costET = findViewById(R.id.costET)
            fuelSpinner = findViewById(R.id.fuelSpinner)
            fuelReceiptDropdownWrapper = findViewById(R.id.fuelReceiptDropdownWrapper)
            fuelReceiptNumbersWrapper = findViewById(R.id.fuelReceiptNumbersWrapper)
            volumeET = findViewById(R.id.volumeET)
            volumeLabel = findViewById(R.id.volumeLabel)
            odometerET = findViewById(R.id.odometerET)
            odometerLabel = findViewById(R.id.odometerLabel)
            stateSpinner = findViewById(R.id.stateSpinner)

            vehicleNameACT = findViewById(R.id.vehicleNameACT)
            // Exactly one of the auto-complete field and the spinner is visible, depending on
            // onSpinnerMode.
            vehicleNameACT.visibility = if (onSpinnerMode) View.GONE else View.VISIBLE
            vehicleNameSpinner = findViewById(R.id.vehicleNameSpinner)
            vehicleNameSpinner.visibility = if (onSpinnerMode) View.VISIBLE else View.GONE

            // The FOCUSABLE_AUTO flag exists from API 26 on; it lets stateSpinner take focus,
            // which the save check later requests with requestFocusFromTouch.
            if (Build.VERSION.SDK_INT >= 26) {
                stateSpinner.focusable = View.FOCUSABLE or View.FOCUSABLE_AUTO
            }
            // Must run after odometerLabel and volumeLabel are bound, because it writes their
            // hints.
            updateUnitsByStateAndFuel()

            findViewById<View>(R.id.documentCancelBtn).setOnClickListener(
                this@AddOrEditDocumentFragment
            )
            findViewById<View>(R.id.saveDocumentBtn).setOnClickListener(
                this@AddOrEditDocumentFragment
            )
            documentDeleteBtn = findViewById(R.id.documentDeleteBtn)
            documentDeleteBtn.setOnClickListener(this@AddOrEditDocumentFragment)

            // Initial text showing the current time; updateSelectedDateTimeUi replaces it once the
            // view is built.
            dateTimeET.setText(
                DateTimeUtil.format(
                    "MM/dd/yyyy hh:mm:ss a",
                    "MM/dd/yyyy HH:mm:ss",
                    RDateTime.now(),
                    false,
                    Locale.getDefault(),
                ),
            )

            // When storage access is missing, the image is shown from the permission callback;
            // with access already granted, updateUi shows it instead.
            if (!appContext.checkPermission(arrayOf(VtPermission.Storage))) {
                PermissionHelper(
                    requireActivity(),
                ).requestPermissions(
                    arrayOf(VtPermission.Storage),
                    2,
                ) { displayDocumentImage() }
            }

            // Guarded so that a recreated view reuses the existing list and adapter instead of
            // losing loaded vehicles.
            if (!::vehiclesAdapter.isInitialized) {
                vehiclesList = ArrayList()
                vehiclesAdapter = EquipmentSpinnerAdapter(requireActivity(), vehiclesList)
                vehiclesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }

            if (onSpinnerMode) {
                vehicleNameSpinner.adapter = vehiclesAdapter
                vehicleNameSpinner.onItemSelectedListener = vehicleSpinnerListener
            } else {
                vehicleNameACT.setAdapter(vehiclesAdapter)
                // Suggestions start appearing after one typed character.
                vehicleNameACT.threshold = 1
                vehicleNameACT.setText(selectedVehicle?.name ?: "")
            }

            // Started once per fragment instance, with the fragment passed in.
            if (!::equipmentAsyncTask.isInitialized) {
                equipmentAsyncTask = EquipmentAsyncTask(this@AddOrEditDocumentFragment)
                equipmentAsyncTask.execute()
            }

            if (isFuelReceipt) {
                documentTypeViewGroup.visibility = View.GONE
            }

            dateTimeET.setOnClickListener {
                val dialog = DateTimePickerDialog().apply {
                    // Opens the picker at the currently selected moment, passed as epoch
                    // milliseconds.
                    arguments = Bundle().apply { putLong(DateTimePickerDialog.ARG_DATE_MILLIS, selectedDateTime.millis) }
                }
                // The picker reports back to this fragment with request code 0.
                dialog.setTargetFragment(this@AddOrEditDocumentFragment, 0)
                dialog.show(parentFragmentManager, "DateTimePickerDialog")
            }
        }

        // Overwrites the initial text with selectedDateTime in the app language, or clears it when
        // the time is not after the epoch.
        updateSelectedDateTimeUi()

        // First entry stands for "no state selected"
        states.clear()
        states.add(0, null)
        states.addAll(RStateCountry.entries.toTypedArray())

        val stateAdapter = StateArrayAdapter(requireActivity(), states)
        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        stateSpinner.adapter = stateAdapter
        // Starts on the null entry without animating.
        stateSpinner.setSelection(0, false)
        stateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 yields null, so choosing the first entry clears the state and the
                // volume hint falls back to gallons.
                selectedState = states[position]
                updateUnitsByStateAndFuel()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // StateArrayAdapter is reused to display FuelType entries.
        val fuelTypeAdapter = StateArrayAdapter(requireActivity(), FuelType.entries)
        fuelTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        fuelSpinner.adapter = fuelTypeAdapter
        fuelSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The fuel list shows FuelType.entries in order, so position maps straight to the
                // enum.
                selectedFuelType = FuelType.entries[position]
                updateUnitsByStateAndFuel()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Only new documents get the default fuel type; edits take it from the stored document in
        // updateUi.
        if (actionType == ActionType.CREATE_NEW) {
            fuelSpinner.setSelection(FuelType.entries.indexOf(selectedFuelType))
        }

        val adapter = DocumentTypeBaseAdapter(requireActivity(),
            driverDailyDocumentTypes)
        adapter.dropDownViewResource = android.R.layout.simple_spinner_dropdown_item
        // Fuel-only fields are shown or hidden from isFuelReceipt before the type spinner is
        // filled.
        updateUiByDocumentType()
        documentTypeSpinner.adapter = adapter
        documentTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedDocumentType = driverDailyDocumentTypes[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Edits are filled later, when the docWithMedia observer from onAttach calls updateUi.
        if (actionType == ActionType.CREATE_NEW) {
            updateUi()
        }

        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches the target set on the delete confirmation dialog in onClick.
        when (requestCode) {
            // Result of the delete confirmation dialog
            1 -> if (resultCode == Activity.RESULT_OK) {
                // Runs in viewModelScope, so the delete is tied to the view model rather than this
                // view; the activity closes once deleteDocument returns.
                driverDocumentViewModel.viewModelScope.launch {
                    driverDocumentViewModel.deleteDocument(driverDailyDocumentWithMedia)
                    activity?.finish()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the equipment task started in onCreateView so it does not outlive the fragment.
        equipmentAsyncTask.cancel(true)
    }

    fun updateSelectedDateTimeUi() {
        // A time at or before the epoch, for example 0 millis, is treated as unset and shows an
        // empty field.
        if ((selectedDateTime as KotlinxDateTime).innerInstant.toEpochMilliseconds() > 0L) {
            // Formats in the app's chosen language rather than the device locale.
            val locale = appComponent.devicePrefs.getAppLanguage().locale
            dateTimeET.setText(DateTimeUtil.format("MM/dd/yyyy hh:mm a", selectedDateTime, locale))
        } else {
            dateTimeET.setText("")
        }
    }

    private fun updateUi() {
        // Picks one of four titles from actionType and isFuelReceipt, for example editing a fuel
        // receipt gives edit_fuel_receipt.
        val title = if (actionType == ActionType.CREATE_NEW) (if (isFuelReceipt) appContext.getString(
            R.string.add_new_fuel_receipt
        ) else
            appContext.getString(R.string.add_new_document)) else (if (isFuelReceipt) appContext.getString(
            R.string.edit_fuel_receipt
        ) else appContext.getString(R.string.edit_document))
        activity?.title = title

        if (actionType == ActionType.CREATE_NEW) {
            documentDeleteBtn.visibility = View.GONE
            if (isFuelReceipt) {
                // Prefills a new fuel receipt with the current vehicle-bus odometer, stored in
                // kilometers.
                var odometer = vbusChangedEvents.value.vbusData.odometerKm
                if (userPrefs.odometerUnits == OdometerUnits.MILES) {
                    // Kilometers to miles
                    odometer *= 0.62137119223733
                }
                odometerET.setText(String.format(Locale.US, "%.1f", odometer))
                // The position is read before launching, so the lookup uses the position from when
                // the form opened.
                val eldPos = appState.eldPos
                lifecycleScope.launch(dispatcherProvider.main) {
                    // Preselect the state of the current position
                    val state = stateBoundariesUtil.getState(eldPos.latitude, eldPos.longitude)
                    if (state != null) {
                        selectedState = state
                        // states already contains the leading null entry, so indexOf gives the
                        // spinner position directly.
                        stateSpinner.setSelection(states.indexOf(state))
                        updateUnitsByStateAndFuel()
                    }
                }
            }
        } else {
            documentDeleteBtn.visibility = View.VISIBLE
            // Edit path: fills the shared fields from the loaded document.
            referenceNoET.setText(driverDailyDocument.referenceNumber)
            noteET.setText(driverDailyDocument.note)
            selectedDocumentType = driverDailyDocument.documentType
            // Fuel receipts hide the type spinner, and FUEL_RECEIPT is absent from its list.
            if (!isFuelReceipt) {
                documentTypeSpinner.setSelection(driverDailyDocumentTypes.indexOf(selectedDocumentType))
            }

            // Use the document's first attached media when it has one
            media = (if (driverDailyDocumentWithMedia.media.isEmpty()) media else driverDailyDocumentWithMedia.media[0])
            // Runs after media is chosen and before the fuel fields are filled.
            updateUiByDocumentType()

            if (isFuelReceipt && actionType == ActionType.MODIFY_EXITING) {
                addressET.setText(driverDailyDocument.address)
                cityET.setText(driverDailyDocument.city)
                selectedDateTime = driverDailyDocument.dateTime
                updateSelectedDateTimeUi()

                if (driverDailyDocument.state != null) {
                    selectedState = driverDailyDocument.state!!
                    // Adds one for the leading null entry; an enum index of 4 selects spinner
                    // position 5.
                    stateSpinner.setSelection(RStateCountry.entries.indexOf(selectedState) + 1)
                } else {
                    stateSpinner.setSelection(0)
                }

                updateUnitsByStateAndFuel()

                val selectedVehicle = equipmentUtil.getEquipmentById(driverDailyDocument.vehicleAssetId)
                // Keeps the earlier vehicle when the stored id matches no known equipment.
                selectedVehicle?.let { this.selectedVehicle = it }
                if (onSpinnerMode) {
                    // Sets the spinner now only when the vehicle list task has finished.
                    if (equipmentAsyncTask.status == AsyncTask.Status.FINISHED) {
                        updateVehicleSpinnerSelectedItem()
                    }
                } else {
                    vehicleNameACT.setText(this.selectedVehicle?.name ?: "")
                }

                if (driverDailyDocument.fuelType != null) {
                    selectedFuelType = driverDailyDocument.fuelType
                    fuelSpinner.setSelection(FuelType.entries.indexOf(selectedFuelType))
                }

                var liters = driverDailyDocument.liters ?: 0.0
                // Outside Canada, liquid fuels are shown in US gallons; electricity, hythane and
                // hydrogen keep the stored value unchanged.
                if (selectedState?.country != RCountry.Canada && (selectedFuelType != FuelType.Electricity && selectedFuelType != FuelType.Hythane && selectedFuelType != FuelType.Hydrogen)) {
                    // Liters to US gallons
                    liters /= 3.78541178
                }
                volumeET.setText(String.format(Locale.US, "%.2f", liters))

                var odometer = driverDailyDocument.odometerKm ?: 0.0
                if (userPrefs.odometerUnits == OdometerUnits.MILES) {
                    // Kilometers to miles
                    odometer *= 0.62137119223733
                }
                odometerET.setText(String.format(Locale.US, "%.1f", odometer))


                // A missing cost shows as 0.0.
                costET.setText((driverDailyDocument.cost ?: 0.0).toString())
            }

        }

        displayDocumentImage()
    }

    /**
     * Cancel closes the activity without saving, delete asks for confirmation first, and save
     * builds and persists the document.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.documentCancelBtn -> activity?.finish()
            R.id.documentDeleteBtn -> {
                val message =
                    if (isFuelReceipt) appContext.getString(R.string.confirm_delete_fuel_receipt) else appContext.getString(
                        R.string.confirm_delete_document
                    )
                val dialog = ConfirmationDialog.newInstance(message,
                    null,
                    appContext.getString(R.string.yes),
                    appContext.getString(R.string.no))
                // The answer comes back through onActivityResult with request code 1.
                dialog.setTargetFragment(this, 1)
                dialog.show(parentFragmentManager, "ConfirmDeleteDocumentDialog")
            }
            R.id.saveDocumentBtn -> {
                // Local list of media to save; the fragment's media field is added to it below.
                val media = ArrayList<DriverDailyDocumentMedia>()
                var doc: DriverDailyDocument
                // No document was loaded, so a new one is created and tied to the current user and
                // today's driver daily.
                if (!::driverDailyDocumentWithMedia.isInitialized) {
                    doc = DriverDailyDocument()
                    doc.userServerId = userPrefs.userServerId
                    doc.driverDailyId = userSession.driverDailyCache.getDaily(RDateTime.now()).id
                } else {
                    // Editing keeps every attachment the document already had.
                    media.addAll(driverDailyDocumentWithMedia.media)
                    doc = driverDailyDocument
                }
                doc.dateTime = selectedDateTime
                doc.documentType = selectedDocumentType
                doc.referenceNumber = referenceNoET.text.toString()
                doc.note = noteET.text.toString()

                // The picked image is added only for new documents, and only once.
                if (this.media != null && actionType == ActionType.CREATE_NEW && !media.contains(this.media!!)) {
                    media.add(this.media!!)
                }

                // Replaces the held wrapper, so driverDailyDocument now refers to doc.
                driverDailyDocumentWithMedia = DriverDailyDocumentWithMedia(doc, media)

                // Fuel receipt checks run in order (vehicle, state, volume, cost); the first
                // failure shows an error and returns without saving.
                if (isFuelReceipt) {
                    if (getSelectedVehicle() == null) {
                        val error = appContext.getString(R.string.error_no_vehicle_selected)
                        ErrorDialog.newInstance(error).show(parentFragmentManager, "NoSelectedVehicle")
                        ErrorDialog.newInstance(getString(R.string.document_field_error_msg))
                            .show(parentFragmentManager, null)
                        return
                    }

                    // Position 0 of the state spinner leaves selectedState null and blocks the
                    // save.
                    if (selectedState == null) {
                        stateSpinner.requestFocusFromTouch()
                        ErrorDialog.newInstance(getString(R.string.document_field_error_msg))
                            .show(parentFragmentManager, null)
                        return
                    }

                    if (volumeET.text.toString().isEmpty()) {
                        volumeET.error =
                            String.format(appContext.getString(R.string.error_required_fields),
                                volumeET.hint)
                        volumeET.requestFocus()
                        ErrorDialog.newInstance(getString(R.string.document_field_error_msg))
                            .show(parentFragmentManager, null)
                        return
                    }

                    if (costET.text.toString().isEmpty()) {
                        costET.error =
                            String.format(appContext.getString(R.string.error_required_fields),
                                costET.hint)
                        costET.requestFocus()
                        ErrorDialog.newInstance(getString(R.string.document_field_error_msg))
                            .show(parentFragmentManager, null)
                        return
                    }

                    doc.city = cityET.text.toString()
                    doc.address = addressET.text.toString()
                    doc.state = selectedState
                    // getSelectedVehicle is evaluated again here after the null check above.
                    doc.vehicleAssetId = getSelectedVehicle()!!.id
                    doc.fuelType = selectedFuelType
                    // Text that is not a number is saved as 0.0.
                    var liters = volumeET.text.toString()
                        .let { it.toDoubleOrNull() ?: 0.0 }
                    // Mirrors the display rule in updateUi: for liquid fuels outside Canada the
                    // entry is in gallons, so 10 becomes 37.8541178 liters.
                    if (selectedFuelType != FuelType.Electricity && selectedFuelType != FuelType.Hythane && selectedFuelType != FuelType.Hydrogen) {
                        if (selectedState?.country != RCountry.Canada) {
                            // US gallons to liters
                            liters *= 3.78541178
                        }
                    }
                    doc.liters = liters
                    doc.cost = costET.text.toString().toDoubleOrNull() ?: 0.0
                    // The odometer is entered in the user's preferred unit and stored in
                    // kilometers.
                    doc.odometerKm =
                        odometerET.text.toString().let { it.toDoubleOrNull() ?: 0.0 }
                            .let {
                                AppUtils.convertValueToUnit(
                                    it,
                                    userPrefs.odometerUnits,
                                    OdometerUnits.KILOMETERS
                                )
                            }
                }

                // The save (with its sync request and a new fuel receipt's remark) runs in
                // viewModelScope, then the screen closes. Nothing here reports a failed save.
                driverDocumentViewModel.viewModelScope.launch {
                    // saveDriverDailyDocument is launched in viewModelScope, so it keeps running
                    // while the screen closes.
                    saveDriverDailyDocument()
                }

            }
        }
    }

    private fun displayDocumentImage() {
        // Does nothing when no media is attached.
        media?.renderInImageView(imageLoader, documentIV, null)
    }

    /**
     * Reading this before driverDailyDocumentWithMedia is set throws, because that property is
     * lateinit.
     */
    val driverDailyDocument: DriverDailyDocument
        get() = driverDailyDocumentWithMedia.driverDailyDocument

    /**
     * Keys for the arguments read in onAttach.
     */
    companion object {
        const val ARG_ACTION_TYPE = "ARG_ACTION_TYPE"
        const val ARG_IS_FUEL_RECEIPT = "ARG_IS_FUEL_RECEIPT"
        const val ARG_MEDIA_URI = "ARG_MEDIA_URI"
        const val ARG_DAILY_DOCUMENT_ID = "ARG_DAILY_DOCUMENT_ID"
    }

    /**
     * Depends only on isFuelReceipt, not on the selected document type.
     */
    fun updateUiByDocumentType() {
        if (isFuelReceipt) {
            addressLabel.visibility = View.VISIBLE
            cityLabel.visibility = View.VISIBLE
            dateTimeLabel.visibility = View.VISIBLE
            fuelReceiptDropdownWrapper.visibility = View.VISIBLE
            fuelReceiptNumbersWrapper.visibility = View.VISIBLE
        } else {
            addressLabel.visibility = View.GONE
            cityLabel.visibility = View.GONE
            dateTimeLabel.visibility = View.GONE
            fuelReceiptDropdownWrapper.visibility = View.GONE
            fuelReceiptNumbersWrapper.visibility = View.GONE
        }
    }

    /**
     * Sets the odometer hint from the preferred unit and the volume hint from fuel type and state,
     * using the same unit rules as the conversions in updateUi and on save.
     */
    fun updateUnitsByStateAndFuel() {
        odometerLabel.hint =
            getString(R.string.dd_odometer_hint, userPrefs.odometerUnits.label)
        volumeLabel.hint = when (selectedFuelType) {
            FuelType.Electricity -> getString(R.string.dd_kwh_hint)
            // Hydrogen and hythane volumes are labelled in kilograms.
            FuelType.Hydrogen,
            FuelType.Hythane,
            -> getString(R.string.dd_kg_hint)
            else -> {
                getString(
                    if (selectedState?.country == RCountry.Canada)
                        R.string.dd_liter_hint
                    else
                        R.string.dd_gallons_hint,
                )
            }
        }
    }

    /**
     * In auto-complete mode the typed text is matched again on every call, so a name that matches
     * no vehicle returns null.
     */
    fun getSelectedVehicle(): Asset? {
        if (onSpinnerMode) return selectedVehicle
        // Strips leading and trailing spaces and control characters before matching by name.
        val value = vehicleNameACT.text.toString().trim { it <= ' ' }
        return equipmentUtil.getEquipmentByName(value, AssetType.Vehicle)
    }

    fun updateVehicleSpinnerSelectedItem() {
        // Stays at position 0 when no vehicle is selected.
        var index = 0
        val vehicle = selectedVehicle
        if (vehicle != null) {
            // Builds a wrapper from the selected vehicle's name, id, type and active flag so that
            // indexOf can find the matching entry in vehiclesList.
            val selectedVehicle = EquipmentUtil.AssetDisplayWrapper(
                vehicle.name,
                vehicle.id,
                vehicle.assetType,
                vehicle.isActive,
            )
            index = vehiclesList.indexOf(selectedVehicle)
        }
        vehicleNameSpinner.setSelection(index, true)
    }
}

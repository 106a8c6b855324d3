/*
 * Lists the driver's daily documents, or fuel receipts, in a grid or a single-column list, and
 * runs the camera-to-editor flow for adding a new one. onAttach builds the adapter and subscribes
 * it to the view model's docsWithMedia, so each emission swaps the adapter's data; onCreateView
 * wires that adapter into the grid and sets the button handlers. Adding goes onClick, then the
 * camera permission check, then launchCamera, then onActivityResult, which hands the captured
 * photo URI to AddOrEditDocumentActivity. mediaUri carries state across that round trip and is
 * kept in the saved instance state. Deletions also come back through onActivityResult, and each
 * pause requests an incremental document sync.
 */
package com.solnonia.drivertraq.driver_documents

import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.dialogs.ErrorDialog
import androidx.fragment.app.DialogFragment
import android.provider.Settings
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import coil.ImageLoader

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentActivity
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG

import javax.inject.Inject

import dagger.android.support.AndroidSupportInjection

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Fragment to hold the [GridView] or [ListView] that lists out all the driver documents or fuel receipts
 */
class DriverDocumentListFragment : VtFragment(), View.OnClickListener,
    PermissionListener {

    /**
     * The injected fields are filled by AndroidSupportInjection.inject at the start of onAttach,
     * so none of them may be read before that call.
     */
    @Inject
    lateinit var driverDailyDao: DriverDailyDao
    @Inject
    lateinit var syncHelper: SyncHelper
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var permissionHelper: PermissionHelper
    /**
     * Created lazily on first access. The factory lambda reads the injected viewModelFactory, so
     * first access must come after injection, which onAttach does before touching the view model.
     */
    private val driverDocumentViewModel by viewModels<DriverDocumentViewModel>(
        factoryProducer = { viewModelFactory }
    )

    /**
     * Extra key for the DriverDailyDocument that comes back with a REQUEST_CODE_DOCUMENT_DELETE
     * result.
     */
    val ARG_DAILY_DOCUMENT = "ARG_DAILY_DOCUMENT"
    val REQUEST_CODE_DOCUMENT_DELETE = 1
    /**
     * Camera permission requests use the literal 0 rather than a named constant, so
     * permissionAllowed and permissionDenied tell camera (0) and storage (2) apart by these
     * values.
     */
    private val REQUEST_CODE_STORAGE_PERMISSION = 2
    private val REQUEST_CODE_TAKE_PICTURE = 3
    /**
     * Bundle key that carries mediaUri across recreation, so a camera result arriving after the
     * fragment is rebuilt still knows which file was written.
     */
    private val ARG_MEDIA_URI = "ARG_MEDIA_URI"

    private lateinit var listViewHeader: LinearLayout
    lateinit var gridView: GridView
    lateinit var listView: ListView
    private lateinit var changeViewBtn: Button

    lateinit var documentCursorAdapter: DriverDocumentCursorAdapter
    /**
     * Read from the arguments in onAttach and false when there are none. It selects labels and
     * messages, and turns on the vehicle check before adding.
     */
    var isFuelReceipt: Boolean = false
    /**
     * URI of the file the camera app writes to. launchCamera sets it and the capture result reads
     * it back.
     */
    private var mediaUri: Uri? = null

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // Keeps this fragment instance across activity recreation on configuration changes.
        retainInstance = true

        isFuelReceipt = arguments?.getBoolean("ARG_IS_FUEL_RECEIPT", false) ?: false
        // The adapter starts with no rows. Real rows arrive through the docsWithMedia observer
        // below.
        val emptyDocument = ArrayList<DriverDailyDocumentWithMedia>()
        val devicePrefs = appComponent.devicePrefs

        documentCursorAdapter =
            DriverDocumentCursorAdapter(context, emptyDocument, driverDailyDao, isFuelReceipt, devicePrefs, imageLoader)

        // Each emission replaces the adapter's data through changeCursor. Using the fragment as
        // owner ties the subscription to its lifecycle.
        driverDocumentViewModel
            .docsWithMedia
            .observe(this) { documentCursorAdapter.changeCursor(it) }

        driverDocumentViewModel.isFuelReceipt.value = isFuelReceipt
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the pending capture URI so that a result delivered after recreation still
        // points at the file the camera wrote.
        savedInstanceState?.let {
            mediaUri = it.getParcelable(ARG_MEDIA_URI) as Uri?
        }
        // This needs the activity, so it is built here. The storage check on the next line depends
        // on it already existing.
        permissionHelper = PermissionHelper(requireActivity())
        checkAndRequestStoragePermission()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_driver_document, container, false)

        // The first column header reads reference number for fuel receipts and document details
        // otherwise.
        val headerLabel = if (isFuelReceipt) {
            R.string.dd_reference_number
        } else {
            R.string.dd_document_details
        }

        rootView.findViewById<TextView>(R.id.firstColumnHeaderLabelTv).text = appContext.getString(headerLabel)
        listViewHeader = rootView.findViewById(R.id.listViewHeaderLL)
        gridView = rootView.findViewById(R.id.gridList)
        listView = rootView.findViewById(R.id.listView)
        gridView.emptyView = rootView.findViewById(android.R.id.empty)
        gridView.adapter = documentCursorAdapter

        changeViewBtn = rootView.findViewById(R.id.changeViewBtn)
        val addDriverDocumentBtn = rootView.findViewById<Button>(R.id.addDriverDocumentBtn)
        // The adapter calls back into this fragment. onDestroyView clears this again, so the
        // adapter holds no listener while there is no view.
        documentCursorAdapter.listener = this

        addDriverDocumentBtn.setOnClickListener(this)
        // Toggles the mode: in list mode the adapter switches to the grid, otherwise to the list
        // view. updateUI then reshapes the layout for the new mode.
        changeViewBtn.setOnClickListener {
            when {
                documentCursorAdapter.isListView -> documentCursorAdapter.setView(adapterView = gridView)
                else -> documentCursorAdapter.setView(adapterView = listView)
            }

            updateUI()
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        documentCursorAdapter.listener = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_MEDIA_URI, mediaUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_DOCUMENT_DELETE) {
            if (resultCode == Activity.RESULT_OK) {
                val dailyDocuments = data?.getSerializableExtra(ARG_DAILY_DOCUMENT) as DriverDailyDocument

                // The removal runs in a coroutine tied to the fragment lifecycle. The toast below
                // shows right away without waiting for it.
                lifecycleScope.launch {
                    driverDocumentViewModel.removeDocument(dailyDocuments)
                }

                val stringResource = if (isFuelReceipt) R.string.fuel_receipt_deleted else R.string.document_deleted
                val successMessage = appContext.getString(stringResource)
                Toast.makeText(appContext, successMessage, Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            // There are three outcomes. OK opens the editor with the captured file, cancel shows a
            // cancel message, and any other code is reported as a capture failure.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val addOrEditIntent = Intent(activity, AddOrEditDocumentActivity::class.java)
                    // The editor gets the URI stored before the capture rather than anything from
                    // data, because EXTRA_OUTPUT had the camera write to that URI.
                    addOrEditIntent.putExtra("EXTRA_MEDIA_URI", mediaUri)
                    addOrEditIntent.putExtra("EXTRA_IS_FUEL_RECEIPT", isFuelReceipt)
                    startActivity(addOrEditIntent)
                }

                Activity.RESULT_CANCELED -> {
                    val stringResource =
                        if (isFuelReceipt) R.string.add_new_fuel_receipt_canceled else R.string.add_new_document_canceled
                    Toast.makeText(activity, appContext.getString(stringResource), Toast.LENGTH_LONG).show()
                }
                else -> {
                    Toast.makeText(
                        activity,
                        appContext.getString(R.string.error_image_capture_failed),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.addDriverDocumentBtn -> {
                // Today's entry in the daily cache decides whether a vehicle is selected.
                val selectedVehicle =
                    userSession.driverDailyCache.getDaily(RDateTime.now()).vehicle
                // A fuel receipt needs a real vehicle. A null vehicle or one named None blocks
                // adding and shows an error dialog. Documents skip this check.
                if (isFuelReceipt && (selectedVehicle == null || selectedVehicle.name == "None")) {
                    val errorMessage = getString(R.string.error_select_vehicle_first)
                    val errorDialog = ErrorDialog.newInstance(
                        Bundle().apply {
                            putString("errorMessage", errorMessage)
                        }
                    )
                    errorDialog.show(parentFragmentManager, null)
                    return
                }

                val permission = VtPermission.Camera
                val permissionGranted = isPermissionGranted(appContext, permission)
                if (!permissionGranted) {
                    // Request code 0 routes a grant back to permissionAllowed, which then opens
                    // the camera.
                    permissionHelper.requestPermissions(arrayOf(permission), 0, this)
                } else {
                    launchCamera()
                }
            }
        }
    }

    private fun launchCamera() {
        // A new output URI is made for each capture and stored before launching, so
        // onActivityResult and onSaveInstanceState can see it.
        mediaUri = Media.getOutputMediaFileUriV2(appContext, Media.VtMediaType.PHOTO)
        // With no external files directory the method returns after mediaUri is set but before the
        // camera starts.
        val path = requireContext().getExternalFilesDir(null) ?: return
        // Asks the media scanner to scan the temporary path under the app's external files
        // directory.
        appContext.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://${path.path}/temporary")
            )
        )
        try {
            val mediaCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            mediaCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
            // Gives the receiving app read access to the output URI.
            mediaCaptureIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivityForResult(mediaCaptureIntent, REQUEST_CODE_TAKE_PICTURE)
        } catch (e: ActivityNotFoundException) {
            // Reached when no app handles ACTION_IMAGE_CAPTURE. The message is shown in an error
            // dialog and also logged.
            val message = appContext.getString(R.string.error_no_camera_application_installed)
            val errorDialog = ErrorDialog.newInstance(
                Bundle().apply {
                    putString("errorMessage", message)
                }
            )
            errorDialog.show(parentFragmentManager, "ActivityNotFoundError")
            Timber.tag(TAG).e(e, message)
        }
    }

    /**
     * A camera grant (code 0) goes straight on to the capture. A storage grant (code 2) makes the
     * adapter redraw its items.
     */
    override fun permissionAllowed(permissionList: ArrayList<VtPermission>, requestCode: Int) {
        when (requestCode) {
            0 -> {
                launchCamera()
            }
            REQUEST_CODE_STORAGE_PERMISSION -> {
                documentCursorAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun permissionDenied(permissionList: ArrayList<VtPermission>, requestCode: Int) {
        // If the system would still show a rationale for any denied permission, nothing is shown.
        // The settings dialog appears only when none of them qualifies for a rationale.
        for (permission in permissionList) {
            if (shouldShowRequestPermissionRationale(permission.permission)) {
                return
            }
        }

        // Any request code other than 0 is reported as a storage block.
        val message = if (requestCode == 0) {
            appContext.getString(R.string.error_camera_permission_blocked)
        } else {
            appContext.getString(R.string.error_storage_permission_blocked)
        }
        val title = appContext.getString(R.string.error)

        val dialog = ConfirmationDialog.newInstance(
            title,
            message,
            appContext.getString(R.string.open_permission_settings),
            appContext.getString(R.string.cancel)
        )

        dialog.listener = object : ConfirmationDialog.ConfirmationDialogListener {
            override fun onPositiveClick(dialog: DialogFragment) {
                // The app's own settings page, where the blocked permission can be granted.
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", appContext.packageName, null))
                )
            }

            // Neutral and negative clicks do nothing here.
            override fun onNeutralClick(dialog: DialogFragment) {}

            override fun onNegativeClick(dialog: DialogFragment) {}
        }

        dialog.show(parentFragmentManager, null)
    }

    override fun onPause() {
        super.onPause()
        // Each pause requests an incremental driver document sync for the current session.
        syncHelper.syncDriverDailyDocument(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    fun updateUI() {
        // This must run while the fragment has a view, because the lookup result is cast to a
        // non-null View. The toggle click handler calls it only while the view exists.
        val emptyListTV = view?.findViewById<View>(R.id.emptyListTV) as View
        emptyListTV.visibility = if (documentCursorAdapter.isEmpty) View.VISIBLE else View.GONE

        // List mode reuses the grid as one column with no padding or spacing and shows the header
        // row above it.
        if (documentCursorAdapter.isListView) {
            listViewHeader.visibility = View.VISIBLE
            gridView.setPadding(0, 0, 0, 0)
            gridView.verticalSpacing = 0
            gridView.numColumns = 1
            changeViewBtn.text = appContext.resources.getString(R.string.dd_grid_view)
        } else {
            val margin = appContext.resources.getDimensionPixelSize(R.dimen.screen_edge_margins)
            val screenWidth = appContext.resources.configuration.screenWidthDp

            listViewHeader.visibility = View.GONE
            gridView.setPadding(margin, 0, margin, 0)
            gridView.verticalSpacing = margin
            // The grid has three columns when the screen is wider than 800dp and two otherwise.
            // For example, 600dp gives 2, 840dp gives 3, and exactly 800dp gives 2.
            gridView.numColumns = if (screenWidth > 800) 3 else 2
            changeViewBtn.text = appContext.resources.getString(R.string.dd_list_view)
        }
    }

    /**
     * Checks the access to [VtPermission.Storage] and if it is not
     * granted asks for it.
     */
    fun checkAndRequestStoragePermission() {
        val permission = VtPermission.Storage

        val permissionGranted = isPermissionGranted(appContext, permission)

        // From API 30 on, isPermissionGranted reports storage as granted, so no request is made
        // there.
        if (permissionGranted) return

        permissionHelper.requestPermissions(arrayOf(permission), REQUEST_CODE_STORAGE_PERMISSION, this)
    }

    /**
     * Whether [vtPermission] is granted. Storage counts as granted from API 30 on,
     * battery optimization is granted when the app is ignoring it.
     */
    private fun isPermissionGranted(context: Context, vtPermission: VtPermission): Boolean {
        if (vtPermission == VtPermission.Storage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true
        }
        return if (vtPermission == VtPermission.BatteryOptimization) {
            // Battery optimization is not a runtime permission, so it is checked through
            // PowerManager instead.
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            powerManager.isIgnoringBatteryOptimizations(context.packageName)
        } else {
            // Every other permission goes through the standard runtime permission check.
            ContextCompat.checkSelfPermission(context, vtPermission.permission) == PackageManager.PERMISSION_GRANTED
        }
    }
}

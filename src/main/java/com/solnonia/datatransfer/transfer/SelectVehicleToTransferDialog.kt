/*
 * Retained dialog fragment that lets the user pick vehicles for a data transfer. On resume it
 * either reuses the loaded list or loads visible vehicles that have a license plate from the asset
 * DAO on a computation thread, showing a progress dialog meanwhile. It then builds an AlertDialog
 * with a checkable list whose first row is an "All Vehicles" placeholder. The positive button is
 * enabled only while some row is checked and passes the checked assets, minus the placeholder, to
 * the listener; the negative button reports a cancel. The AlertDialog is dismissed on pause and on
 * view destruction and rebuilt on the next resume.
 */
package com.solnonia.datatransfer.transfer

import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.room.dao.AssetDao
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class SelectVehicleToTransferDialog : VtDialogFragment() {
    /**
     * The placeholder is recognised by reference (!==), not by name, so a real asset that happens
     * to be named "All Vehicles" is still sent.
     */
    val DUMMY_ALL_VEHICLES_OPTION = Asset().apply { name = "All Vehicles" }
    /**
     * Stays empty until a non-empty load arrives. If no vehicle matches, it stays empty and each
     * resume loads again.
     */
    var vehicleOptionList = ArrayList<Asset>()

    interface DataTransferVehicleSelectionListener {
        fun onVehicleSelection(vehicleList: List<IAsset>?)
        fun onDialogCancel()
    }

    lateinit var selectVehiclePositive: MaterialButton
    var checkedItems = booleanArrayOf()

    lateinit var assetDao: AssetDao

    /**
     * With no listener, both buttons only close the picker.
     */
    var listener: DataTransferVehicleSelectionListener? = null

    var progressDialog: ProgressDialogFragment? = null
    var retrieveVehicleSubscription: Disposable? = null
    var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        assetDao = appComponent.assetDao
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing stops a pending load from calling back after the fragment is destroyed.
        retrieveVehicleSubscription?.dispose()
    }

    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the framework dialog from
        // dismissing the fragment when its view is torn down on a configuration change.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        // The AlertDialog is not part of the fragment's own dialog, so it is closed here by hand.
        // onResume builds a new one.
        alertDialog?.dismiss()
        super.onDestroyView()
    }

    override fun onPause() {
        alertDialog?.dismiss()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // After recreation, the progress fragment already attached under this tag is reused.
        // Otherwise a new one without a cancel button is made.
        val progDialog =
            (childFragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialogFragment?) ?: {
                val message = getString(R.string.loading_retrieving_data)
                val args = Bundle()
                args.putBoolean("ARG_HAS_CANCEL_BUTTON", false)
                args.putString("ARG_MESSAGE", message)
                args.putString("ARG_TITLE", null)
                ProgressDialogFragment().apply { arguments = args }
            }()

        progressDialog = progDialog

        val isVehicleListPopulated: Boolean = vehicleOptionList.isNotEmpty()

        if (isVehicleListPopulated) {
            chooseVehiclesToTransferDialog()
        } else {
            retrieveVehicleSubscription?.let {
                // A load that is still running blocks a second one. A completed or disposed
                // subscription lets a new load start.
                if (!it.isDisposed) return
            }

            retrieveVehicleSubscription = Observable
                .fromCallable {
                    // Only Vehicle assets with a non-empty license plate in the session's
                    // visibility sets are kept.
                    assetDao.getEquipmentsWithVisibilitySet(appState.foregroundSession.visibilitySetIds)
                        .filter { asset -> asset.assetType == AssetType.Vehicle && !asset.licensePlate.isNullOrEmpty() }
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    progressDialog?.show(childFragmentManager, "ProgressDialog")
                }
                .filter { progressDialog?.isAdded == true }
                .doOnNext { vehicleList ->
                    progressDialog?.dismiss()
                    // For two vehicles A and B the rows become "All Vehicles", A, B. An empty
                    // result leaves the list empty, and the picker then shows no rows.
                    if (vehicleList.isNotEmpty()) {
                        // Row 0 is "All", as the adapter takes it
                        vehicleOptionList = ArrayList(listOf(DUMMY_ALL_VEHICLES_OPTION) + vehicleList)
                    }
                    chooseVehiclesToTransferDialog()
                }
                .subscribe()
        }
    }

    fun chooseVehiclesToTransferDialog() {
        when {
            // Builds the picker only while the fragment is resumed and attached. Otherwise the
            // next onResume builds it.
            !isResumed || isDetached || isRemoving -> return
        }

        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_select_vehicle_to_transfer, null)
        val vehicleFormattedNameList = vehicleOptionList.map { it.name }
        val vehicleOptionArray = vehicleFormattedNameList.toTypedArray()

        val vehicleList: ListView = view.findViewById(R.id.vehicleList)
        // The adapter gets the names in the same order as vehicleOptionList, so its selection
        // indexes match that list.
        val adapter = SelectVehicleTransferAdapter(requireContext(), vehicleOptionArray, acctPropUtils.allowVehicleSelectionInDataTransfer)
        adapter.listner = object : SelectVehicleTransferAdapter.VehicleSelectionListener {
            override fun onItemClick(position: Int) {
                // Re-checked on every row click, so the button follows the adapter's current
                // selection.
                selectVehiclePositive.isEnabled = adapter.selectedArray.contains(true)
            }
        }
        vehicleList.adapter = adapter

        val alertBuilder = AlertDialog.Builder(requireContext()).setView(view).apply {
            // Not cancelable, so only the two buttons close it.
            this.setCancelable(false)
        }
        alertDialog = alertBuilder.create()
        alertDialog?.show()

        view.findViewById<MaterialButton>(R.id.selectVehicleNegative).setOnClickListener {
            listener?.onDialogCancel()
            alertDialog?.dismiss()
        }

        selectVehiclePositive = view.findViewById(R.id.selectVehiclePositive)
        selectVehiclePositive.isEnabled = adapter.selectedArray.contains(true)
        selectVehiclePositive.setOnClickListener {
            val vehicleIds = mutableListOf<IAsset>()
            // Selection index i maps to vehicleOptionList[i]. With rows All, A, B and selection
            // true, true, false, only A is sent.
            for ((i, checkedItem) in adapter.selectedArray.withIndex()) {
                if (checkedItem && vehicleOptionList[i] !== DUMMY_ALL_VEHICLES_OPTION) {
                    vehicleIds.add(vehicleOptionList[i])
                }
            }
            listener?.onVehicleSelection(vehicleIds)
            alertDialog?.dismiss()
        }
    }

    companion object {
        /** A picker kept across configuration changes, as the other callers set it up. */
        @JvmStatic
        fun newInstance(): SelectVehicleToTransferDialog =
            SelectVehicleToTransferDialog().apply { retainInstance = true }
    }
}

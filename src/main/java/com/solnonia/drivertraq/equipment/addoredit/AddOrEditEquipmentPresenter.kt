/*
 * Saves a new or edited equipment record from the add/edit dialog, refusing names and VINs that
 * already exist. Each suspend method shows a progress dialog on the caller's dispatcher, runs the
 * duplicate lookups and the database write on the io dispatcher, and switches to main for every UI
 * change. A duplicate shows an alert, closes the progress and returns before anything is written.
 * A write that changes data triggers syncAssets. The private result helpers then close the
 * progress and the dialog, except that a failed insert keeps the dialog open and shows a toast.
 */
package com.solnonia.drivertraq.equipment.addoredit

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.util.EquipmentUtil

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.withContext
import android.widget.Toast
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ProgressDialogFragment

/**
 * Both methods cast the view to AddOrEditEquipmentDialog, so the view passed here must be that
 * dialog or the cast throws.
 */
class AddOrEditEquipmentPresenter(
    val addOrEditEquipmentView: AddOrEditEquipmentContract.View,
    val equipmentUtil: EquipmentUtil
) : AddOrEditEquipmentContract.Presenter {

    /**
     * Writes the form values onto an existing Asset and stores it, unless the new name or VIN
     * clashes with another record.
     */
    suspend fun editEquipment(
        dispatcherProvider: CoroutineDispatcherProvider,
        equipment: Asset,
        equipmentName: String,
        vin: String,
        userSession: UserSession,
        assetType: AssetType,
        firmwareVersion: String,
        formIds: ArrayList<Long>,
        gpsSource: GpsSource,
        licensePlate: String,
        licensePlateState: RStateCountry?,
        odometerOffsetKm: Double,
        odometerOffsetUnit: OdometerUnits,
        regulationMode: RegulationMode,
        vbusConnectionRequired: Boolean,
        eldFields: HashMap<String, String>,
        useGpsOdometer: Boolean,
        useManualEngineHours: Boolean
    ) {
        // Shown before the switch to io, so the spinner is up while the lookups run.
        val progressDialog = (addOrEditEquipmentView as AddOrEditEquipmentDialog).showProgressDialog(true)

        withContext(dispatcherProvider.io) {
            // The name is looked up only when it differs from the record's current name, so saving
            // a record under its own name is not reported as a duplicate.
            if (equipment.name != equipmentName && equipmentUtil.getEquipmentByName(equipmentName) != null) {
                withContext(dispatcherProvider.main) {
                    addOrEditEquipmentView.showEquipmentNameAlreadyExistAlert()
                    progressDialog.dismiss()
                }
                // This leaves only the io block, but nothing follows it in the method, so the
                // method ends without saving.
                return@withContext
            }

            // A VIN entered with a leading '-' is also checked without it
            if (equipment.vin != vin && vin.isNotBlank() &&
                (equipmentUtil.isEquipmentVinExists(vin, userSession) || (
                vin.startsWith("-") && equipmentUtil.isEquipmentVinExists(vin.removePrefix("-"), userSession))) ) {
                // The alert shows the VIN without its dash, so an entry of "-ABC" is reported as
                // "ABC".
                val errorMessageVin = vin.removePrefix("-")
                withContext(dispatcherProvider.main) {
                    addOrEditEquipmentView.showEquipmentVinAlreadyExistAlert(errorMessageVin)
                    progressDialog.dismiss()
                }
                return@withContext
            }

            // These fields are set on the caller's own Asset object, so the caller sees the new
            // values whether or not the update below changes a row.
            equipment.assetType = assetType
            equipment.firmwareVersion = firmwareVersion
            // Clearing and refilling keeps the same list object and replaces only its contents.
            equipment.formIds.clear()
            equipment.formIds.addAll(formIds)
            equipment.gpsSource = gpsSource
            equipment.licensePlate = licensePlate
            equipment.licensePlateState = licensePlateState
            equipment.name = equipmentName
            equipment.odometerOffsetKm = odometerOffsetKm
            equipment.odometerOffsetUnit = odometerOffsetUnit
            equipment.regulationMode = regulationMode
            equipment.vbusConnectionRequired = vbusConnectionRequired
            equipment.updateEldValues(eldFields)
            equipment.useGpsOdometer = useGpsOdometer
            equipment.useManualEngineHours = useManualEngineHours
            equipment.vin = vin

            // The count of changed rows decides whether a sync is needed.
            val updatedRows = equipmentUtil.updateEquipment(equipment)

            // A sync runs only when at least one row changed, so an update that matched nothing
            // sends nothing.
            if (updatedRows > 0) {
                equipmentUtil.syncAssets()
            }

            // The result handler touches views, so it runs on the main dispatcher.
            withContext(dispatcherProvider.main) {
                editEquipmentResult(progressDialog, this@AddOrEditEquipmentPresenter, updatedRows)
            }
        }
    }

    /**
     * Inserts a new equipment record with the home terminal and visibility sets, after the same
     * name and VIN duplicate checks.
     */
    suspend fun addEquipment(
        dispatcherProvider: CoroutineDispatcherProvider,
        equipmentName: String,
        vin: String,
        userSession: UserSession,
        assetType: AssetType,
        fields: HashMap<String, String>,
        firmwareVersion: String,
        formIds: ArrayList<Long>,
        gpsSource: GpsSource,
        homeTerminalId: Long,
        licensePlate: String,
        licensePlateState: RStateCountry?,
        regulationMode: RegulationMode,
        vbusConnectionRequired: Boolean,
        odometerOffsetKm: Double,
        odometerOffsetUnit: OdometerUnits,
        useGpsOdometer: Boolean,
        useManualEngineHours: Boolean,
        visibilitySets: LongArray
    ) {
        val progressDialog = (addOrEditEquipmentView as AddOrEditEquipmentDialog).showProgressDialog(false)

        withContext(dispatcherProvider.io) {
            // Unlike the edit path, no current name is exempt here, so any existing record with
            // this name blocks the insert.
            if (equipmentUtil.getEquipmentByName(equipmentName) != null) {
                withContext(dispatcherProvider.main) {
                    progressDialog.dismiss()
                    addOrEditEquipmentView.showEquipmentNameAlreadyExistAlert()
                }
                return@withContext
            }

            // A VIN entered with a leading '-' is also checked without it
            if ( (vin.isNotBlank() && equipmentUtil.isEquipmentVinExists(vin, userSession)) || (
                vin.startsWith("-") && equipmentUtil.isEquipmentVinExists(vin.removePrefix("-"), userSession) )) {
                withContext(dispatcherProvider.main) {
                    progressDialog.dismiss()
                    val errorMessageVin = vin.removePrefix("-")
                    addOrEditEquipmentView.showEquipmentVinAlreadyExistAlert(errorMessageVin)
                }
                return@withContext
            }

            // The argument order must match equipmentUtil.addEquipment exactly, since several
            // neighbouring parameters share a type, such as the String and Boolean values.
            val isEquipmentAdded = equipmentUtil.addEquipment(
                assetType,
                equipmentName,
                fields,
                firmwareVersion,
                formIds,
                gpsSource,
                homeTerminalId,
                licensePlate,
                licensePlateState,
                regulationMode,
                vbusConnectionRequired,
                odometerOffsetKm,
                odometerOffsetUnit,
                useGpsOdometer,
                useManualEngineHours,
                vin,
                visibilitySets
            )

            // Assets are synced only after a successful insert.
            if (isEquipmentAdded) {
                equipmentUtil.syncAssets()
            }

            withContext(dispatcherProvider.main) {
                addEquipmentResult(progressDialog, this@AddOrEditEquipmentPresenter, isEquipmentAdded)
            }
        }
    }
}

/** Closes the progress; a saved equipment closes the dialog, a failed insert says so. */
private fun addEquipmentResult(progressDialog: ProgressDialogFragment, presenter: AddOrEditEquipmentPresenter, isEquipmentAdded: Boolean) {
    // The progress is closed first, whatever the outcome.
    progressDialog.dismiss()
    val dialog = presenter.addOrEditEquipmentView as AddOrEditEquipmentDialog
    if (isEquipmentAdded) {
        dialog.dismiss()
    } else {
        // The dialog stays open on failure, so the entered values are kept and the user can try
        // again.
        Toast.makeText(dialog.requireContext(), R.string.equipment_save_failed, Toast.LENGTH_LONG).show()
    }
}

/** Closes the progress and the dialog; no updated row means nothing had changed. */
private fun editEquipmentResult(progressDialog: ProgressDialogFragment, presenter: AddOrEditEquipmentPresenter, updatedRows: Int) {
    // Both dialogs are closed for any row count, including zero.
    progressDialog.dismiss()
    (presenter.addOrEditEquipmentView as AddOrEditEquipmentDialog).dismiss()
}

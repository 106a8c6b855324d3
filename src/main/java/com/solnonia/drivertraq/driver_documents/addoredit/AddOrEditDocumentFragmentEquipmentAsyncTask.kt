/*
 * Loads the fragment's equipment in batches on a background thread and keeps only vehicles. Each
 * batch uses the fragment's equipmentUtil and the session's visibility sets. onPostExecute then
 * replaces vehiclesList and refreshes vehiclesAdapter. After that it either updates the spinner
 * selection or copies the adapter's wrappers into equipmentsTemp.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import android.os.AsyncTask

import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper

internal class EquipmentAsyncTask(private val fragment: AddOrEditDocumentFragment) :
    AsyncTask<Void, Int, List<AssetDisplayWrapper>>() {

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: Void?): List<AssetDisplayWrapper> {
        val vehicles: MutableList<AssetDisplayWrapper> = ArrayList()
        val equipments: MutableList<AssetDisplayWrapper> = ArrayList()
        var perfCount: Long = 0
        publishProgress(0)
        // The current list size is the offset for the next batch. The loop ends when the total
        // count is reached, when the task is cancelled, or when a batch adds nothing (the size
        // equals the previous size), so an empty batch ends the loop early.
        while (equipments.size < fragment.totalEquipmentCount) {
            equipments.addAll(
                fragment.equipmentUtil.getBatchAssetDisplayWrapperWithVisibilitySets(
                    equipments.size, fragment.userSession.visibilitySetIds
                )
            )
            publishProgress(equipments.size)
            if (isCancelled || equipments.size.toLong() == perfCount) {
                break
            }
            perfCount = equipments.size.toLong()
        }

        // keep only vehicles
        for (equipment in equipments) {
            if (equipment.assetType === AssetType.Vehicle) {
                vehicles.add(equipment)
            }
        }
        return vehicles
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(vehicleList: List<AssetDisplayWrapper>) {
        super.onPostExecute(vehicleList)
        fragment.vehiclesList.clear()
        fragment.vehiclesList.addAll(vehicleList)
        fragment.vehiclesAdapter.notifyDataSetChanged()
        if (fragment.onSpinnerMode) {
            fragment.updateVehicleSpinnerSelectedItem()
        } else {
            fragment.vehiclesAdapter.equipmentsTemp =
                ArrayList(fragment.vehiclesAdapter.equipmentWrappers)
        }
    }

}

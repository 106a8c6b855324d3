/*
 * Applies data loaded for the switch-equipment dialog, with kind choosing the input: 0 takes a
 * list of assets and rebuilds the vehicle and trailer choices and the attached trailers, and any
 * other value takes a driver daily. Results go into the dialog's shared lists and adapters, and
 * every branch returns Unit.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.util.EquipmentUtil

internal class SwitchEquipmentDialogEquipmentLoadedHandler(
    private val dialog: SwitchEquipmentDialog,
    private val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(loaded: Any?): Any? {
        return when (kind) {
        0 -> {
            val assets = loaded as List<Asset>
            dialog.loadingLegend.visibility = View.GONE

            val trailers = dialog.attachedTrailers
            val trailerWrappers = dialog.trailerSpinnerItems
            val vehicleWrappers = dialog.vehicleSpinnerItems

            // Returns before any list is cleared when the dialog has no activity, though the
            // loading legend is already hidden.
            dialog.activity ?: return Unit

            vehicleWrappers.clear()
            trailerWrappers.clear()

            val dummyVehicleNone = EquipmentUtil.DUMMY_VEHICLE_NONE
            vehicleWrappers.add(
                EquipmentUtil.AssetDisplayWrapper(
                    dialog.appContext.getString(R.string.none),
                    dummyVehicleNone.id,
                    dummyVehicleNone.assetType,
                    dummyVehicleNone.isActive
                )
            )

            val dummyTrailerNone = EquipmentUtil.DUMMY_TRAILER_NONE
            trailerWrappers.add(
                EquipmentUtil.AssetDisplayWrapper(
                    dialog.appContext.getString(R.string.none),
                    dummyTrailerNone.id,
                    dummyTrailerNone.assetType,
                    dummyTrailerNone.isActive
                )
            )

            // Each loaded asset is wrapped as active, and the loop then drops types other than
            // Vehicle and Trailer.
            val activeEquipment =
                assets.map {
                    EquipmentUtil.AssetDisplayWrapper(
                        it.name,
                        it.id,
                        it.assetType,
                        true
                    )
                }.filter { it.isActive }


            for (a in activeEquipment) {
                when (a.assetType) {
                    AssetType.Vehicle -> {
                        vehicleWrappers.add(a)
                    }

                    AssetType.Trailer -> {
                        trailerWrappers.add(a)
                    }

                    else -> { // other asset types are not listed
                    }
                }
            }

            dialog.vehicleSpinnerAdapter?.notifyDataSetChanged()
            dialog.trailerSpinnerAdapter?.notifyDataSetChanged()

            // Attached trailers come from the daily, keeping only ids that resolve to active
            // equipment. An id with no lookup result counts as inactive and is dropped.
            trailers.clear()

            trailers.addAll(
                dialog.daily.trailersAttached.filter {
                    dialog.equipmentUtil.getEquipmentById(it.id)?.isActive ?: false
                }
            )
            dialog.attachedTrailersAdapter.notifyDataSetChanged()
            dialog.updateTrailerListEmptyTv()

            // Each adapter gets a separate copy of its current wrappers.
            dialog.trailerSpinnerAdapter?.equipmentsTemp =
                ArrayList(dialog.trailerSpinnerAdapter?.equipmentWrappers ?: mutableListOf())
            dialog.vehicleSpinnerAdapter?.equipmentsTemp =
                ArrayList(dialog.vehicleSpinnerAdapter?.equipmentWrappers ?: mutableListOf())

            // Runs last, after both choice lists and the attached trailers hold the loaded data.
            dialog.setAutoCompleteSelectedAssets()
            Unit
        }

        else -> {
            val daily = loaded as DriverDaily?
            daily?.let {
                // The daily is re-read from the session cache by log date rather than using the
                // passed object, and a null input leaves it unchanged.
                dialog.daily = dialog.userSession.driverDailyCache.getDaily(daily.logDate)
            }
            Unit
        }
    }
    }
}

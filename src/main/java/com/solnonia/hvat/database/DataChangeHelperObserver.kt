/*
 * One Observer class whose onChanged picks its behaviour by classId and applies it to target. Case
 * 0 repeats DataChangeHelper's version check. Case 1 forwards each value into a ProducerScope
 * channel. Case 2 refreshes a SelectDvirFormFragment from its daily cache. Any other id treats the
 * value as a list of assets for an EquipmentPresenter. The target and the emitted value must match
 * the types that classId expects, or the casts throw ClassCastException.
 */
package com.solnonia.hvat.database

import androidx.lifecycle.Observer

import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.drivertraq.equipment.manage.EquipmentPresenter
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.room.dao.AbstractDao

import kotlinx.coroutines.channels.ProducerScope

/**
 * Shared observer whose behaviour is selected by [classId].
 */
class DataChangeHelperObserver(val target: Any, val classId: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (classId) {
            0 -> {
                val dc = target as DataChangeHelper
                if (value as IModel? != null) {
                    val dao = dc.dao
                    val modelId = dc.modelId
                    val currentVersionNum = dc.currentVersionNum
                    // Example: with currentVersionNum 7, a stored version of 8 notifies and stores
                    // 8. A stored version of 7, or a null one, leaves everything unchanged.
                    val newVersion = (dao as AbstractDao<*>).getVersionNumber(modelId)?.takeIf { version -> version > currentVersionNum }
                    if (newVersion != null) {
                        dc.currentVersionNum = newVersion
                        (dc.dataChangedListener as DataChangeHelper.DataChangedListener?)?.onDataChanged(modelId)
                    }
                }
            }
            1 -> {
                (target as ProducerScope<Any?>).trySend(value)
            }
            2 -> {
                val fragment = target as SelectDvirFormFragment
                val daily = value as DriverDaily?
                if (daily != null) {
                    // The emitted daily supplies only logDate. The fragment's state is taken from
                    // the session cache entry for that date.
                    val currentDaily =
                        fragment.userSession.driverDailyCache.getDaily(daily.logDate)
                    fragment.daily = currentDaily
                    // A daily with no vehicle passes a null id to the equipment lookup.
                    fragment.selectedVehicle = fragment.equipmentUtil.getEquipmentById(
                        currentDaily.vehicle?.id
                    )
                    fragment.createAndUpdateAssetFormRows()
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val inputEquipments = value as List<Asset>
                val presenter = target as EquipmentPresenter
                presenter.currentEquipments = inputEquipments
                presenter.applySearchKeyFilter()
            }
        }
    }
}

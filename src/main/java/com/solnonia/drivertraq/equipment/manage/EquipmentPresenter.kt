/*
 * Holds the equipment state that EquipmentFragment loads and observes, and turns it into what the
 * list shows by filtering on the search key.
 */
package com.solnonia.drivertraq.equipment.manage

import android.view.View

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.EquipmentUtil

import io.reactivex.rxjava3.disposables.Disposable

import java.util.Locale

class EquipmentPresenter(
    val equipmentView: EquipmentContract.View,
    val equipmentUtil: EquipmentUtil,
    val foregroundUserSession: UserSession?,
    val schedulerProvider: DefaultSchedulerProvider,
    val syncHelper: SyncHelper
) : EquipmentContract.Presenter {

    var disposableEquipmentSubscriber: Disposable? = null
    var currentEquipments: List<Asset>? = null
    var searchKey: String? = null
    var liveData: MediatorLiveData<List<Asset>>? = null
    var modelObserver: Observer<List<Asset>>? = null

    /**
     * Does nothing until currentEquipments is set, so the loading view stays up. A null or empty
     * key shows every item; otherwise a name must start with the key, ignoring case: the key "Tr"
     * keeps "Truck 7" and "trailer" but not "Van Tr".
     */
    fun applySearchKeyFilter() {
        currentEquipments?.let { allItems ->
            val lowerFilter = (searchKey ?: "").lowercase(Locale.getDefault())
            val items =
                if (lowerFilter.isEmpty()) allItems else allItems.filter {
                    it.name.lowercase(Locale.getDefault()).startsWith(lowerFilter)
                }

            val fragment = equipmentView as EquipmentFragment
            fragment.equipmentBaseAdapter?.let {
                // The adapter gets its own copy of the filtered items.
                it.equipments = ArrayList(items)
                it.notifyDataSetChanged()
            }
            fragment.loadingEquipment.visibility = View.GONE
            // The empty view shows only when the filter leaves no items.
            fragment.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}

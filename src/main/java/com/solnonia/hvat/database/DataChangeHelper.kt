/*
 * Watches one stored model through the DAO's observable query and tells a listener fragment when
 * the stored version number rises above the last one seen. registerObserver attaches an observer
 * with observeForever, which is not tied to any lifecycle, so the caller must call
 * unregisterObserver to detach it. On each non-null emission the DAO's version for modelId is read
 * again, and the listener is told only if that version is newer.
 */
package com.solnonia.hvat.database

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.room.dao.AbstractDao
import com.solnonia.vtlib.room.dao.ObservableDao

/**
 * Monitor model changes and inform when a change happens.
 */
class DataChangeHelper(
    val dao: ObservableDao<*>,
    model: IModel?,
    listener: DataChangedListener
) {

    /**
     * A null model gives id 0 and version 0, so the helper then observes id 0.
     */
    val modelId: Long = model?.id ?: 0
    var currentVersionNum: Long = model?.versionNum ?: 0
    var liveData: LiveData<IModel?>? = null
    /**
     * The cast throws ClassCastException if the listener is not a Fragment.
     */
    val dataChangedListener: Fragment? = listener as Fragment
    var modelObserver: Observer<IModel?>? = null

    interface DataChangedListener {
        fun onDataChanged(modelId: Long)
    }

    fun registerObserver() {
        @Suppress("UNCHECKED_CAST")
        liveData = (dao.observeModel(modelId) as LiveData<IModel?>).apply {
            // Each call replaces liveData and modelObserver, so unregisterObserver can only detach
            // the observer from the most recent call.
            modelObserver = Observer<IModel?> { onDataChanged(it) }.also {
                this.observeForever(it)
            }
        }
    }

    fun unregisterObserver() {
        modelObserver?.let { liveData?.removeObserver(it) }
        modelObserver = null
        liveData = null
    }

    /**
     * Example: if currentVersionNum is 3 and the DAO returns 5, the listener is told and 5 is
     * stored. If it then returns 5 again, nothing happens. A null emission is ignored.
     */
    private fun onDataChanged(model: IModel?) {
        if (model != null) {
            // Only report when the stored version is newer than the one already seen
            val newVersion = (dao as AbstractDao<*>).getVersionNumber(modelId)?.takeIf { it > currentVersionNum }

            if (newVersion != null) {
                currentVersionNum = newVersion
                (dataChangedListener as DataChangedListener?)?.onDataChanged(modelId)
            }
        }
    }

}

/*
 * Shows the inspection points of one DVIR area in a ListView and keeps that list in step with the
 * shared DvirCache. onCreateView reads the "dvirAreaId" and "dvirFormId" arguments, looks up the
 * area in the cache and fills the adapter with the points whose names pass the cache's filter
 * string. onResume registers the fragment as a cache listener and onPause removes it, so cache
 * updates reach updateUI only between those two calls. updateUI rebuilds the adapter contents with
 * the same filter and refreshes the elapsed-time text.
 */
package com.solnonia.vtlib.form.perform

import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.solnonia.evvivan.R
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint
import java.util.concurrent.CopyOnWriteArrayList

class DvirPointListFragment : DvirBaseFragment(), DvirCache.DvirCacheListener, AbsListView.RecyclerListener {

    private var dvirArea: DvirArea? = null
    private lateinit var adapter: DvirPointAdapter
    private lateinit var itemsLV: ListView
    private lateinit var dvirPointElapsedTimeTV: TextView

    /**
     * Any message, whatever its content, refreshes the elapsed-time view and is reported as
     * handled; the view is only assigned in onCreateView.
     */
    override fun handleMessage(msg: Message): Boolean {
        refreshElapsedTimer(dvirPointElapsedTimeTV)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.dvir_points_fragment, container, false)
        itemsLV = rootView.findViewById(R.id.itemsList)
        itemsLV.setRecyclerListener(this)
        val emptyView = rootView.findViewById<TextView>(android.R.id.empty)
        // Collect common context information
        val cache = dvirCache

        // A missing argument falls back to id 0; when no cached area has that id, dvirArea stays
        // null and the list starts empty.
        dvirArea = cache.getDvirArea(arguments?.getLong("dvirAreaId", 0L) ?: 0L)
        val formId: Long = arguments?.getLong("dvirFormId", 0L) ?: 0L
        val equipmentId = dvirUtil.dvirFormDao.getEquipmentId(formId)

        // fetch the dvirPoints based on a filter
        val filteredPoints = ArrayList<DvirPoint>()
        val unfilteredPoints = dvirArea?.dvirPoints
        if (unfilteredPoints != null) {
            for (dvirPoint in unfilteredPoints) {
                // The test is a case-insensitive substring match, so a filter of "bra" keeps a
                // point named "Brakes".
                if (dvirPoint.name.contains(dvirCache.dvirPointFilterString, ignoreCase = true)) {
                    filteredPoints.add(dvirPoint)
                }
            }
        }
        val context: Context = requireActivity()
        adapter = DvirPointAdapter(this, context, filteredPoints)
        itemsLV.setAdapter(adapter)

        dvirPointElapsedTimeTV = rootView.findViewById(R.id.dvirPointElapsedTimeTV)

        val versionNumber = dvirUtil.dvirFormDao.getVersionNumber(formId)

        val onMultiPane = isOnMultiPane
        // The elapsed-time row is made visible only in the multi-pane layout.
        if (onMultiPane) {
            val elapsedTimeLL = rootView.findViewById<LinearLayout>(R.id.dvirPointElapsedTimeLL)
            elapsedTimeLL.visibility = View.VISIBLE
            refreshElapsedTimer(dvirPointElapsedTimeTV)
        }
        return rootView
    }

    /**
     * Copies the area's points into a CopyOnWriteArrayList before they are filtered; a null area
     * gives an empty list, which clears the adapter.
     */
    override fun onDvirCacheUpdate() {
        val internalList: MutableList<DvirPoint>
        val dv = dvirArea
        val unsafePoints = dv?.dvirPoints

        internalList = if (dv != null && unsafePoints != null) {
            CopyOnWriteArrayList(unsafePoints)
        } else {
            ArrayList()
        }

        updateUI(internalList)
    }

    /**
     * A recycled FlexboxLayout row gives up focus before it is reused for another point.
     */
    override fun onMovedToScrapHeap(view: View?) {
        if (view != null && view.hasFocus() && view is FlexboxLayout) {
            view.clearFocus()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregisters the fragment so cache updates stop reaching it while it is paused.
        dvirCache.listeners.remove(this)
    }

    override fun onResume() {
        super.onResume()
        dvirCache.listeners.add(this)

        updateUI(dvirArea?.dvirPoints)
    }

    /**
     * The adapter is cleared before it is refilled with the filtered points, so a null list leaves
     * it empty.
     */
    fun updateUI(internalList: List<DvirPoint>?) {
        if (!isResumed) {
            return
        }

        val filteredPoints = ArrayList<DvirPoint>()
        adapter.clear()
        internalList?.let {
            for (dvirPoint in it) {
                if (dvirPoint.name.contains(dvirCache.dvirPointFilterString, ignoreCase = true)) {
                    filteredPoints.add(dvirPoint)
                }
            }
        }
        adapter.addAll(filteredPoints)
        refreshElapsedTimer(dvirPointElapsedTimeTV)
    }
}

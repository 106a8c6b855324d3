/*
 * Shows the areas of a DVIR inspection either as a flat list beside a detail pane (multi-pane) or
 * as an expandable list with one group open at a time (single pane), both backed by the shared
 * combinedDvirAreas list. Areas are loaded from dvirCache on the IO dispatcher by
 * dvirAreaLoadBlock, which filters them by the search string and appends the finish row. The
 * result is copied into the list by displayDvirAreas, only while the fragment is resumed.
 * Selection is tracked in currentPosition and reported to PerformDvirActivity, while row views are
 * built and coloured from each area's point completion and defects. Cache updates, including
 * pass-all and clear-all, trigger a fresh load.
 */
package com.solnonia.vtlib.form.perform

import android.graphics.Typeface
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope

import com.solnonia.evvivan.R
import com.solnonia.vtlib.databinding.DvirPointInspectionV2Binding
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.isInitialInspection
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint

import java.util.Locale

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * A fragment to show a list of DVIR Areas with DVIR items in a sub-list. Only one item can be expanded at a time.
 */
class DvirAreaListFragment : DvirBaseFragment(),
    AdapterView.OnItemClickListener,
    ExpandableListView.OnGroupExpandListener,
    ExpandableListView.OnGroupCollapseListener,
    View.OnClickListener,
    DvirCache.DvirCacheListener {

    /**
     * Receives the selected area through onDvirAreaSelected, and nothing is reported while it is
     * null.
     */
    var listener: PerformDvirActivity? = null
    /**
     * Index into combinedDvirAreas of the selected or expanded area, or -1 when none is selected.
     * It is saved and restored across recreation.
     */
    private var currentPosition = -1
    /**
     * Only saved and restored here, and only when a position is set.
     */
    private var detailsFirstLoad = true
    /**
     * Latest load result, null until the first load finishes.
     */
    private var dvirAreas: List<DvirArea>? = null
    /**
     * Backing list handed to both adapters. It is cleared and refilled in place so the adapters
     * keep seeing the same instance, and it is re-created on every onCreateView.
     */
    private lateinit var combinedDvirAreas: ArrayList<DvirArea>

    /**
     * Only one of the two adapters is assigned, depending on isOnMultiPane, so code must check the
     * mode before touching either.
     */
    private lateinit var listAdapter: DvirAreaListAdapter
    private lateinit var expandableAdapter: DvirAreaExpandableListAdapter
    /**
     * Holds the pass-all button of whichever row was bound last.
     */
    private lateinit var passAllBtn: Button
    /**
     * Read once from the arguments and cleared by reloadSelection after the finish screen has been
     * shown.
     */
    private var showFinishFragmentAtStart: Boolean = false
    private var dvirAreaLoaderJob: Job? = null
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: DvirPointInspectionV2Binding? = null

    /**
     * Caches the row's child views so a recycled row is rebound without repeated findViewById
     * calls. formId stays -1 until getInspectionAreaView binds an area.
     */
    class DvirAreaHolder(val row: View) {
        val areaName: TextView
        val remaining: TextView
        val formName: TextView
        val checkAllItems: Button
        val uncheckallItems: Button
        var formId: Long = -1
        val horizontalSeparator: LinearLayout

        init {
            this.areaName = row.findViewById(R.id.insp_area_list_area_name)
            this.remaining = row.findViewById(R.id.insp_area_list_remaining)
            this.formName = row.findViewById(R.id.insp_form_name_separator)
            this.checkAllItems = row.findViewById(R.id.insp_pass_all)
            this.uncheckallItems = row.findViewById(R.id.insp_unchck_all)
            this.horizontalSeparator = row.findViewById(R.id.horizontalSeparator)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When set, the first reloadSelection with a non-empty list opens the finish screen
        // instead of selecting an area.
        showFinishFragmentAtStart = requireArguments().getBoolean("showFinishFragmentAtStart", false)
        // Loads on the IO dispatcher and resumes on the main thread. displayDvirAreas still
        // ignores the result unless the fragment is resumed.
        dvirAreaLoaderJob = lifecycleScope.launch {
            dvirAreas = withContext(dispatcherProvider.io) {
                dvirAreaLoadBlock()
            }

            if (view != null) displayDvirAreas()

            if (dvirAreas?.isEmpty() == true) {
                Timber.tag("DvirAreaListFragment").d("Empty DVIR Area list set.")
            }
        }

        // Keeps this instance across configuration changes, so the loaded list and the loader job
        // outlive the activity.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this._binding = DvirPointInspectionV2Binding.inflate(inflater, container, false)
        // Shows the search field expanded instead of as an icon.
        _binding!!.dvirAreaSearchBar.isIconified = false
        _binding!!.dvirAreaSearchBar.isFocusableInTouchMode = true
        _binding!!.empty.setText(R.string.loading_dvir_areas)
        _binding!!.btnFinish.setOnClickListener(this)
        // A fresh list is needed because the adapters created below are bound to it.
        combinedDvirAreas = ArrayList()

        if (!isOnMultiPane) {
            _binding!!.inspAreaElapsedTimeLL.visibility = View.VISIBLE
            refreshElapsedTimer(_binding!!.inspAreaElapsedTimeTV)
        }

        // Starts the elapsed-time ticks through handleMessage while the DVIR is uncertified, and
        // otherwise drops any pending ticks.
        if (!dvir.isCertified()) {
            handler?.sendEmptyMessage(0)
        } else {
            handler?.removeCallbacksAndMessages(null)
        }

        if (isOnMultiPane) {
            _binding!!.expandableAreaListView.visibility = View.GONE
            _binding!!.areaListView.visibility = View.VISIBLE
        } else {
            _binding!!.expandableAreaListView.visibility = View.VISIBLE
            _binding!!.areaListView.visibility = View.GONE
        }

        // The list is still empty here, so the loading text is shown until displayDvirAreas
        // replaces it.
        _binding!!.empty.visibility = if (combinedDvirAreas.isEmpty()) View.VISIBLE else View.GONE
        _binding!!.dvirAreaSearchBar.setOnQueryTextListener(
            DvirAreaQueryTextListener(this)
        )

        if (isOnMultiPane) {
            listAdapter = DvirAreaListAdapter(this, requireActivity(), combinedDvirAreas)
            _binding!!.areaListView.adapter = listAdapter
            _binding!!.areaListView.onItemClickListener = this
        } else {
            expandableAdapter = DvirAreaExpandableListAdapter(this, combinedDvirAreas)
            _binding!!.expandableAreaListView.setAdapter(expandableAdapter)
            _binding!!.expandableAreaListView.apply {
                setOnGroupExpandListener(this@DvirAreaListFragment)
                setOnGroupCollapseListener(this@DvirAreaListFragment)
            }
        }
        // Returns early unless the fragment is already resumed, so on first creation the list is
        // filled by onResume or by the loader.
        displayDvirAreas()

        return _binding!!.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restores only when onSaveInstanceState stored a position. Otherwise currentPosition
        // keeps its -1 or retained value.
        if (savedInstanceState != null && savedInstanceState.containsKey("CURRENT_POSITION")) {
            currentPosition = savedInstanceState.getInt("CURRENT_POSITION")
            detailsFirstLoad = savedInstanceState.getBoolean("DETAILS_FIRST_LOAD")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onClick(view: View) {
        if (view.id == R.id.btnFinish) {
            // The finish button clears a non-empty search first. Only a press with no query opens
            // the finish screen.
            if (!TextUtils.isEmpty(_binding!!.dvirAreaSearchBar.query)) {
                _binding!!.dvirAreaSearchBar.setQuery("", false)
            } else {
                // clicked on finish inspection button.
                showFinishFragment()
            }
        }
    }

    /**
     * Each timer message refreshes the elapsed time while uncertified. Once the DVIR is certified,
     * every pending message is removed so the ticks stop.
     */
    override fun handleMessage(msg: Message): Boolean {
        if (!dvir.isCertified()) {
            refreshElapsedTimer(_binding?.inspAreaElapsedTimeTV)
        } else {
            handler?.removeCallbacksAndMessages(null)
        }
        return true
    }

    /**
     * Runs both when the user closes the open group and when onGroupExpand collapses the previous
     * one.
     */
    override fun onGroupCollapse(groupPosition: Int) {
        _binding!!.expandableAreaListView.setItemChecked(groupPosition, false)
        // The user collapsed the current group, so nothing is selected any more.
        if (groupPosition == currentPosition) {
            currentPosition = -1
        } else if (groupPosition != -1) {
            // The collapse came from onGroupExpand, which already moved currentPosition to the new
            // group. Selection is posted so it runs after the list lays out. The binding is read
            // again because the view may be gone by then.
            _binding!!.expandableAreaListView.post {
                // Keep the newly expanded group in view.
                val expandableAreaListView = _binding?.expandableAreaListView ?: return@post
                if (currentPosition != -1) {
                    expandableAreaListView.setSelectedGroup(currentPosition)
                }
            }
        }
        // Drops focus from a point comment field inside the collapsing group before the keyboard
        // is hidden.
        if (requireActivity().currentFocus?.id == R.id.dvirPointCommentEt) {
            requireActivity().currentFocus?.clearFocus()
        }
        this@DvirAreaListFragment.hideKeyboard()
    }

    override fun onGroupExpand(groupPosition: Int) {

        // Expanding the finish row only reports it to the listener and records its position,
        // without collapsing the open group.
        if (expandableAdapter.dvirAreas[groupPosition] == finishArea) {
            triggerDvirAreaListener(currentPosition, groupPosition)
            return
        }

        // Re-expanding the current group is ignored.
        if (groupPosition != currentPosition) {
            _binding!!.expandableAreaListView.setItemChecked(groupPosition, true)

            // currentPosition must change before collapseGroup, because onGroupCollapse compares
            // against it. For example, with group 2 open and group 5 expanded, currentPosition
            // becomes 5, group 2 collapses, and onGroupCollapse(2) posts setSelectedGroup(5).
            val collapseGroup = currentPosition
            currentPosition = groupPosition

            _binding!!.expandableAreaListView.collapseGroup(collapseGroup)
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        reloadSelection()
    }

    override fun onPause() {
        super.onPause()
        // A cancelled load is noticed and restarted by onResume.
        dvirAreaLoaderJob?.cancel()
    }

    override fun onResume() {
        super.onResume()

        // Registers for cache updates on every resume.
        dvirCache.listeners.add(this)

        // Restarts a load that onPause cancelled. A load that finished while the fragment was not
        // resumed was skipped by displayDvirAreas, so it is shown now.
        if (dvirAreaLoaderJob?.isCancelled == true) {
            dvirAreaLoaderJob = lifecycleScope.launch {
                dvirAreas = withContext(dispatcherProvider.io) {
                    dvirAreaLoadBlock()
                }

                if (view != null) displayDvirAreas()
                if (dvirAreas?.isEmpty() == true) {
                    Timber.tag("DvirAreaListFragment").d("Empty DVIR Area list set.")
                }
            }
        } else if (dvirAreaLoaderJob?.isCompleted == true) {
            displayDvirAreas()
        }

        // Moves focus off the search field so it does not grab input on return.
        _binding!!.dvirAreaSearchBar.clearFocus()
        _binding!!.rootView.requestFocus()
    }

    override fun onDvirCacheUpdate() {
        // Ignores updates while no view exists.
        if (_binding != null) {
            updateUI()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Nothing is saved when no area is selected, so onViewCreated then skips restoring.
        if (currentPosition != -1) {
            outState.putInt("CURRENT_POSITION", currentPosition)
            outState.putBoolean("DETAILS_FIRST_LOAD", detailsFirstLoad)
        }
    }

    fun reloadSelection() {
        if (combinedDvirAreas.isNotEmpty()) {
            // The one-time request from the arguments wins over any area selection.
            if (showFinishFragmentAtStart) {
                showFinishFragmentAtStart = false
                showFinishFragment()
            } else {
                if (isOnMultiPane) {
                    // Falls back to the first area when nothing is selected.
                    var areaToBeSelected = 0
                    if (currentPosition != -1) {
                        areaToBeSelected = currentPosition
                    }
                    // Re-checks only when no row is checked or the checked index is past the end.
                    // For example, with 3 areas and row 5 checked, areaToBeSelected is checked
                    // instead.
                    if (_binding!!.areaListView.checkedItemPosition == -1 || combinedDvirAreas.size <= _binding!!.areaListView.checkedItemPosition) {
                        _binding!!.areaListView.setItemChecked(areaToBeSelected, true)
                    }
                    // Reports the checked row unless it already equals currentPosition. With
                    // currentPosition -1 and row 0 checked, area 0 is sent and currentPosition
                    // becomes 0.
                    triggerDvirAreaListener(currentPosition, _binding!!.areaListView.checkedItemPosition)
                } else {
                    // Single pane restores the open group, and onGroupExpand then records it.
                    if (currentPosition != -1) {
                        _binding!!.expandableAreaListView.expandGroup(currentPosition, true)
                    }
                }
            }
        }
    }

    override fun notifyDataSetChanged() {
        // Only the adapter of the current mode was initialised, so the other must not be touched.
        if (isOnMultiPane) {
            listAdapter.notifyDataSetChanged()
        } else {
            expandableAdapter.notifyDataSetChanged()
        }
    }

    fun triggerDvirAreaListener(
        oldGroupPosition: Int,
        newGroupPosition: Int
    ) {
        // Nothing is reported when the selection did not change.
        if (newGroupPosition == oldGroupPosition) {
            return
        }

        // newGroupPosition must be a valid index into combinedDvirAreas.
        val area = combinedDvirAreas[newGroupPosition]

        listener?.onDvirAreaSelected(area)

        currentPosition = newGroupPosition
    }

    fun showFinishFragment() {
        if (isOnMultiPane) {
            // Clears the highlighted area so the finish screen replaces the detail pane with no
            // row checked.
            _binding!!.areaListView.setItemChecked(currentPosition, false)
            currentPosition = -1
            val args = Bundle()
            args.putLong("dvirId", dvirId)
            args.putBoolean("isMultiPane", isOnMultiPane)
            args.putBoolean("isViewMode", isViewMode)
            val dvirPointFinishFragment = DvirPointFinishFragment()
            dvirPointFinishFragment.arguments = args

            // Replaces the detail pane without a back-stack entry.
            parentFragmentManager.commit {
                replace(R.id.insp_item_list, dvirPointFinishFragment)
            }
        } else {
            val args = Bundle()
            args.putLong("dvirId", dvirId)
            args.putBoolean("isMultiPane", isOnMultiPane)
            args.putBoolean("isViewMode", isViewMode)
            val dvirPointFinishFragment = DvirPointFinishFragment()
            dvirPointFinishFragment.arguments = args

            // Replaces this list's own container and adds a back-stack entry, so Back returns to
            // the area list.
            parentFragmentManager.commit {
                replace(R.id.dvirFormAreaListFragment, dvirPointFinishFragment)
                addToBackStack(DvirAreaListFragment::class.java.simpleName)
            }
        }
    }

    fun updateHighlightedArea(area: DvirArea) {

        // Becomes -1 when the area is not in the current list.
        currentPosition = combinedDvirAreas.indexOf(area)

        if (isOnMultiPane) {
            _binding!!.areaListView.setItemChecked(currentPosition, true)
        }
    }

    fun updateUI() {
        _binding!!.empty.setText(R.string.loading_dvir_areas)

        // Reloads with the current filter, replacing the reference to any earlier loader job.
        dvirAreaLoaderJob = lifecycleScope.launch {
            dvirAreas = withContext(dispatcherProvider.io) {
                dvirAreaLoadBlock()
            }

            if (view != null) displayDvirAreas()
            if (dvirAreas?.isEmpty() == true) {
                Timber.tag("DvirAreaListFragment").d("Empty DVIR Area list set.")
            }
        }

        // Refreshes the elapsed time once more while uncertified, and stops the ticks once
        // certified.
        if (!dvir.isCertified()) {
            refreshElapsedTimer(_binding!!.inspAreaElapsedTimeTV)
        } else {
            handler?.removeCallbacksAndMessages(null)
        }

    }

    fun displayDvirAreas() {
        // Nothing is shown unless the fragment is resumed. A load that finishes earlier is shown
        // by onResume.
        if (!isAdded || isRemoving || !isResumed) {
            return
        }

        // Refills in place because both adapters hold this list instance.
        combinedDvirAreas.clear()
        combinedDvirAreas.addAll(dvirAreas.orEmpty())

        if (isOnMultiPane) {
            listAdapter.notifyDataSetChanged()
        } else {
            expandableAdapter.notifyDataSetChanged()
        }

        // Switches the empty view from the loading text to the no-areas text only once a load
        // returned nothing.
        _binding!!.empty.visibility = if (dvirAreas?.isEmpty() == true) {
            _binding!!.empty.setText(R.string.no_dvir_area)
            View.VISIBLE
        } else View.GONE

        // Skips reselection while the summary or finish screen occupies the detail pane, so it is
        // not replaced by an area.
        val currentFragment = parentFragmentManager.findFragmentById(R.id.insp_item_list)
        if (currentFragment is DvirSummaryFragment || currentFragment is DvirPointFinishFragment) return
        reloadSelection()
    }

    /**
     * The areas to show: those with a point matching the search filter (all when none is set),
     * then the finish row.
     */
    fun dvirAreaLoadBlock(): List<DvirArea> {
        // Filtering runs on the IO dispatcher through the loader jobs, and the finish row is kept
        // even when no area matches.
        val filter = dvirCache.dvirPointFilterString
        // Example: with filter "tire", an area whose point is "Front Tire" is kept and an area
        // with only "Lights" is dropped, giving [that area, finishArea].
        val areas = dvirCache.allDvirAreas.filter { area ->
            filter.isEmpty() || area.dvirPoints.any { it.name.contains(filter, ignoreCase = true) }
        }
        return areas + finishArea
    }

    /**
     * Pass all (checked) or clear all the points of the row's form, then refresh the screens that
     * show them.
     */
    fun setAllDvirPointsChecked(holder: DvirAreaHolder, uncheckAllButton: Button, checked: Boolean) {
        // Acts on every point of the row's form, not just this area, and persists each point
        // through dvirUtil.
        dvirCache.getAllDvirPoints(holder.formId).forEach { point ->
            point.value = if (checked) TriStateValue.PASSED else TriStateValue.NEUTRAL
            dvirCache.dvirUtil.updateDvirPoint(point)
        }
        // After pass-all, the clear-all button shows. After clearing, it hides.
        uncheckAllButton.visibility = if (checked) View.VISIBLE else View.GONE
        // Iterates over a copy so a listener that changes the listener list does not disturb the
        // loop. This fragment reloads its own list in response.
        dvirCache.listeners.toList().forEach { it.onDvirCacheUpdate() }
    }

    /**
     * Builds or rebinds the row view for the given DVIR area.
     */
    fun getInspectionAreaView(
        convertView: View?,
        area: DvirArea,
        showFormName: Boolean,
        onSearch: Boolean
    ): View {
        val formatString = getString(R.string.dvir_item_done_format)
        // Reuses a recycled row when given one. Both tags are set so changeBackgroundDvirArea can
        // find the row by area id later.
        val rowView = convertView ?: layoutInflater.inflate(R.layout.insp_areas_list_row, null)
        rowView.setTag(R.id.dvir_inspection_area_id_tag, area.id)

        val holder: DvirAreaHolder
        if (rowView.getTag(R.id.dvir_inspection_area_holder_tag) == null) {
            holder = DvirAreaHolder(rowView)
            rowView.setTag(R.id.dvir_inspection_area_holder_tag, holder)
        } else {
            holder = rowView.getTag(R.id.dvir_inspection_area_holder_tag) as DvirAreaHolder
        }

        val remaining = holder.remaining
        val areaName = holder.areaName
        val formName = holder.formName
        val uncheckallItems = holder.uncheckallItems

        // Prefers the cached copy of the area for the colour, falling back to the passed area when
        // the cache has none.
        val cachedDvirArea = dvirCache.getDvirArea(area.dvirFormId)
        changeBackgroundDvirArea(cachedDvirArea ?: area, holder)

        // Searching suppresses both bulk buttons, as do non-initial review statuses.
        val isInitialInspection = !onSearch && dvir.dvirReviewStatus.isInitialInspection()
        val showCheckAll = acctPropUtils.showInspectionCheckAllButton && isInitialInspection && notViewingCertifiedDvir

        // Clear-all shows only when no points are missed, the inspection is initial and the DVIR
        // being viewed is not certified.
        uncheckallItems.visibility =
            if (dvirCache.missedDvirPoints.isEmpty() && isInitialInspection && notViewingCertifiedDvir) View.VISIBLE else View.GONE

        passAllBtn = holder.checkAllItems
        // Pass-all needs the account setting and is hidden whenever clear-all shows, so at most
        // one of the two appears.
        passAllBtn.visibility = if (showCheckAll && uncheckallItems.visibility == View.GONE) View.VISIBLE else View.GONE

        // Rows without the form name, including the finish row, also lose both bulk buttons.
        if (showFormName && area != finishArea) {
            formName.visibility = View.VISIBLE
            formName.text = dvirCache.dvirForms[area.dvirFormId]?.name
        } else {
            formName.visibility = View.GONE
            passAllBtn.visibility = View.GONE
            uncheckallItems.visibility = View.GONE
        }

        areaName.text = area.name
        holder.formId = area.dvirFormId
        showRemainingText(holder, onSearch, formatString, area)
        remaining.visibility = View.VISIBLE
        holder.horizontalSeparator.visibility = View.VISIBLE

        // Listeners are set again on every bind so they act on this row's holder and formId.
        passAllBtn.setOnClickListener { setAllDvirPointsChecked(holder, uncheckallItems, true) }
        uncheckallItems.setOnClickListener { setAllDvirPointsChecked(holder, uncheckallItems, false) }

        areaName.setTypeface(null, Typeface.BOLD)
        remaining.setTypeface(null, Typeface.BOLD)
        return rowView
    }

    /**
     * Recolours an area only if its row is currently on screen, matching rows by the area id tag.
     */
    fun changeBackgroundDvirArea(dvirArea: DvirArea) {
        var dvirAreaHolder: DvirAreaHolder? = null
        val areaFormId = dvirArea.id
        if (isOnMultiPane) {
            val firstVisiblePosition = _binding!!.areaListView.firstVisiblePosition
            val lastVisiblePosition = _binding!!.areaListView.lastVisiblePosition
            // Counts the visible rows. With first 5 and last 9 this gives 5, and it gives 0 when
            // the range is inverted.
            val listItemsCount = if (lastVisiblePosition >= firstVisiblePosition) {
                lastVisiblePosition - firstVisiblePosition + 1
            } else {
                0
            }
            for (position in 0 until listItemsCount) {
                // getChildAt takes an index among visible children, so index 0 is the first
                // visible row.
                val listItem = _binding!!.areaListView.getChildAt(position)
                if (listItem != null && listItem.getTag(R.id.dvir_inspection_area_id_tag) == areaFormId) {
                    dvirAreaHolder = listItem.getTag(R.id.dvir_inspection_area_holder_tag) as DvirAreaHolder
                    break
                }
            }
        } else {
            val firstVisiblePosition = _binding!!.expandableAreaListView.firstVisiblePosition
            val lastVisiblePosition = _binding!!.expandableAreaListView.lastVisiblePosition
            val listItemsCount = if (lastVisiblePosition >= firstVisiblePosition) {
                lastVisiblePosition - firstVisiblePosition + 1
            } else {
                0
            }
            for (index in 0 until listItemsCount) {
                // Maps each visible flat position back to a packed position and skips child rows.
                val packedPosition = _binding!!.expandableAreaListView.getExpandableListPosition(index + firstVisiblePosition)
                if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    val groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition)
                    val adjustedPacked = ExpandableListView.getPackedPositionForGroup(groupPosition)
                    // Converts the group back to its flat position, then to a child index.
                    // Example: with first visible 5 and group 3 at flat position 7, the offset is
                    // 2.
                    val transformedPackedPosition = _binding!!.expandableAreaListView.getFlatListPosition(adjustedPacked)
                    val offset = transformedPackedPosition - firstVisiblePosition
                    val listItem = _binding!!.expandableAreaListView.getChildAt(offset)
                    if (listItem != null && listItem.getTag(R.id.dvir_inspection_area_id_tag) == areaFormId) {
                        dvirAreaHolder = listItem.getTag(R.id.dvir_inspection_area_holder_tag) as DvirAreaHolder
                        break
                    }
                }
            }
        }

        // An area that is not on screen is left alone and is recoloured when its row is next
        // bound.
        if (dvirAreaHolder != null) {
            changeBackgroundDvirArea(dvirArea, dvirAreaHolder)
        }
    }

    fun changeBackgroundDvirArea(area: DvirArea, holder: DvirAreaHolder) {
        val row = holder.row
        // True when every point is complete.
        var allItemsPositive = false

        val dvirPoints = area.dvirPoints.toList()

        val completeDvirPoints = ArrayList<DvirPoint>()
        for (dvirPoint in dvirPoints) {
            if (!dvirPoint.isIncomplete(appComponent)) {
                completeDvirPoints.add(dvirPoint)
            }
        }

        // An area with no points counts as all complete.
        if (completeDvirPoints.size == dvirPoints.size) {
            allItemsPositive = true
        }

        val defects = ArrayList<DvirPoint>()
        for (dvirPoint in dvirPoints) {
            if (dvirPoint.value === TriStateValue.DEFECTIVE) {
                defects.add(dvirPoint)
            }
        }

        // colorType 0: colorValue is a color; otherwise it is a drawable resource.
        val (colorType: Int, colorValue: Int) = if (allItemsPositive && defects.isEmpty()) {
            // green
            Pair(0, appContext.getColor(R.color.time_remaining_material_green))
        } else if (defects.isNotEmpty()) {
            // With defects present, every review status turns the row green only when all points
            // are complete. Status NONE also requires an uncertified DVIR that is not a copy made
            // for a new defect.
            when (dvir.dvirReviewStatus) {
                DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW,
                DvirReviewStatus.MECHANIC_REVIEW,
                DvirReviewStatus.DRIVER_REVIEW -> {
                    if (allItemsPositive) {
                        // green
                        Pair(0, appContext.getColor(R.color.time_remaining_material_green))
                    } else {
                        Pair(1, R.drawable.dvir_area_stateful_list_item)
                    }
                }
                DvirReviewStatus.NONE -> {
                    // Example: four points all complete and one DEFECTIVE under NONE, uncertified
                    // and not a copy, gives green.
                    if (allItemsPositive && !dvir.isCertified() && !isCopiedDvirForNewDefect) {
                        // green
                        Pair(0, appContext.getColor(R.color.time_remaining_material_green))
                    } else {
                        Pair(1, R.drawable.dvir_area_stateful_list_item)
                    }
                }
            }
        } else {
            // No defects but some points incomplete gives the stateful drawable.
            Pair(1, R.drawable.dvir_area_stateful_list_item)
        }

        if (colorType == 0) {
            row.setBackgroundColor(colorValue)
        } else {
            row.setBackgroundResource(colorValue)
        }

        // Treats the row as searching whenever a filter string is set.
        showRemainingText(holder, !TextUtils.isEmpty(dvirCache.dvirPointFilterString), this.getString(R.string.dvir_item_done_format), area)
    }

    fun showRemainingText(
        holder: DvirAreaHolder,
        onSearch: Boolean,
        formatString: String,
        area: DvirArea
    ) {
        // The total always comes from the passed area, while the done count below may come from
        // its cached copy.
        val dvirPoints = area.dvirPoints
        val totalPoints = dvirPoints.size
        val remaining = holder.remaining

        // Outside search, formats the done count and the total. For example, 3 complete points of
        // 5 passes 3 and 5 to the format.
        val remainingStr = if (!onSearch) {
            val realDvirArea = dvirCache.getDvirArea(area.dvirFormId)
            val dvirArea = (realDvirArea ?: area)

            val completePoints = dvirArea.dvirPoints.filter { !it.isIncomplete(appComponent) }

            String.format(formatString, completePoints.size, totalPoints)
        } else {
            // During search, counts the points whose name contains the filter, ignoring case under
            // the default locale.
            val matchingPoints = dvirPoints.filter { it.name.lowercase(Locale.getDefault()).contains(dvirCache.dvirPointFilterString.lowercase(Locale.getDefault())) }
            String.format(getString(R.string.dvir_search_results), matchingPoints.size)
        }

        remaining.text = remainingStr
    }
}

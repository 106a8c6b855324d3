/*
 * Shows one DVIR's forms, areas and points as an expandable list for editing. Each group row is an
 * area, or a placeholder for a form with no areas, and its children are that area's points. Row
 * buttons open text-input or confirmation dialogs that target this fragment with a request code.
 * onActivityResult then writes the change through DvirUtil, re-saves the DVIR, reloads it into the
 * shared DvirCache and reruns AsyncTaskWorker. The worker flattens the cached forms into
 * combinedDvirAreas, which the adapter reads. currentPosition tracks the single expanded group, is
 * kept in saved state and is re-expanded after each rebuild.
 */
package com.solnonia.vtlib.form.edit

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.TextInputDialog
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidOperationException
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.perform.DvirCache
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.VtFragment

/**
 * The group listeners keep at most one group expanded. The cache listener rebuilds the adapter
 * whenever DvirCache reports an update.
 */
class ManageDvirFragment : VtFragment(), ExpandableListView.OnGroupExpandListener,
    ExpandableListView.OnGroupCollapseListener, DvirCache.DvirCacheListener {
    /**
     * Position in combinedDvirAreas of the one expanded group, or -1 when none is expanded. It is
     * set in onGroupExpand, cleared in onGroupCollapse and restored in onViewCreated.
     */
    private var currentPosition = -1
    /**
     * Read from the "dvirId" argument in onCreate; getLong gives 0 when the key is absent. It is
     * used to reload the DVIR and is passed as an extra by the add-form button.
     */
    var dvirId: Long = 0
    private lateinit var expandableList: ExpandableListView
    private lateinit var expandableAdapter: DvirAreaExpandableListAdapter
    /**
     * The same list object is handed to every adapter. The worker clears and refills it in place,
     * so the current adapter sees new rows after notifyDataSetChanged without being recreated.
     */
    private val combinedDvirAreas = ArrayList<DvirArea>()
    /**
     * The last worker started, kept so that the next run can cancel it.
     */
    private var asyncTaskWorker: AsyncTaskWorker? = null
    private lateinit var dvirCache: DvirCache
    private lateinit var dvirUtil: DvirUtil

    /**
     * An AsyncTask instance can execute only once, so each run needs a new worker. Cancelling the
     * previous one first stops its onPostExecute from running, so an older, slower run cannot
     * overwrite the list built by a newer one.
     */
    private fun executeAsyncTaskWorker() {
        if (asyncTaskWorker != null) (asyncTaskWorker as AsyncTaskWorker).cancel(true)
        asyncTaskWorker = AsyncTaskWorker(this)
        asyncTaskWorker!!.execute()
    }

    /**
     * Uses the platform yes/no strings as button labels and leaves no neutral button. The caller's
     * extras are nested under "extras" so the ids come back with the result. Callers use request
     * codes 4 to 6, and retainInstance keeps the dialog across configuration changes.
     */
    private fun launchDeleteConfirmationDialog(title: String, message: String, requestCode: Int, extras: Bundle?) {
        val buttonText = resources.getString(android.R.string.yes)
        val cancelText = resources.getString(android.R.string.no)
        val b: Bundle = bundleOf(
            "title" to title,
            "message" to message)
        with (b) {
            putString("positiveButtonText", buttonText)
            putString("negativeButtonText", cancelText)
            putString("neutralButtonText", null)
            putBundle("extras", extras)
        }
        val confirmationDialog = ConfirmationDialog()
        confirmationDialog.arguments = b
        confirmationDialog.retainInstance = true
        confirmationDialog.setTargetFragment(this, requestCode)
        confirmationDialog.show(parentFragmentManager, null)
    }

    /**
     * Opens a plain-text input limited to 30 characters and prefilled with value. Callers use
     * request codes 1 to 3 for adds, with an empty or default prefill, and 7 to 9 for renames,
     * with the current name.
     */
    fun launchTextInputDialog(title: String, hint: String, value: String, requestCode: Int, extras: Bundle?) {
        val b: Bundle = bundleOf(
            "title" to title,
            "hint" to hint)
        with (b) {
            putString("text", value)
            putInt("length", 30)
            putInt("inputType", InputType.TYPE_CLASS_TEXT)
            putBundle("extras", extras)
        }
        val dvirFormNameInputDialog = TextInputDialog()
        dvirFormNameInputDialog.arguments = b
        dvirFormNameInputDialog.setTargetFragment(this, requestCode)
        dvirFormNameInputDialog.show(parentFragmentManager, null)
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled dialog, is ignored. Each branch reads
     * the id its launcher put in the extras and does nothing when that id is the default -1. A
     * missing "text" extra throws instead.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        // Request codes: 1-3 add form/area/point, 4-6 delete form/area/point, 7-9 rename form/area/point
        when (requestCode) {
            1 -> {
                val text = data?.getStringExtra("text")
                    ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                val extras = data!!.extras
                val dvirId = extras!!.getLong("dvirId", -1)
                // Adding a form checks only for an empty name, so a whitespace-only name is
                // accepted here. The area branch rejects it with isNotBlank.
                if (!TextUtils.isEmpty(text) && dvirId != -1L) {
                    // The new form is appended to a copy of the cached DVIR's form list and saved
                    // through updateDvir with the whole DVIR, not through a form DAO.
                    val form = DvirForm()
                    form.name = text
                    val dvir = dvirCache.dvir
                    val forms = dvir.dvirForms.toMutableList()
                    forms.add(form)
                    dvir.dvirForms = forms
                    dvirUtil.updateDvir(dvir)
                    refreshDvirSingleton()
                }
            }
            2 -> {
                val text = data?.getStringExtra("text")
                    ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                val args = data!!.extras
                val dvirFormId = args!!.getLong("dvirFormId", -1)
                if (text.isNotBlank() && dvirFormId != -1L) {
                    // The name must be unique within the target form. A match from the DAO shows
                    // an error and leaves the list unchanged.
                    val areaExists = dvirUtil.dvirAreaDao.getByName(dvirFormId, text)
                    if (areaExists != null) {
                        showErrorDialog("Area name already exist in this Form")
                        return
                    }
                    // The index is one past the form's cached area count; a form with 3 areas
                    // gives the new area index 4. Because it relies on the cache, the cache must
                    // be refreshed after every change, which each branch does.
                    val form = dvirCache.dvirForms[dvirFormId]
                    val index = form!!.areas.size + 1
                    val area = DvirArea()
                    area.dvirFormId = dvirFormId
                    area.index = index
                    area.name = text
                    dvirUtil.dvirAreaDao.insert(area)
                    // After the child row is written, the parent DVIR is re-saved, and then the
                    // cache and list are rebuilt.
                    updateDvirRestState()
                    refreshDvirSingleton()
                }
            }
            3 -> {
                val text = data?.getStringExtra("text")
                    ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                val b = data!!.extras
                val dvirAreaId = b!!.getLong("dvirAreaId", -1)
                if (!TextUtils.isEmpty(text) && dvirAreaId != -1L) {
                    // Point names must be unique within their area. The new point gets index
                    // count+1, for example 5 when the area has 4 points, and the TRISTATE type.
                    val pointExists = dvirUtil.dvirPointDao.getByName(dvirAreaId, text)
                    if (pointExists != null) {
                        showErrorDialog("Point name already exist in Area")
                        return
                    }
                    val area = dvirCache.getDvirArea(dvirAreaId)
                    val index = area!!.dvirPoints.size + 1
                    val point = DvirPoint()
                    point.dvirAreaId = dvirAreaId
                    point.index = index
                    point.name = text
                    point.type = DvirPointType.TRISTATE
                    dvirUtil.dvirPointDao.insert(point)
                    updateDvirRestState()
                    refreshDvirSingleton()
                }
            }
            // A form is not removed here. It is marked DELETING and updated. If the form is
            // missing from the cache nothing is written, but the DVIR is still re-saved and
            // refreshed.
            4 -> {
                val dvirFormId = data!!.extras!!.getLong("dvirFormId", -1)
                if (dvirFormId != -1L) {
                    dvirCache.dvirForms[dvirFormId]?.let {
                        it.restState = RestState.DELETING
                        dvirUtil.dvirFormDao.update(it)
                    }
                    updateDvirRestState()
                    refreshDvirSingleton()
                }
            }
            // Areas and points, unlike forms, are deleted by id straight through their DAOs.
            5 -> {
                val dvirAreaId = data!!.extras!!.getLong("dvirAreaId", -1)
                if (dvirAreaId != -1L) {
                    dvirUtil.dvirAreaDao.delete(dvirAreaId)
                    updateDvirRestState()
                    refreshDvirSingleton()
                }
            }
            6 -> {
                val dvirPointId = data!!.extras!!.getLong("dvirPointId", -1)
                if (dvirPointId != -1L) {
                    dvirUtil.dvirPointDao.delete(dvirPointId)
                    updateDvirRestState()
                    refreshDvirSingleton()
                }
            }
            // Renames require both "text" and "old_value" extras and throw without them. An
            // unchanged name skips the write.
            7 -> {
                val newValue = data?.getStringExtra("text")
                    ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                val oldValue = data!!.getStringExtra("old_value")
                    ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                val args = data.extras
                val dvirFormId = args!!.getLong("dvirFormId", -1)
                if (!TextUtils.isEmpty(newValue) && dvirFormId != -1L && oldValue != newValue) {
                    val dvirForm = dvirCache.dvirForms[dvirFormId]
                    if (dvirForm != null) {
                        dvirForm.name = newValue
                        dvirUtil.dvirFormDao.update(dvirForm)
                    }
                    updateDvirRestState()
                    refreshDvirSingleton()
                }
            }
            8 -> {
                val newValue = data?.getStringExtra("text")
                    ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                val oldValue = data!!.getStringExtra("old_value")
                    ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                val args = data.extras
                val dvirAreaId = args!!.getLong("dvirAreaId", -1)
                // The duplicate check uses the area's own dvirFormId, so the same name may exist
                // in other forms. If the area is not cached, nothing is renamed but the refresh
                // still runs.
                if (newValue.isNotBlank() && dvirAreaId != -1L && oldValue != newValue) {
                    val area = dvirCache.getDvirArea(dvirAreaId)
                    if (area != null) {
                        val areaExists = dvirUtil.dvirAreaDao.getByName(area.dvirFormId, newValue)
                        if (areaExists != null) {
                            showErrorDialog("Area name already exist in this Form")
                            return
                        }
                        area.name = newValue
                        dvirUtil.dvirAreaDao.update(area)
                    }
                    updateDvirRestState()
                    refreshDvirSingleton()
                }
            }
            9 -> {
                val newValue = data?.getStringExtra("text")
                    ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                val oldValue = data!!.getStringExtra("old_value")
                    ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                val args = data.extras
                val dvirPointId = args!!.getLong("dvirPointId", -1)
                if (!TextUtils.isEmpty(newValue) && dvirPointId != -1L && oldValue != newValue) {
                    // Points are looked up in the cache's dvirPoints map. Duplicates are checked
                    // within the point's own area.
                    val point = dvirCache.dvirPoints[dvirPointId]
                    if (point != null) {
                        val pointExists = dvirUtil.dvirPointDao.getByName(point.dvirAreaId, newValue)
                        if (pointExists != null) {
                            showErrorDialog("Point name already exist in Area")
                            return
                        }
                        point.name = newValue
                        dvirUtil.dvirPointDao.update(point)
                    }
                    updateDvirRestState()
                    refreshDvirSingleton()
                }
            }
        }
    }

    /**
     * Arguments are mandatory, and a missing bundle throws. The shared cache is built from this
     * fragment's dvirId only when no instance exists yet; otherwise the existing instance is used
     * as it is.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = appComponent
        dvirUtil = app.dvirUtil
        val b = arguments ?: throw Exception("Missing DVIR_ID arg")
        dvirId = b.getLong("dvirId")
        // Create the shared DVIR cache on first use
        if (DvirCache.instance == null) {
            // Fails if the DVIR cannot be loaded, because the cache cannot be built without it.
            val dvir = app.dvirUtil.getDvir(dvirId) ?: throw RuntimeException("DvirCache getInstance")
            DvirCache.instance = DvirCache(dvir, app)
        }
        // Guards against the instance still being null after the step above.
        dvirCache = DvirCache.instance
            ?: throw InvalidOperationException(ErrorCode.InvalidOperation, "DvirCache instance")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.manage_dvir_fragment, container, false)
        expandableList = view.findViewById(R.id.expandableList)
        // The add-form dialog is prefilled from DvirForm.getDefaultName with the next index; with
        // 2 forms the prefill is getDefaultName(3).
        view.findViewById<Button>(R.id.addDvirForm)
            .setOnClickListener {
                dvirCache.dvir.apply {
                    val index = dvirForms.size + 1
                    val name = DvirForm.getDefaultName(index)
                    // Qualified with this@ManageDvirFragment so the fragment's dvirId is used
                    // rather than a member of the DVIR receiver of apply.
                    val extras = Bundle().apply { putLong("dvirId", this@ManageDvirFragment.dvirId) }
                    launchTextInputDialog(
                        "Add DVIR Form",
                        "Enter name here",
                        name,
                        1,
                        extras)
                }
            }
        // Fills the list right after the view is created. The run started in onResume cancels this
        // one if it is still pending.
        executeAsyncTaskWorker()
        return view
    }

    /**
     * Called by DvirCache for its registered listeners. It swaps in a new adapter over the same
     * list.
     */
    override fun onDvirCacheUpdate() { updateUi() }

    /**
     * Only collapsing the tracked group clears currentPosition; collapsing any other group leaves
     * it unchanged.
     */
    override fun onGroupCollapse(groupPosition: Int) { if (groupPosition == currentPosition) currentPosition = -1 }

    /**
     * Expanding a new group collapses the previously tracked one, so only one area is open at a
     * time. Expanding the same group again changes nothing.
     */
    override fun onGroupExpand(groupPosition: Int) {
        if (groupPosition != currentPosition) {
            expandableList.collapseGroup(currentPosition)
            currentPosition = groupPosition
        }
    }

    /**
     * Paired with the registration in onResume, so cache updates reach this fragment only while it
     * is resumed.
     */
    override fun onPause() {
        super.onPause()
        dvirCache.listeners.remove(this)
    }

    /**
     * Registers for cache updates, rebuilds the adapter and recomputes the list, so changes made
     * while paused are shown.
     */
    override fun onResume() {
        super.onResume()
        dvirCache.listeners.add(this)
        updateUi()
        executeAsyncTaskWorker()
    }

    /**
     * The position is stored only when a group is expanded. onViewCreated restores it only when
     * the key is present, so the default -1 otherwise remains.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (currentPosition != -1) outState.putInt("CURRENT_POSITION", currentPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey("CURRENT_POSITION")) currentPosition = savedInstanceState.getInt("CURRENT_POSITION")
    }

    /**
     * Loads the DVIR fresh from DvirUtil and pushes it into the shared cache, which may notify
     * listeners and so call updateUi. It then reruns the worker to rebuild the flat list. If the
     * load returns null, the old cached DVIR is flattened again.
     */
    private fun refreshDvirSingleton() {
        val dvir = dvirUtil.getDvir(dvirId)
        dvir?.let { dvirCache.updateDvirObject(it) }
        executeAsyncTaskWorker()
    }

    /**
     * The class simple name is used as the fragment tag.
     */
    private fun showErrorDialog(error: String) {
        val errorDialog = ErrorDialog()
        errorDialog.arguments = bundleOf("errorMessage" to error)
        errorDialog.show(parentFragmentManager, ManageDvirFragment::class.java.simpleName)
    }

    /**
     * Reloads the DVIR and saves it back unchanged through updateDvir after a child row changes.
     * Nothing happens when the load returns null.
     */
    private fun updateDvirRestState() {
        val dvir = dvirUtil.getDvir(dvirId)
        dvir?.let { dvirUtil.updateDvir(it) }
    }

    /**
     * Each call makes a new adapter, and a new adapter starts with every group collapsed. The
     * worker's onPostExecute re-expands currentPosition after the next run.
     */
    private fun updateUi() {
        expandableAdapter = DvirAreaExpandableListAdapter(this, combinedDvirAreas)
        expandableList.setAdapter(expandableAdapter)
        expandableList.setOnGroupExpandListener(this)
        expandableList.setOnGroupCollapseListener(this)
    }

    // Flattens the areas of all forms; a form without areas gets a placeholder area with id -1
    class AsyncTaskWorker(managerDvirFragment: ManageDvirFragment) : AsyncTask<Void?, Void?, List<DvirArea>>() {
        /**
         * Holds the fragment directly and reads its cache and views from both threads.
         */
        private val fragment: ManageDvirFragment = managerDvirFragment

        /**
         * Runs off the main thread and reads the cached DVIR. For example, form A with areas A1
         * and A2 followed by form B with none gives [A1, A2, placeholder for B].
         */
        override fun doInBackground(vararg params: Void?): List<DvirArea> {
            val areas: MutableList<DvirArea> = ArrayList()
            for (form in fragment.dvirCache.dvir.dvirForms) {
                if (form.areas.isEmpty()) {
                    val emptyArea = DvirArea()
                    // The id -1 and the owning form id mark the placeholder. Its name and points
                    // are whatever a new DvirArea holds.
                    emptyArea.id = -1
                    emptyArea.dvirFormId = form.id
                    areas.add(emptyArea)
                } else {
                    areas.addAll(form.areas)
                }
            }
            return areas
        }

        /**
         * Runs on the main thread. It replaces the list contents in place and notifies the
         * adapter. It re-expands the tracked group only if it is still in range; with 3 groups, a
         * currentPosition of 3 is skipped.
         */
        override fun onPostExecute(result: List<DvirArea>) {
            super.onPostExecute(result)
            val f = fragment
            f.combinedDvirAreas.clear()
            f.combinedDvirAreas.addAll(result)
            f.expandableAdapter.notifyDataSetChanged()
            if (f.currentPosition < f.combinedDvirAreas.size && f.currentPosition != -1) f.expandableList.expandGroup(f.currentPosition, true)
        }
    }

    /**
     * Groups are the flattened areas and children are each area's points. The adapter reads the
     * list it was given on every call, so changes to combinedDvirAreas show after a notify.
     */
    private class DvirAreaExpandableListAdapter(managerDvirFragment: ManageDvirFragment, areas: List<DvirArea>) :
        BaseExpandableListAdapter() {
        private val fragment: ManageDvirFragment = managerDvirFragment
        private val dvirAreas: List<DvirArea> = areas

        override fun getChild(groupPosition: Int, childPosition: Int): Any {
            return dvirAreas[groupPosition].dvirPoints[childPosition]
        }

        override fun getChildId(groupPosition: Int, childPosition: Int): Long {
            return dvirAreas[groupPosition].dvirPoints[childPosition].id
        }

        /**
         * When convertView is given, it is reused along with its holder from the tag. Click
         * listeners are set on every bind, so they capture the point now shown rather than one
         * from an earlier bind.
         */
        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
            val point = dvirAreas[groupPosition].dvirPoints[childPosition]
            val holder: DvirPointViewHolder
            val row = if (convertView == null) {
                // Inflated without a parent, and the holder is stored as the row's tag for later
                // reuse.
                fragment.layoutInflater.inflate(R.layout.manage_divr_point_list_row, null).apply {
                    holder = DvirPointViewHolder()
                    with (holder) {
                        deletePoint = findViewById(R.id.deleteDvirPoint)
                        editPoint = findViewById(R.id.editDvirPoint)
                        pointName = findViewById(R.id.dvirPointName)
                    }
                    tag = holder
                }
            } else{
                holder = convertView.tag as DvirPointViewHolder
                convertView
            }

            with(holder) {
                pointName.text = point.name
                deletePoint.setOnClickListener {
                    val extras = Bundle().apply{ putLong("dvirPointId", point.id) }
                    val message = "Are you sure to delete \"${point.name}\"?"
                    fragment.launchDeleteConfirmationDialog("Delete DVIR Point", message, 6, extras)
                }
                editPoint.setOnClickListener {
                    val extras = Bundle().apply { putLong("dvirPointId", point.id) }
                    val title = "Edit ${point.name}"
                    fragment.launchTextInputDialog(title, "Enter new name here", point.name, 9, extras)
                }
            }
            // Row shading alternates by child position: positions 0 and 2 use grey300 and position
            // 1 uses odd_row.
            row!!.setBackgroundColor(
                if (childPosition % 2 == 0)
                    fragment.appContext.getColor(R.color.grey300)
                else
                    fragment.appContext.getColor(R.color.odd_row)
            )
            return row
        }

        override fun getChildrenCount(groupPosition: Int): Int {
            return dvirAreas[groupPosition].dvirPoints.size
        }

        override fun getGroup(groupPosition: Int): Any {
            return dvirAreas[groupPosition]
        }

        override fun getGroupCount(): Int {
            return dvirAreas.size
        }

        override fun getGroupId(groupPosition: Int): Long {
            return dvirAreas[groupPosition].id
        }

        /**
         * The owning form is looked up in the cache by the area's dvirFormId. For a placeholder
         * group, form.areas is empty, so the area section is hidden and the no-area legend shown
         * instead.
         */
        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
            val area = dvirAreas[groupPosition]
            val form = fragment.dvirCache.dvirForms[area.dvirFormId]
            // The form name is shown only on the first area of each form
            val showFormName = if (groupPosition > 0) {
                area.dvirFormId != dvirAreas[groupPosition - 1].dvirFormId
            } else true

            val root: View
            val holder: DvirAreaViewHolder
            if (convertView == null) {
                val inflater = fragment.layoutInflater
                root = inflater.inflate(R.layout.manage_dvir_area_list_row, null)
                holder = DvirAreaViewHolder()
                with(holder) {
                    addArea = root.findViewById(R.id.addDvirArea)
                    addPoint = root.findViewById(R.id.addDvirPoint)
                    areaName = root.findViewById(R.id.dvirAreaName)
                    deleteArea = root.findViewById(R.id.deleteDvirArea)
                    deleteForm = root.findViewById(R.id.deleteDvirForm)
                    editArea = root.findViewById(R.id.editDvirArea)
                    editForm = root.findViewById(R.id.editDvirForm)
                    formName = root.findViewById(R.id.dvirFormName)
                    dvirAreaWrapper = root.findViewById(R.id.dvirAreaWrapper)
                    formNameWrapper = root.findViewById(R.id.dvirFormNameWrapper)
                    groupIndicator = root.findViewById(R.id.groupIndicator)
                    noDvirPointLegend = root.findViewById(R.id.noDvirPointLegend)
                    noDvirAreaLegend = root.findViewById(R.id.noDvirAreaLegend)
                }
                root.tag = holder
            } else {
                root = convertView
                holder = convertView.tag as DvirAreaViewHolder
            }

            with (holder) {
                // form!! requires the form of every listed area, placeholders included, to be
                // present in dvirCache.dvirForms.
                formName.text = form!!.name
                formNameWrapper.visibility = if (showFormName) View.VISIBLE else View.GONE
                noDvirAreaLegend.visibility = if (form.areas.isEmpty()) View.VISIBLE else View.GONE
                // The plus or minus icon reflects the expanded state passed in by the list view.
                groupIndicator.setImageResource(if (isExpanded) R.drawable.ic_minus_white_24dp else R.drawable.ic_plus_white_24dp)
                areaName.text = area.name
                noDvirPointLegend.visibility = if (area.dvirPoints.isEmpty()) View.VISIBLE else View.GONE
                dvirAreaWrapper.visibility = if (form.areas.isEmpty()) View.GONE else View.VISIBLE
                // All listeners below are reset on each bind and send the current form or area id
                // in the extras that onActivityResult reads for request codes 2 to 8.
                addArea.setOnClickListener {
                    val extras = Bundle().apply { putLong("dvirFormId", form.id) }
                    val title = "Add DVIR Area to ${form.name}"
                    fragment.launchTextInputDialog(title, "Enter name here", "", 2, extras)
                }
                addPoint.setOnClickListener {
                    val extras = Bundle().apply { putLong("dvirAreaId", area.id) }
                    val title = "Add DVIR Point to ${area.name}"
                    fragment.launchTextInputDialog(title, "Enter name here", "", 3, extras)
                }
                deleteArea.setOnClickListener {
                    val extras = Bundle().apply { putLong("dvirAreaId", area.id) }
                    val message = "Are you sure to delete \"${area.name}\"?"
                    fragment.launchDeleteConfirmationDialog("Delete DVIR Area", message, 5, extras)
                }
                deleteForm.setOnClickListener {
                    val extras = Bundle().apply { putLong("dvirFormId", form.id) }
                    val message = "Are you sure to delete \"${form.name}\"?"
                    fragment.launchDeleteConfirmationDialog("Delete DVIR Form", message, 4, extras)
                }
                editArea.setOnClickListener {
                    val extras = Bundle().apply { putLong("dvirAreaId", area.id) }
                    val title = "Edit ${area.name}"
                    fragment.launchTextInputDialog(title, "Enter new name here", area.name, 8, extras)
                }
                editForm.setOnClickListener {
                    val extras = Bundle().apply { putLong("dvirFormId", form.id) }
                    val title = "Edit ${form.name}"
                    fragment.launchTextInputDialog(title, "Enter new name here", form.name, 7, extras)
                }
            }
            return root
        }

        /**
         * Ids are not declared stable; several placeholder groups can share the id -1.
         */
        override fun hasStableIds(): Boolean {
            return false
        }

        /**
         * Point rows cannot be selected; they act only through their edit and delete buttons.
         */
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
            return false
        }
    }

    /**
     * Caches the view lookups of one area row and is stored in the row's tag, so a recycled row
     * skips findViewById.
     */
    private class DvirAreaViewHolder {
        lateinit var addArea: Button
        lateinit var addPoint: Button
        lateinit var areaName: TextView
        lateinit var deleteArea: Button
        lateinit var deleteForm: Button
        lateinit var editArea: Button
        lateinit var editForm: Button
        lateinit var formName: TextView
        lateinit var dvirAreaWrapper: LinearLayout
        lateinit var formNameWrapper: LinearLayout
        lateinit var groupIndicator: ImageView
        lateinit var noDvirPointLegend: TextView
        lateinit var noDvirAreaLegend: TextView
    }

    /**
     * Caches the views of one point row and is stored in the row's tag, just as the area holder
     * is.
     */
    private class DvirPointViewHolder {
        lateinit var deletePoint: Button
        lateinit var editPoint: Button
        lateinit var pointName: TextView
    }
}

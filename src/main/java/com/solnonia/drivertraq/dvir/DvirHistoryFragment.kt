/*
 * Shows a driver's DVIR history as an expandable list, with one group row per inspection form and
 * one child row per inspection point, plus a spinner that narrows the rows to one equipment name.
 * The presenter built in injectComponent fetches the history on menu creation, on refresh, and
 * whenever either observed DAO query emits. It hands the result back through
 * setDvirFormHistoryVMList, which loads the adapter and rebuilds the spinner. In roadside mode,
 * read from the "roadsideList" argument, only recent forms are listed and several menu items are
 * hidden. Tapping a group posts its form as a sticky EventBus event and opens
 * DvirHistoryDetailFragment above the list; the retained instance keeps the cached lists and
 * filter across view recreation.
 */
package com.solnonia.drivertraq.dvir

import com.solnonia.vtlib.util.LocaleLoader
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.solnonia.evvivan.R
import com.solnonia.hosrules.limits.RDriveLimits
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetSyncFactory
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.VtOnItemSelectedListener

import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory


import org.greenrobot.eventbus.EventBus
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

class DvirHistoryFragment : VtFragment(), DvirHistoryContract.View {
    /**
     * Assigned by injectComponent; every retrieval goes through it, so it must be set before
     * onCreateOptionsMenu or onCreateView run.
     */
    internal lateinit var dvirHistoryPresenter: DvirHistoryContract.Presenter

    private lateinit var expandableList: ExpandableListView
    internal lateinit var emptyTextView: TextView
    private lateinit var equipmentNameSpinner: Spinner
    /**
     * Label of the spinner's first item, set in onAttach; filterEquipmentName treats a name equal
     * to it as "show every form".
     */
    private lateinit var allEquipmentFilter: String

    /**
     * Kept from onCreateOptionsMenu so the progress methods can swap the refresh item's action
     * view; while null, those calls do nothing.
     */
    internal var optionsMenu: Menu? = null

    private lateinit var dvirHistoryExpandableAdapter: DvirHistoryExpandableAdapter

    /**
     * Name last picked in the spinner; while null, filterEquipmentName leaves the shown list
     * unchanged.
     */
    private var lastFilteredEquipmentName: String? = null
    /**
     * Full list as delivered by the presenter, before the roadside window is applied; the
     * spinner's equipment names come from this list.
     */
    private var lastDvirFormHistoryVMList: List<DvirFormHistoryViewModel> = arrayListOf()
    /**
     * List the adapter was last loaded with, after the roadside window but before the equipment
     * filter; onCreateView rebuilds the adapter from it.
     */
    private var lastShownDvirFormHistoryVMList: List<DvirFormHistoryViewModel> = arrayListOf()
    private var isRoadSideInspection: Boolean = false

    /**
     * Groups are forms and children are each form's DvirPoints; dvirFormHistoryVMList is what the
     * list shows, and every getter reads from it.
     */
    class DvirHistoryExpandableAdapter(
        private val fragment: DvirHistoryFragment,
        context: Context,
        var dvirFormHistoryVMList: List<DvirFormHistoryViewModel>,
    ) : BaseExpandableListAdapter() {
        /**
         * Unfiltered source for the equipment filter; filtering always starts from this list,
         * never from the shown one, so choosing T2 after T1 still finds T2's forms.
         */
        var dvirFormHistoryVMFilterList: List<DvirFormHistoryViewModel> = dvirFormHistoryVMList
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Filter the adapter to show only the list for a certain equipment with selected name.
         */
        fun filterEquipmentName(equipmentName: String?) {

            // A null or empty name keeps the current rows and skips the notify; onCreateView hits
            // this case on first creation, before any filter is chosen.
            if (TextUtils.isEmpty(equipmentName)) {
                return
            }

            // Example: a source of [T1, T2, T1] filtered by T1 shows two forms, and the
            // all-equipment label restores all three.
            dvirFormHistoryVMList = if (fragment.allEquipmentFilter == equipmentName) {
                dvirFormHistoryVMFilterList
            } else {
                dvirFormHistoryVMFilterList.filter { equipmentName == it.equipmentName }
            }

            notifyDataSetChanged()
        }

        /**
         *  Quick model class for view caching.
         */
        class Holder {
            lateinit var inspectionTypeTv: TextView
            lateinit var equipmentNameTv: TextView
            lateinit var inspectorTv: TextView
            lateinit var dateInspectedTv: TextView
            lateinit var groupIndicator: ImageView
        }

        class ChildHolder {
            lateinit var dvirPointNameTv: TextView
            lateinit var repairStatusTv: TextView
            lateinit var repairCommentTv: TextView
            lateinit var childHeaderLL: LinearLayout
        }

        override fun getGroup(groupPosition: Int): Any = dvirFormHistoryVMList[groupPosition]

        override fun getGroupCount(): Int =
            dvirFormHistoryVMList.size

        override fun getChildrenCount(groupPosition: Int): Int =
            dvirFormHistoryVMList[groupPosition].dvirPoints.size

        override fun getChild(
            groupPosition: Int,
            childPosition: Int,
        ): DvirPoint =
            dvirFormHistoryVMList[groupPosition].dvirPoints[childPosition]

        override fun getGroupId(groupPosition: Int): Long = dvirFormHistoryVMList[groupPosition].dvirFormServerId

        /**
         * A point without a server id reports 0, so several children can share that id; ids are
         * not declared stable.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int): Long =
            getChild(groupPosition, childPosition).serverId ?: 0

        override fun hasStableIds(): Boolean = false

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup,
        ): View {
            var view: View
            var viewHolder: Holder

            // Holder pattern: the row views are looked up once and cached in the tag, so recycled
            // rows skip findViewById.
            if (convertView == null) {
                view = inflater.inflate(R.layout.list_row_dvir_history, parent, false)
                viewHolder = Holder().apply {
                    equipmentNameTv = view.findViewById(R.id.equipmentNameTv)
                    inspectionTypeTv = view.findViewById(R.id.inspectionTypeTv)
                    inspectorTv = view.findViewById(R.id.inspectorTv)
                    dateInspectedTv = view.findViewById(R.id.dateInspectedTv)
                    groupIndicator = view.findViewById(R.id.groupIndicator)
                }
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as Holder
            }
            // A form with any inspection points gets the red background; a form with none gets
            // green.
            if (getChildrenCount(groupPosition) > 0) {
                view.setBackgroundResource(R.drawable.list_view_red)
            } else {
                view.setBackgroundResource(R.color.time_remaining_material_green)
            }
            val dvirFormHistoryVM = dvirFormHistoryVMList[groupPosition]
            val listSize = getChildrenCount(groupPosition)
            viewHolder.groupIndicator.apply {
                setImageResource(
                    if (isExpanded) R.drawable.ic_minus_grey600_18dp else R.drawable.ic_plus_grey600_18dp,
                )
                // INVISIBLE keeps the indicator's space in rows that have nothing to expand.
                visibility = if (listSize > 0) View.VISIBLE else View.INVISIBLE
                // The toggle uses the isExpanded value captured when this row was bound.
                setOnClickListener {
                    if (isExpanded) {
                        fragment.expandableList.collapseGroup(groupPosition)
                    } else {
                        fragment.expandableList.expandGroup(groupPosition)
                    }
                }
            }
            viewHolder.equipmentNameTv.text = dvirFormHistoryVM.equipmentName
            viewHolder.inspectionTypeTv.text = dvirFormHistoryVM.inspectionType
            viewHolder.inspectorTv.text = dvirFormHistoryVM.inspector
            // Throws if LocaleLoader has no instance yet; the date pattern is fixed, and only the
            // formatting locale follows the user's language.
            val localeLoader = LocaleLoader.instance
                ?: throw IllegalStateException("LocaleLoader should be initialized first")
            val locale = localeLoader.languageProvider.language.locale
            viewHolder.dateInspectedTv.text =
                DateTimeUtil.format(
                    "MM/dd/yyyy",
                    dvirFormHistoryVM.dateInspected,
                    locale,
                )
            view.setOnClickListener {
                // Removing and then re-posting makes this form the sticky event that the detail
                // screen opened next can read.
                EventBus.getDefault().removeStickyEvent(dvirFormHistoryVM)
                EventBus.getDefault().postSticky(dvirFormHistoryVM)
                fragment.syncNavigatorWithFragmentAbove(DvirHistoryDetailFragment::class.java)
            }

            return view
        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup,
        ): View {
            var view: View
            var viewHolder: ChildHolder

            if (convertView == null) {
                view = inflater.inflate(R.layout.list_row_dvir_history_child, parent, false)
                viewHolder = ChildHolder().apply {
                    childHeaderLL = view.findViewById(R.id.childHeaderLL)
                    dvirPointNameTv = view.findViewById(R.id.dvirPointNameTv)
                    repairStatusTv = view.findViewById(R.id.repairStatusTv)
                    repairCommentTv = view.findViewById(R.id.repairCommentTv)
                }
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ChildHolder
            }

            // The repair status label is null when the point has no repairedStatus, which leaves
            // the text empty.
            val dvirPoint = getChild(groupPosition, childPosition)
            val repairStatus = dvirPoint.repairedStatus?.getLabel(fragment.appContext)

            // Only the first child shows the header, so each expanded group has a single header
            // above its points.
            viewHolder.childHeaderLL.visibility = if (childPosition == 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            viewHolder.dvirPointNameTv.text = dvirPoint.name
            viewHolder.repairStatusTv.text = repairStatus
            // The mechanic comment takes precedence; repairComment shows only when the mechanic
            // comment is null.
            viewHolder.repairCommentTv.text = dvirPoint.mechanicComment ?: dvirPoint.repairComment

            // Stripes alternate, starting with the even background on the first point.
            if (childPosition % 2 == 0) {
                view.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                view.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return view
        }

        /**
         * Child rows do not take clicks; only group rows open the detail screen.
         */
        override fun isChildSelectable(
            groupPosition: Int,
            childPosition: Int,
        ): Boolean = false
    }

    /**
     * Builds the presenter through the generated factory, passing this fragment as its view inside
     * a provider, then casts the result to DvirHistoryPresenter.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        val applicationComponentImpl =
            (applicationComponent as DaggerApplicationComponent.ApplicationComponentImpl).applicationComponentImpl
        dvirHistoryPresenter = DoubleCheck.provider(
            DataModule_ProvideAssetSyncFactory(
                DoubleCheck.provider(InstanceFactory.create(this)),
                applicationComponentImpl.providesDvirFormHistoryApiRequestProvider,
                applicationComponentImpl.providesAccountPropertyUtilProvider,
                applicationComponentImpl.providesEquipmentUtilProvider,
                applicationComponentImpl.providesNetworkUtilsProvider,
                applicationComponentImpl.providesUserUtilsProvider,
                applicationComponentImpl.provideCoroutineDispatcherProvider,
                applicationComponentImpl.provideApplicationCoroutineScopeProvider,
                2,
            ),
        ).get() as DvirHistoryPresenter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must be set before onCreateView, which both filters the adapter and fills the spinner
        // using this label.
        allEquipmentFilter = appContext.getString(R.string.all_equipment)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle throws here, while a bundle without the key yields false and
        // the normal list.
        isRoadSideInspection = arguments?.getBoolean("roadsideList")!!
        // A retained instance keeps the last lists and lastFilteredEquipmentName when
        // the view is recreated, and onCreateView rebuilds the adapter from them.
        setRetainInstance(true)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu
        // Applies the roadside hiding at once, since the menu items are looked up by id.
        onPrepareOptionsMenu(menu)
        // Menu creation triggers a retrieval; the presenter answers through the progress methods
        // and setDvirFormHistoryVMList.
        dvirHistoryPresenter.retrieveDvirFormHistory(
            requireContext(),
            userSession,
            RDateTime.now(),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_dvir_history, container, false)

        emptyTextView = rootView.findViewById(android.R.id.empty)
        expandableList = rootView.findViewById(R.id.list)

        expandableList.dividerHeight = 2
        expandableList.setGroupIndicator(null)
        expandableList.setEmptyView(emptyTextView)

        // Rebuilt from the retained list and filter, so a recreated view shows the same rows
        // before any new result arrives.
        dvirHistoryExpandableAdapter = DvirHistoryExpandableAdapter(this, requireContext(), lastShownDvirFormHistoryVMList)
        dvirHistoryExpandableAdapter.filterEquipmentName(lastFilteredEquipmentName)

        expandableList.setAdapter(dvirHistoryExpandableAdapter)

        savedInstanceState?.let {
            // Restores the scroll position and expanded groups saved by onSaveInstanceState under
            // the same key.
            expandableList.onRestoreInstanceState(it.getParcelable("LIST_VIEW_INSTANCE_STATE"))
        }

        equipmentNameSpinner = rootView.findViewById(R.id.equipmentNameSpinner)
        updateEquipmentNameSpinner()

        // Observers are bound to viewLifecycleOwner; because the instance is retained, this ends
        // them with each view, so recreated views do not stack duplicates. Any emission refetches
        // the history.
        appComponent
            .getDriverDailyDao()
            .getDriverDailiesWithRelations(userSession.userPrefs.userServerId)
            .observe(viewLifecycleOwner, {
                dvirHistoryPresenter.retrieveDvirFormHistory(requireContext(), userSession, RDateTime.now())
            })

        appComponent.getDvirFormDao().getAllDvirFormsLiveDataQuery()
            .observe(viewLifecycleOwner, {
                dvirHistoryPresenter.retrieveDvirFormHistory(requireContext(), userSession, RDateTime.now())
            })

        return rootView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_refresh -> {
                dvirHistoryPresenter.retrieveDvirFormHistory(requireContext(), userSession, RDateTime.now())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()

        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        appContext.unregisterReceiver(connectivityBroadcastReceiver)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (isRoadSideInspection) {
            // In roadside mode these items are hidden; the last two are looked up with ?. because
            // the menu may not contain them.
            menu.findItem(R.id.menu_logout).isVisible = false
            menu.findItem(R.id.vbus_connection_indicator).isVisible = false
            menu.findItem(R.id.vbusDisconnectedNotificationBar)?.isVisible = false
            menu.findItem(R.id.notificationMessagePCYMTV)?.isVisible = false
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Only senders holding the app's broadcast permission reach the receiver;
        // RECEIVER_EXPORTED lets senders outside the app deliver.
        ContextCompat.registerReceiver(
            appContext,
            connectivityBroadcastReceiver,
            intentFilter,
            appContext.getString(R.string.app_broadcast_permission),
            null,
            ContextCompat.RECEIVER_EXPORTED,
        )
    }

    // save the state of the list view
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onCreateView, which reads this key.
        outState.putParcelable("LIST_VIEW_INSTANCE_STATE", expandableList.onSaveInstanceState())
    }

    /**
     * This is a broadcast receiver triggered when the device's connectivity state changes. If a loss of connectivity occurs error is displayed.
     */
    private val connectivityBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only a loss is reported, and regaining a connection does not refetch. The message
            // goes to the empty view, so it is visible only while the list has no rows.
            if (!appComponent.getNetworkUtils().isNetworkAvailable) {
                showErrorMessage(getString(R.string.connection_error_retrieve_dvir))
            }
        }
    }

    override fun setDvirFormHistoryVMList(dvirFormHistoryVMList: List<DvirFormHistoryViewModel>) {
        // The spinner is built from this unfiltered list, so in roadside mode it can offer names
        // whose forms are all outside the window.
        lastDvirFormHistoryVMList = dvirFormHistoryVMList

        if (isRoadSideInspection) {
            // Roadside inspections only list DVIRs inspected within the cycle days plus one day
            val now = RDateTime.now()
            val cargo = userPrefs.cargo
            val cycle = userPrefs.cycle
            // Example: with cycleDays of 7 the window is 8 days, so a form inspected 7.5 days ago
            // stays and one from 9 days ago is dropped.
            val cycleDays = RDriveLimits.getDriveLimits(cargo, cycle).cycleDays.inner + 1

            val filteredList = dvirFormHistoryVMList.filter { it.dateInspected > now.minusDays(cycleDays) }
            // Both lists get the windowed result, so the equipment filter can never bring back
            // forms outside the window.
            dvirHistoryExpandableAdapter.dvirFormHistoryVMList = filteredList
            dvirHistoryExpandableAdapter.dvirFormHistoryVMFilterList = filteredList
        } else {
            dvirHistoryExpandableAdapter.dvirFormHistoryVMList = dvirFormHistoryVMList
            // Assigning the shown list resets any equipment filter on the adapter until
            // filterEquipmentName runs again.
            dvirHistoryExpandableAdapter.dvirFormHistoryVMFilterList = dvirFormHistoryVMList
        }
        lastShownDvirFormHistoryVMList = dvirHistoryExpandableAdapter.dvirFormHistoryVMFilterList

        // update the spinner
        updateEquipmentNameSpinner()

        // Update the on screen list if filter is for all equipment
        if (allEquipmentFilter == lastFilteredEquipmentName) {
            // For a single-equipment filter, no notify happens here; the refresh comes from the
            // spinner listener rerunning filterEquipmentName.
            dvirHistoryExpandableAdapter.notifyDataSetChanged()
        }
    }

    override fun showErrorMessage(message: String?) {
        // A null or empty message leaves the current text of the empty view.
        if (!TextUtils.isEmpty(message)) {
            emptyTextView.text = message
        }
    }

    override fun startProgressSpinner() {
        // The empty view doubles as a status line, showing this progress text while the request is
        // running.
        emptyTextView.setText(R.string.dvir_history_retrieve_progress_message)
        optionsMenu?.findItem(R.id.menu_refresh)?.setActionView(R.layout.actionbar_indeterminate_progress)
    }

    /**
     * If progress is currently being displayed stop it.
     */
    override fun stopProgressSpinner() {
        // Resets the status line to the empty-list text; it is shown only when no rows are loaded.
        emptyTextView.setText(R.string.dvir_history_empty_list)

        val refreshItem = optionsMenu?.findItem(R.id.menu_refresh)
        // A null action view restores the normal refresh icon.
        refreshItem?.setActionView(null)
    }

    /**
     * Update the equipmentname spinner.
     */
    private fun updateEquipmentNameSpinner() {
        // Runs from onCreateView and from presenter callbacks; with no activity, requireContext
        // would throw, so the rebuild is skipped.
        if (activity == null) return

        // Example: forms for T1, T2 and T1 give [all-equipment label, T1, T2], with the label
        // always at position 0.
        val equipmentNameList = lastDvirFormHistoryVMList
            .asSequence()
            .map { it.equipmentName }
            .distinct()
            .toMutableList().apply {
                add(0, allEquipmentFilter)
            }

        val arrayAdapter = ArrayAdapter(
            requireContext(),
            R.layout.lesspadding_spinner_item,
            equipmentNameList,
        )
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        equipmentNameSpinner.adapter = arrayAdapter
        // The listener captures this exact list, so spinner positions map to the same names used
        // to build the adapter.
        equipmentNameSpinner.onItemSelectedListener = object : VtOnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                lastFilteredEquipmentName = equipmentNameList[position]
                dvirHistoryExpandableAdapter.filterEquipmentName(lastFilteredEquipmentName)
            }
        }

        // Reselects the previous filter by name, since positions change whenever the list of names
        // changes.
        val position = equipmentNameList.indexOf(lastFilteredEquipmentName)
        equipmentNameSpinner.setSelection(position, true)
    }

    /**
     * Shows a new [fragmentClass] above this list in the same container; back returns to the list.
     * Inside a nav host (the roadside inspection) its navigator goes to the graph's destination of
     * that class, as the navigator refuses fragments it did not add.
     */
    fun syncNavigatorWithFragmentAbove(fragmentClass: Class<out Fragment>) {
        // Only a NavHostFragment parent provides a navController; otherwise this is null and the
        // manual transaction below runs.
        val navController = (parentFragment as? NavHostFragment)?.navController
        // Searches the graph's top-level destinations for a fragment destination of the same
        // class; a match navigates there and returns early.
        navController?.graph?.firstOrNull { (it as? FragmentNavigator.Destination)?.className == fragmentClass.name }
            ?.let { return navController.navigate(it.id) }
        // Created through the fragment factory with no arguments; the detail screen gets its data
        // from the sticky EventBus event.
        val fragment = parentFragmentManager.fragmentFactory
            .instantiate(requireActivity().classLoader, fragmentClass.name)
        parentFragmentManager.commit {
            // id is the container this fragment sits in, so the new fragment takes the list's
            // place, and the back-stack entry brings the list back on back.
            replace(id, fragment)
            addToBackStack(fragmentClass.simpleName)
        }
    }
}

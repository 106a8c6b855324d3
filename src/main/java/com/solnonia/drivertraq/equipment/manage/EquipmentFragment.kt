/*
 * Shows the equipment list with a search box and an add button, and keeps its state in
 * EquipmentPresenter: the loaded assets, the search key, the load subscription and the LiveData
 * observer. Data reaches the presenter in two ways: a one-off background load in onStart, and a
 * LiveData observer that is attached in onResume and removed in onPause. Both store the list in
 * the presenter and call applySearchKeyFilter, which fills the adapter and switches between the
 * loading and empty views. Typing refilters the same list. A successful result with request code 0
 * carries a deleted asset, and the asset is unselected or detached before it is deleted.
 */
package com.solnonia.drivertraq.equipment.manage

import com.solnonia.vtlib.util.DriverDailyUtil
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.equipment.addoredit.AddOrEditEquipmentDialog
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCredentialValidatorFactory
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtListFragment
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.VtTextWatcher

import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import kotlinx.coroutines.launch

import timber.log.Timber

class EquipmentFragment : VtListFragment(), EquipmentContract.View, VtOnClickListener, VtTextWatcher {
    lateinit var equipmentPresenter: EquipmentPresenter
    lateinit var loadingEquipment: LinearLayout
    lateinit var emptyView: TextView
    private lateinit var view: LinearLayout
    var equipmentBaseAdapter: EquipmentBaseAdapter? = null
    /**
     * The add dialog is given this code together with this fragment as its target;
     * onActivityResult handles only code 0.
     */
    val REQUEST_CODE_NEW_EQUIPMENT: Int = 1
    /**
     * Intent extra key from which onActivityResult reads the deleted Asset.
     */
    val ARG_EQUIPMENT: String = "equipment"

    /**
     * Each edit replaces the whole search key and refilters the list that is already loaded,
     * without reloading it.
     */
    override fun afterTextChanged(s: Editable) {
        equipmentPresenter.searchKey = s.toString()
        equipmentPresenter.applySearchKeyFilter()
    }

    /**
     * Builds the presenter by hand from the application component's providers, with this fragment
     * as its view; the first cast needs the concrete generated component, and the factory's result
     * is cast to EquipmentPresenter.
     */
    override fun injectComponent(appComponent: ApplicationComponent) {
        val applicationComponentImpl =
            (appComponent as DaggerApplicationComponent.ApplicationComponentImpl).applicationComponentImpl
        // DoubleCheck wraps the provider so that it hands out one cached instance.
        val fragmentProvider = DoubleCheck.provider(InstanceFactory.create(this))
        equipmentPresenter = DoubleCheck.provider(
            AppModule_ProvidesCredentialValidatorFactory(
                fragmentProvider,
                applicationComponentImpl.providesApplicationStateProvider,
                applicationComponentImpl.providesEquipmentUtilProvider,
                applicationComponentImpl.provideSchedulerProvider,
                applicationComponentImpl.providesSyncHelperProvider,
                4
            )
        ).get() as EquipmentPresenter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Resizes the window around the soft keyboard and asks for the keyboard to be shown, which
        // suits the search box.
        requireActivity().window?.run {
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only code 0 is acted on, and only when the result is RESULT_OK.
            0 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val now = RDateTime.now()
                    val applicationState = appComponent.applicationState
                    val driverDaily = userSession.driverDailyCache.getDaily(now)

                    // The cast is to a non-null Asset, so it throws if data is null or has no such
                    // extra.
                    val asset = data?.getSerializableExtra(ARG_EQUIPMENT) as Asset
                    Timber.tag(TAG).d("Deleted an equipment. Type: ${asset.assetType}, Name: ${asset.name}")

                    //if it is the "Selected" Vehicle, set the selected vehicle to "NONE"
                    if(asset.assetType == AssetType.Vehicle) {
                        val selectedVehicleId = applicationState.selectedVehicleId
                        val assetId = asset.id

                        // Only when the deleted vehicle is the selected one: vbus listeners get a
                        // null vehicle, the selection moves to the NONE placeholder, and the
                        // device prefs record for this user that no vehicle is chosen.
                        if(selectedVehicleId != null && selectedVehicleId == assetId) {
                            appComponent.vbusEvents.publishVbusChangedEvent(null)
                            applicationState.applySelectedVehicle(EquipmentUtil.DUMMY_VEHICLE_NONE.id)
                            appComponent.devicePrefs.setVehicleNoneSelected(
                                userServerId,
                                true
                            )
                        }
                    }

                    //if the asset is "Attached" trailer, remove it as "Attached" trailer
                    if (asset.assetType == AssetType.Trailer) {
                        // Trailers are handled only if today's daily lists them as attached; a
                        // trailer that is not attached skips straight to deletion.
                        if (driverDaily.trailersAttached.any { it.id == asset.id }) {
                            val vbusData = vbusChangedEvents.value!!.vbusData
                            // Works on a mutable copy because the daily's list is replaced as a
                            // whole further down.
                            val trailersAttached = driverDaily.trailersAttached.toMutableList()
                            if (trailersAttached.removeAll { it.id == asset.id }) {
                                // Persists the ids of the trailers that stay attached, for example
                                // [7, 9] after trailer 5 is removed from [5, 7, 9].
                                userPrefs.attachedTrailerIds = (
                                    trailersAttached.map { it.id }
                                )

                                // Records the equipment history again for each trailer that is
                                // still attached.
                                for (trailer in trailersAttached) {
                                    DriverDailyUtil.setEquipmentHistoryForDaily(
                                        trailer,
                                        driverDaily
                                    )
                                }

                                driverDaily.trailersAttached = trailersAttached
                                val detachedTrailers = listOf(asset)
                                if (detachedTrailers.isNotEmpty()) {
                                    // Runs in applicationScope, so the detach can finish after
                                    // this fragment is gone; when vbus data is null, both removals
                                    // are skipped.
                                    applicationScope.launch {
                                        vbusData?.let {
                                            // The trailer is detached on the primary and the co-driver log.
                                            appComponent.equipmentUtil.removeUnAttachedAssets(
                                                userSession, applicationState.backgroundSession,
                                                UserUtils.DriverRole.PRIMARY, detachedTrailers, it
                                            )
                                            appComponent.equipmentUtil.removeUnAttachedAssets(
                                                userSession, applicationState.backgroundSession,
                                                UserUtils.DriverRole.CODRIVER, detachedTrailers, it
                                            )
                                        }
                                    }
                                }
                                // These two updates run after the daily's trailer list has been
                                // replaced, so the co-driver data and the saved daily both see the
                                // reduced list.
                                appComponent.equipmentUtil.updateCoDriverVehiclesAndTrailers(
                                    userSession
                                )
                                appComponent.driverDailyUtil.updateDaily(driverDaily, userSession)
                            }
                        }
                    }
                    // The asset is deleted for every type, after any unselect or detach above.
                    equipmentPresenter.equipmentUtil.deleteEquipment(asset)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeping the instance across configuration changes keeps the adapter field, which is why
        // the adapter is created only when it is null.
        retainInstance = true
        view = inflater.inflate(R.layout.fragment_equipment, container, false) as LinearLayout


        emptyView = view.findViewById(android.R.id.empty) as TextView
        loadingEquipment = view.findViewById(R.id.loadingEquipment) as LinearLayout

        if (equipmentBaseAdapter == null) {
            equipmentBaseAdapter = EquipmentBaseAdapter(
                requireContext(),
                userServerId,
                appComponent.userUtils,
                ArrayList()
            )
        }
        // The adapter is re-attached to every new view and given this fragment as its click
        // listener.
        listAdapter = equipmentBaseAdapter
        equipmentBaseAdapter?.listener = this

        val addNewEquipmentBtn = view.findViewById(R.id.addNewEquipmentBtn) as Button

        // Holding either permission, vehicle or trailer, is enough to enable the add button.
        if (appComponent.userUtils.hasAnyPermission(
                userServerId,
                UserPermission.PERM_ADD_VEHICLE,
                UserPermission.PERM_ADD_TRAILER
            )
        ) {
            addNewEquipmentBtn.setOnClickListener(this)
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            addNewEquipmentBtn.visibility = View.INVISIBLE
        }

        val searchEditText = view.findViewById(R.id.searchEquipmentET) as EditText
        searchEditText.addTextChangedListener(this)

        return view
    }

    /**
     * Disposing the load and clearing the field means that a later onStart starts a fresh load.
     */
    override fun onDestroy() {
        super.onDestroy()
        val presenter = equipmentPresenter
        presenter.disposableEquipmentSubscriber?.dispose()
        presenter.disposableEquipmentSubscriber = null
    }

    /**
     * Removes the insets listener that onViewCreated put on the activity's content view, so the
     * listener does not outlive this view.
     */
    override fun onDestroyView() {
        activity?.findViewById<View>(android.R.id.content)?.let {
            ViewCompat.setOnApplyWindowInsetsListener(it, null)
        }
        super.onDestroyView()
    }

    /**
     * The observer was added with observeForever, which is not tied to the lifecycle, so it must
     * be removed here to match onResume.
     */
    override fun onPause() {
        super.onPause()
        val presenter = equipmentPresenter
        presenter.modelObserver?.let { observer ->
            presenter.liveData?.removeObserver(observer)
        }
        presenter.modelObserver = null
        // Each pause asks for an incremental asset sync for the current user session.
        equipmentPresenter.syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    override fun onResume() {
        super.onResume()
        val presenter = equipmentPresenter
        // Every resume builds a new LiveData for the session's visibility sets and a new observer;
        // onPause removes exactly this pair.
        val liveData = presenter.equipmentUtil.getEquipmentsLiveDataWithVisibilitySet(
            presenter.foregroundUserSession!!.visibilitySetIds
        )
        presenter.liveData = liveData
        // Each update replaces the whole list in the presenter and reapplies the current search
        // key.
        val observer = Observer<List<Asset>> {
            presenter.currentEquipments = it
            presenter.applySearchKeyFilter()
        }
        presenter.modelObserver = observer
        liveData.observeForever(observer)
    }

    override fun onStart() {
        super.onStart()
        val presenter = equipmentPresenter
        // A load that is still running is left alone
        val subscriber = presenter.disposableEquipmentSubscriber
        // A load that is neither null nor disposed is still running, so the loading view and the
        // subscription are kept as they are.
        if (subscriber != null && !subscriber.isDisposed) {
            return
        }

        // Shows the loading view and hides the empty view until applySearchKeyFilter gets a list.
        val equipmentView = presenter.equipmentView as EquipmentFragment
        equipmentView.loadingEquipment.visibility = View.VISIBLE
        equipmentView.emptyView.visibility = View.GONE

        // Reads the equipment on the io scheduler and hands the list to the main thread, where it
        // is stored and filtered the same way as LiveData updates.
        presenter.disposableEquipmentSubscriber = Observable.fromCallable {
            presenter.equipmentUtil.getEquipmentsWithVisibilitySet(
                presenter.foregroundUserSession!!.visibilitySetIds
            )
        }
            .subscribeOn(presenter.schedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                presenter.currentEquipments = it
                presenter.applySearchKeyFilter()
            }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun onViewCreated(v: View, savedState: Bundle?) {
        super.onViewCreated(v, savedState)

        // Only on API levels above Q are insets applied, so the root gets no padding from this
        // listener on Q and earlier.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // 1. Get a reference to our activity's content view so we can apply insets to all of it
            val baseLayout = requireActivity().findViewById<View>(android.R.id.content)

            //2. Register a listener for window inset changes
            // Using ViewCompat.setOnApplyWindowInsetsListener() will ensure devices with the display cutout
            // associated with our content view will have all of the fully drawn window
            // inset types applied.
            ViewCompat.setOnApplyWindowInsetsListener(baseLayout) { _: View, windowInsets: WindowInsetsCompat ->
                //3. In our callback, pass the insets on to a robust implementation
                // The insets are only relevant as padding for our content view, so we pass
                // the inset padding to a method for this Fragment
                applyInsets(
                    windowInsets.systemWindowInsetLeft.toFloat(),
                    windowInsets.systemWindowInsetTop.toFloat(),
                    windowInsets.systemWindowInsetRight.toFloat(),
                    windowInsets.systemWindowInsetBottom.toFloat()
                )

                //4. Return the WindowInsets from the listener on your content view so they can
                // continue to be dispatched as normal
                windowInsets
            }

            //5. Request some insets
            // The insets will be available to any view in our content view's view tree.
            ViewCompat.requestApplyInsets(baseLayout)
        }
    }

    /**
     * Pads the fragment's root by the window insets, so the list and buttons stay clear of the
     * system bars and display cutout.
     */
    private fun applyInsets(left: Float, top: Float, right: Float, bottom: Float) {
        // Pads the fragment's root LinearLayout, not the activity's content view that the listener
        // is registered on.
        view.setPadding(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
    }

    override fun onVtButtonClick(v: View) {
        (equipmentPresenter.equipmentView as EquipmentFragment).let {
            // The tag lookup stops a second dialog from opening while one is already showing, for
            // example after a quick double tap.
            if (it.parentFragmentManager.findFragmentByTag("AddOrEditEquipmentDialog") == null) {
                val args = Bundle()
                args.putSerializable("changeType", AddOrEditEquipmentDialog.ChangeType.CREATE_NEW_EQUIPMENT)
                args.putLong("equipmentId", -1L)
                val dialog = AddOrEditEquipmentDialog()
                dialog.arguments = args
                dialog.retainInstance = true
                // Registers this fragment as the dialog's target with REQUEST_CODE_NEW_EQUIPMENT,
                // so the dialog's result is sent back to onActivityResult.
                dialog.setTargetFragment(it, it.REQUEST_CODE_NEW_EQUIPMENT)
                dialog.show(it.parentFragmentManager, "AddOrEditEquipmentDialog")
            }
        }
    }
}

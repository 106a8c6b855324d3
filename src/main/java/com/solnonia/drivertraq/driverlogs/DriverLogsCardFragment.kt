/*
 * Builds a RecyclerView of log cards backed by dailyModels, plus a header TextView, and refreshes
 * both through loadDailies each time the fragment resumes. The list given to DriverLogAdapter is
 * refilled in place rather than replaced, and the adapter is told to redraw after each refill.
 * onDestroyView disposes the adapter and drops the view references, so a later updateCounterHeader
 * finds no header and changes nothing.
 */
package com.solnonia.drivertraq.driverlogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtFragment
import javax.inject.Inject

/**
 * The logs drawer: one card per day of the current cycle, newest first, each opening the day's
 * log, recap, forms and DVIRs through [DriverLogAdapter]. The header counts the days still to
 * certify.
 */
class DriverLogsCardFragment : VtFragment() {

    /**
     * These fields are set by applicationComponent.inject in injectComponent and stay unset until
     * then.
     */
    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    @Inject
    lateinit var driverDailyUtil: DriverDailyUtil

    @Inject
    lateinit var dvirUtil: DvirUtil

    @Inject
    lateinit var equipmentUtil: EquipmentUtil

    @Inject
    lateinit var userUtils: UserUtils

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var adapter: DriverLogAdapter? = null
    private var counterHeader: TextView? = null
    private val dailyModels = ArrayList<DriverLogAdapter.DriverLogViewModel>()

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_driver_logs_card, container, false)
        counterHeader = view.findViewById(R.id.driverLogsCounterTV)
        val recyclerView = view.findViewById<RecyclerView>(R.id.driverLogsRV)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Without a selected vehicle, the cards fall back to ELD regulation mode.
        val regulationMode = appState.selectedVehicle?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD
        // The adapter's boolean argument is true for drivers and mechanics alike.
        @Suppress("UNCHECKED_CAST")
        val logAdapter = DriverLogAdapter(
            dailyModels,
            requireActivity(),
            parentFragmentManager,
            userSession,
            devicePrefs,
            dvirUtil,
            equipmentUtil,
            userSession.isDriver || userSession.isMechanic,
            regulationMode,
            vbusChangedEvents
        )
        // The fragment itself receives the adapter's callbacks.
        logAdapter.listener = this
        adapter = logAdapter
        recyclerView.adapter = logAdapter
        return view
    }

    override fun onResume() {
        super.onResume()
        loadDailies()
    }

    /** Reloads the cycle's dailies from the session cache and redraws the cards. */
    fun loadDailies() {
        // The models keep the order in which DriverDailyUtil returns the cycle's dailies for the
        // user's country.
        val dailies = DriverDailyUtil.getDailiesInCycle(userSession, rHosAlg, userPrefs.country, 0)
        dailyModels.clear()
        dailies.mapTo(dailyModels) { DriverLogAdapter.DriverLogViewModel(it) }
        adapter?.notifyDataSetChanged()
        // Recounted after every reload so the header matches the freshly loaded days.
        updateCounterHeader()
    }

    /** Shows how many of the listed days are not certified yet. */
    fun updateCounterHeader() {
        // For example, seven listed days with two certified give a count of five.
        val uncertified = dailyModels.count { !it.driverDaily.certified }
        counterHeader?.text = getString(R.string.driver_logs_uncertified_count, uncertified)
    }

    override fun onDestroyView() {
        // Disposed before super.onDestroyView while the views still exist; onCreateView builds a
        // new adapter if the view is created again.
        adapter?.disposeAdapter()
        adapter = null
        counterHeader = null
        super.onDestroyView()
    }
}

/*
 * Shows a dialog that lists a vehicle's malfunction or diagnostic events for the current user,
 * read live from the Room DAO. The arguments set by newInstance are read in onCreate. After that,
 * onCreateDialog picks one of three DAO queries by type and observes it. Each emission replaces
 * the adapter's list and calls updateUI, which can close the dialog by itself when the list is
 * empty and the dialog was not explicitly requested. The fragment is retained across configuration
 * changes, so the observed LiveData is tracked in order to drop old observers when the dialog is
 * rebuilt.
 */
package com.solnonia.vtlib.compliance_tests

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hosrules.model.DiagMissing
import com.solnonia.hosrules.model.DiagSync
import com.solnonia.hosrules.model.Diagnostic
import com.solnonia.hosrules.model.MalDiag
import com.solnonia.hosrules.model.Malfunction
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.room.dao.EldMalfunctionDao
import com.solnonia.vtlib.util.DateTimeUtil
import dagger.android.support.AndroidSupportInjection
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.hos.util.description
import com.solnonia.hos.util.getDescription

class MalfunctionListDialog : VtDialogFragment() {

    private lateinit var empty: TextView
    lateinit var eldMalfunctionDao: EldMalfunctionDao
    lateinit var eventFactory: EventFactory
    /**
     * These defaults only hold until onCreate overwrites them from the arguments bundle.
     */
    var malfunctionDiagType = MalfunctionDiagType.ALL
    var isRequestedIntent: Boolean = false
    lateinit var adapter: MfAdapter
    /**
     * Holds whichever query is currently observed, so a rebuilt dialog can detach the previous one
     * before observing again.
     */
    private var observedLiveData: LiveData<*>? = null
    var vehicleAssetId: Long = 0L


    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, as AndroidSupportInjection expects for support
        // fragments.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // The DAO comes from the generated Dagger component implementation, which is reached
        // through a cast rather than through field injection.
        eldMalfunctionDao = (appComponent as DaggerApplicationComponent.ApplicationComponentImpl).eldMalfunctionDao
        // The fragment instance, with its fields and observedLiveData, survives configuration
        // changes, so onCreateDialog may run again on the same object.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments ?: throw IllegalArgumentException("Arguments are required.")
        // A missing type falls back to ALL, but a string that names no constant makes valueOf
        // throw IllegalArgumentException.
        malfunctionDiagType = MalfunctionDiagType.valueOf(args.getString("data_type") ?: "ALL")
        // If the key is absent, getLong returns 0.
        vehicleAssetId = args.getLong("asset_id")
        isRequestedIntent = args.getBoolean("is_request")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_malfunction_clear_list, null)
        adapter = MfAdapter(requireContext())

        empty = view.findViewById(android.R.id.empty)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Without this step, a retained instance would stack a second observer on the old query
        // each time the dialog is recreated, and the adapter would be updated twice.
        observedLiveData?.removeObservers(this)
        when (malfunctionDiagType) {
            MalfunctionDiagType.DIAGNOSTICS -> {
                eldMalfunctionDao.getDiagnosticsLiveData(vehicleAssetId, userServerId).also { observedLiveData = it }.observe(this) {
                    adapter.malfunctions = it; adapter.notifyDataSetChanged()
                    updateUI()
                }
            }
            MalfunctionDiagType.MALFUNCTIONS -> {
                eldMalfunctionDao.getMalfunctionsLiveData(vehicleAssetId, userServerId).also { observedLiveData = it }.observe(this) {
                    adapter.malfunctions = it; adapter.notifyDataSetChanged()
                    updateUI()
                }
            }
            else -> {
                eldMalfunctionDao.getDataDiagnosticsLiveData(vehicleAssetId, userServerId).also { observedLiveData = it }.observe(this) {
                    adapter.malfunctions = it; adapter.notifyDataSetChanged()
                    updateUI()
                }
            }
        }

        val codeCol = view.findViewById<TextView>(R.id.codeColumn)
        val timeCol = view.findViewById<TextView>(R.id.timeColumn)
        val dateCol = view.findViewById<TextView>(R.id.dateColumn)
        val descCol = view.findViewById<TextView>(R.id.descColumn)

        codeCol.text = appContext.getString(R.string.code)
        timeCol.text = appContext.getString(R.string.time)
        dateCol.text = appContext.getString(R.string.date)
        descCol.text = appContext.getString(R.string.description)

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppTheme_Dialog_Large))

        val malfunctionListTitle = view.findViewById<TextView>(R.id.malfunctionListTitle)
        // Only MALFUNCTIONS gets the malfunctions title; DIAGNOSTICS, ALL and NONE all show the
        // data diagnostics string.
        val titleId = if (malfunctionDiagType == MalfunctionDiagType.MALFUNCTIONS) R.string.malfunctions else R.string.data_diagnostics

        malfunctionListTitle.text = appContext.getString(titleId)

        builder.setNegativeButton(android.R.string.cancel, null)

        builder.setView(view)

        return builder.create()
    }

    override fun onDestroyView() {
        // Clearing the dismiss message keeps the retained fragment's dialog from being dismissed,
        // and from triggering onDismiss, when only its view is torn down for a configuration
        // change.
        if (retainInstance) dialog?.setDismissMessage(null)
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal is reported to the listener, including those started by updateUI.
        dialogClosedListener?.onFinish(this, null)
        // requireArguments cannot fail here because onCreate already rejected a fragment without
        // arguments.
        if (requireArguments().getBoolean("close_activity", false)) activity?.finish()
    }

    fun updateUI() {
        // The empty label is visible exactly when the list has no rows.
        empty.visibility = if (adapter.malfunctions.isNotEmpty()) View.GONE else View.VISIBLE
        // An explicitly requested dialog stays open with the empty label; any other dialog closes
        // itself as soon as a query emits an empty list.
        if (adapter.malfunctions.size < 1 && !isRequestedIntent) {
            // when launching intent when there are no malfunctions to clear, make sure notification is dismissed and close dialog
            val mNotificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.cancel(13385)
            dialogClosedListener?.onFinish(this, null)
            dialog?.dismiss()
        }
    }

    /**
     * The adapter is an inner class so that it can reach the outer fragment's appComponent when it
     * formats dates.
     */
    inner class MfAdapter(val context: Context) : RecyclerView.Adapter<MfAdapter.MfViewHolder>() {
        var malfunctions = listOf<EldMalfunction>()
        private val inflater = LayoutInflater.from(context)

        override fun getItemCount(): Int = malfunctions.size

        override fun onBindViewHolder(holder: MfViewHolder, position: Int) {

            val description = holder.description
            val code = holder.code
            malfunctions[position].let {
                when {
                    // Only Malfunction and Diagnostic event types change the text color.
                    it.eventType is Malfunction -> {
                        code.setTextColor(context.getColor(R.color.text_color_mal))
                        description.setTextColor(context.getColor(R.color.text_color_mal))
                    }
                    it.eventType is Diagnostic -> {
                        code.setTextColor(context.getColor(R.color.text_color_diag))
                        description.setTextColor(context.getColor(R.color.text_color_diag))
                    }
                }

                description.text = when (it.eventType) {
                    // DiagSync and DiagMissing build their text from the row's own stored
                    // description; every other type uses its fixed string resource.
                    DiagSync, DiagMissing -> it.eventType.getDescription(context, it.description)
                    else -> context.getString(it.eventType.description)
                }
                // Every listed event type must be a MalDiag, or else this cast throws
                // ClassCastException.
                code.text = (it.eventType as MalDiag).malDiagCode.toString()

                // The date uses the app's chosen language locale rather than the system locale.
                holder.date.text = DateTimeUtil.formatDayOfWeekMmDdYy(
                    it.beginTimestamp.toRLocalDate(),
                    (appComponent as DaggerApplicationComponent.ApplicationComponentImpl).devicePrefs.getAppLanguage().locale
                )
                // The time switches between 24-hour and 12-hour format according to the device
                // setting.
                holder.time.text = DateTimeUtil.formatHhMmSs(it.beginTimestamp, DateFormat.is24HourFormat(context))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): MfViewHolder {
            val view = inflater.inflate(R.layout.list_row_malfunction_clear_list, parent, false)
            return MfViewHolder(view)
        }

        inner class MfViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val date: TextView = view.findViewById(R.id.mf_date)
            val time: TextView = view.findViewById(R.id.mf_time)
            val code: TextView = view.findViewById(R.id.mf_code)
            val description: TextView = view.findViewById(R.id.mf_description)
        }

    }


    companion object {
        /**
         * The dialog for a vehicle's open events of the given kind. isRequested keeps it open
         * while the list is empty; closeActivity finishes the host activity when it closes.
         */
        fun newInstance(
            vehicleAssetId: Long,
            isRequested: Boolean = true,
            type: MalfunctionDiagType = MalfunctionDiagType.ALL,
            closeActivity: Boolean = false
        ): MalfunctionListDialog = MalfunctionListDialog().apply {
            // These keys must match the ones read in onCreate and onDismiss.
            arguments = Bundle().apply {
                putLong("asset_id", vehicleAssetId)
                putBoolean("is_request", isRequested)
                putString("data_type", type.name)
                putBoolean("close_activity", closeActivity)
            }
        }

        /**
         * DIAGNOSTICS and MALFUNCTIONS select their own DAO queries, while ALL and NONE share the
         * data-diagnostics query.
         */
        enum class MalfunctionDiagType {
            ALL,
            DIAGNOSTICS,
            MALFUNCTIONS,
            NONE
        }
    }
}

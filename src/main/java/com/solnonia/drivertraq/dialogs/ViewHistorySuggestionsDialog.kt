/*
 * Shows the driver's pending log edit requests that came from unidentified driving, plus the
 * unidentified driving records for the selected vehicle, and lets the driver accept, reject or
 * review each one. updateListViewAdapter rebuilds the rows whenever the change requests in the
 * database change. It also pairs each driving record with the next on-duty record for the same
 * vehicle, so accepting or rejecting a driving row can carry that on-duty record's id along with
 * it. Row buttons open AcceptHistoryDialog, ConfirmUncertifyDialog or a reassignment confirmation.
 * When no rows remain, the dialog reports to dialogClosedListener and dismisses itself.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import com.solnonia.hos.util.label
import com.solnonia.hos.util.getActiveParentHistory
import com.solnonia.hosrules.time.innerInstant
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.format.DateFormat
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RecordOrigin
import com.solnonia.hos.model.impl.isDriver
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DrivingReassignmentApiRequest
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.events.EldEventActions.DrivingReassignmentJsonSpecificData
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.formatTime
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import timber.log.Timber
import java.util.ArrayList
import java.util.HashMap

class ViewHistorySuggestionsDialog : VtDialogFragment(), MessageDialog.MessageDialogListener {

    /**
     * Called from onDismiss; the Boolean is true when the list still had rows at dismissal.
     */
    var onDismissListener: ((dialogInterface: DialogInterface, success: Boolean) -> Unit)? = null
    /**
     * Created in onCreateDialog with an empty list and the restored selection;
     * updateListViewAdapter refills it.
     */
    lateinit var historySuggestionsAdapter: HistorySuggestionsAdapter
    lateinit var devicePrefs: VtDevicePreferences
    lateinit var driverHistoryDao: DriverHistoryDao
    /**
     * Maps each listed driving record (compared by equals/hashCode) to its paired on-duty record,
     * or to null when there is none or that on-duty record is already paired with an earlier
     * driving record. A new map replaces it on every updateListViewAdapter call.
     */
    lateinit var unidentifiedDrivingToOndutyMap: HashMap<DriverHistory, DriverHistory?>

    /**
     * Both dependencies are read here so they are ready before onCreateDialog runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        devicePrefs = appComponent.devicePrefs
        driverHistoryDao = appComponent.driverHistoryDao
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_view_history_suggestions, null)

        // Falls back to -1 (no selection) on a fresh open or when nothing was saved.
        val initListViewLastSelectedPosition = savedInstanceState?.getInt(ARG_LAST_SELECTED_POSITION, -1) ?: -1

        historySuggestionsAdapter = HistorySuggestionsAdapter(
            requireContext(),
            ArrayList(),
            initListViewLastSelectedPosition,
            dialogActivityLayoutInflater
        )

        val listView = view.findViewById<ListView>(android.R.id.list)

        listView.adapter = historySuggestionsAdapter
        listView.emptyView = view.findViewById(android.R.id.empty)

        // Row taps only record the selection; the row's own buttons do the actual work.
        listView.setOnItemClickListener { _, _, position, _ ->
            historySuggestionsAdapter.selectedPosition = position
        }

        // Runs once here to fill the list; the observer below runs it again on each database
        // change. It can dismiss the dialog before it is first shown if there is nothing to show.
        updateListViewAdapter()

        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AppTheme_Dialog_Large
            )
        )

        builder.setView(view)
        builder.setNegativeButton(appContext.getString(R.string.cancel), null)

        // The observer is tied to this fragment's lifecycle, so updates stop once the fragment is
        // destroyed.
        driverHistoryDao.getChangeRequestsLiveData().observe(this) {
            updateListViewAdapter()
        }

        return builder.create()
    }

    /**
     * Stores the selected row so onCreateDialog can restore it after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(ARG_LAST_SELECTED_POSITION, historySuggestionsAdapter.selectedPosition)
        super.onSaveInstanceState(outState)
    }

    /**
     * Accepts the row held in selectedPosition, so a row must have been selected first.
     */
    override fun onDialogButtonClick(dialog: DialogFragment) {
        val sel = historySuggestionsAdapter.getItem(historySuggestionsAdapter.selectedPosition)!!
        showAcceptHistoryDialog(AcceptHistoryDialog.ChangeType.ACCEPT, sel, "EditSuggestionAccept")
    }

    override fun onMessageDialogDismiss(dialog: MessageDialog) {
        // NOOP
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Success means at least one suggestion was still pending when the dialog closed.
        onDismissListener?.invoke(dialog, !historySuggestionsAdapter.isEmpty)
    }

    // Opens the accept/reject dialog for an edit, passing the matching on-duty UVA event if there is one
    private fun showAcceptHistoryDialog(changeType: AcceptHistoryDialog.ChangeType, history: DriverHistory, tag: String) {
        val historyId = history.id
        var onDutyId: Long? = null
        // The map lookup depends on `history` being the same record that updateListViewAdapter
        // stored as a key, which holds for rows taken from the adapter.
        val ondutyEvent = unidentifiedDrivingToOndutyMap[history]
        if (ondutyEvent != null) {
            onDutyId = ondutyEvent.id
        }
        val args = Bundle()
        args.putString("changeType", changeType.name)
        args.putLong("historyId", historyId)
        // The on-duty id is added only when a pairing exists, so the receiving dialog must treat
        // the key as optional.
        if (onDutyId != null) {
            args.putLong("correspondingOnDutyUvaId", onDutyId)
        }
        val acceptHistoryDialog = AcceptHistoryDialog()
        acceptHistoryDialog.arguments = args
        // Not cancelable, so the user has to choose an action in AcceptHistoryDialog to close it.
        acceptHistoryDialog.isCancelable = false
        acceptHistoryDialog.show(parentFragmentManager, tag)
    }

    /**
     * Rebuilds the list from two sources: the driver's own change requests, then unidentified
     * records for the selected vehicle inside the log window. It refills
     * unidentifiedDrivingToOndutyMap along the way and closes the dialog if nothing is left to
     * show.
     */
    fun updateListViewAdapter() {
        val ddm = userSession.driverDailyCache
        val daily = ddm.getDaily(RDateTime.now())

        val logDaysCount = DriverDailyUtil.calcLogDays(daily, userPrefs.country, 0)
        // The window starts at the beginning of the day that is logDaysCount-1 days before today.
        // For example, 8 log days means today's start minus 7 days, which covers 8 calendar days
        // including today.
        val startTime = daily.toStartOfDay().minusDays(logDaysCount - 1)

        val selfUserServerId = userServerId
        val editedUvaHistory = driverHistoryDao.getChangeRequests(selfUserServerId)

        // Keeps only requests that came from unidentified driving and whose username is non-null
        // and does not contain the marker domain. A null username fails the `== false` test and is
        // dropped. Sorting by event time lets getNextOnDuty scan forward in time.
        val sortedEditedUvaHistory =
            editedUvaHistory.filter {
                it.recordOrigin == RecordOrigin.FromUnidentifiedDriver &&
                    it.username?.contains("unidentifieddriver.com") == false
            }.sortedWith { first, second -> first.eventTime.compareTo(second.eventTime) }

        val onlyActiveEditedDriving = sortedEditedUvaHistory.filter { it.eventType == Driving }
        unidentifiedDrivingToOndutyMap = HashMap()
        // Pairs each driving record with the first later on-duty record for the same vehicle.
        // Example: in sorted [D1, D2, OD] on one vehicle, D1 gets OD and D2 gets null, because OD
        // is already a value in the map.
        onlyActiveEditedDriving.forEach {
            val correspondingOnDutyEvent = getNextOnDuty(sortedEditedUvaHistory, it)
            if (unidentifiedDrivingToOndutyMap.containsValue(correspondingOnDutyEvent)) {
                unidentifiedDrivingToOndutyMap[it] = null
            } else {
                unidentifiedDrivingToOndutyMap[it] = correspondingOnDutyEvent
            }
        }

        historySuggestionsAdapter.clear()

        // Uses the unsorted, unfiltered request list and leaves out only on-duty records that are
        // paired with a driving record. Those records are handled through their driving row
        // instead of appearing as rows of their own.
        val appliedRequests = editedUvaHistory.filterNot {
            unidentifiedDrivingToOndutyMap.containsValue(it)
        }
        historySuggestionsAdapter.addAll(appliedRequests)

        val vehicleId = appState.selectedVehicleId

        // Unidentified records can only be loaded for a selected vehicle; without one, only the
        // change requests are listed.
        if (vehicleId != null) {
            // -1 is used when no unidentified driver session exists.
            val unidentifiedDriverUserServerId = appState.unidentifiedDriverSession?.userPrefs?.userServerId ?: -1L

            val unidentifiedRecords = driverHistoryDao.getUnidentifiedDriverRecords(
                vehicleId,
                unidentifiedDriverUserServerId,
                userPrefs.userServerId.toString(),
                startTime.innerInstant.toEpochMilliseconds()
            ).sortedWith { first, second ->
                first.eventTime.compareTo(second.eventTime)
            }

            // Only the driving records from this source become rows. Their on-duty records are
            // used for pairing and are never listed. The map is shared with the first pass, so an
            // on-duty record paired there maps to null here.
            val onlyActiveDriving = unidentifiedRecords.filter { it.eventType == Driving }
            onlyActiveDriving.forEach {
                val correspondingOnDutyEvent = getNextOnDuty(unidentifiedRecords, it)
                if (unidentifiedDrivingToOndutyMap.containsValue(correspondingOnDutyEvent)) {
                    unidentifiedDrivingToOndutyMap[it] = null
                } else {
                    unidentifiedDrivingToOndutyMap[it] = correspondingOnDutyEvent
                }
            }
            // This list is already sorted by time because it was filtered from a sorted list; the
            // second sort does not change the order.
            val uvaHistory = onlyActiveDriving.sortedWith { first, second ->
                first.eventTime.compareTo(second.eventTime)
            }
            historySuggestionsAdapter.addAll(uvaHistory)
        }

        // An empty list sends a zero edit count back to the listener and closes the dialog. This
        // can happen after the last suggestion is accepted or rejected and the observer fires
        // again.
        if (historySuggestionsAdapter.isEmpty) {
            val resultBundle = Bundle().apply {
                putInt(
                    "HOS_EXTRA_PE_PRIMARY_DRIVER_EDITS",
                    0
                )
            }

            dialogClosedListener?.onFinish(this, resultBundle)
            dismiss()
        } else {
            historySuggestionsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows one row per DriverHistory. selectedPosition is changed by row taps and button clicks,
     * and is saved in onSaveInstanceState.
     */
    inner class HistorySuggestionsAdapter(
        context: Context,
        objects: ArrayList<DriverHistory>,
        var selectedPosition: Int,
        val inflater: LayoutInflater
    ) : ArrayAdapter<DriverHistory>(context, 0, objects) {

        /**
         * Uses the record's database id as the row id; the item at that position must exist.
         */
        override fun getItemId(position: Int): Long {
            return getItem(position)!!.id
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val rowView = convertView ?: inflater.inflate(R.layout.dialog_view_history_suggestions_list_row, parent, false)

            // Follows the view-holder pattern: a recycled row keeps its Holder in the tag, so
            // findViewById runs only for newly inflated rows.
            val holder = rowView.tag as Holder? ?: Holder().apply {
                tvDate = rowView.findViewById(R.id.listViewDateTV)
                tvEventType = rowView.findViewById(R.id.listViewEventTypeTV)
                tvFrom = rowView.findViewById(R.id.listViewFromTV)
                tvRowNum = rowView.findViewById(R.id.listViewRowNumTV)
                tvStartTime = rowView.findViewById(R.id.listViewStartTimeTV)
                acceptBtn = rowView.findViewById(R.id.listViewAcceptBtn)
                rejectBtn = rowView.findViewById(R.id.listViewRejectBtn)
                viewBtn = rowView.findViewById(R.id.listViewBtn)
            }

            val tvFrom = holder.tvFrom
            val viewButton = holder.viewBtn
            val rejectButton = holder.rejectBtn
            val acceptButton = holder.acceptBtn

            rowView.tag = holder

            val history = getItem(position)!!

            val is24HrFmt = DateFormat.is24HourFormat(appContext)

            val eventTypeString = appContext.getString(history.eventType.label)

            holder.tvDate.text = DateTimeUtil.formatMonthDayYear(
                (history.eventTime as KotlinxDateTime).toRLocalDate(),
                devicePrefs.getAppLanguage().locale
            )

            holder.tvEventType.text = eventTypeString
            holder.tvStartTime.text = history.eventTime.formatTime(is24HrFmt,
                userPrefs.isDisplayTimeWithSeconds)
            holder.tvRowNum.text = (position + 1).toString()

            // PE from UnIdentified Driver
            val unidentifiedDriverUserServerId =
                appState.unidentifiedDriverSession?.userPrefs?.userServerId

            // A changeRequestedBy value of zero or less is treated as "no requester" and passed to
            // the user lookup as null.
            val changeRequestUserServerId = if (history.changeRequestedBy > 0) {
                history.changeRequestedBy
            } else null

            val requester = appComponent.userUtils.getUserByServerId(changeRequestUserServerId)

            // Checks in this order: a record owned by the unidentified driver session shows
            // "unidentified". Otherwise, a driver origin or a requester who is a driver shows
            // "co-driver". Anything else shows "personnel". The checks further down can overwrite
            // this label.
            val from = when {
                history.userServerId == unidentifiedDriverUserServerId -> appContext.getString(R.string.unidentified)
                history.recordOrigin.isDriver() || requester?.isDriver == true -> appContext.getString(R.string.co_driver)
                else -> appContext.getString(R.string.personnel)
            }
            tvFrom.text = from

            // Listeners are set again on every bind because recycled rows would otherwise keep the
            // position and record of an earlier row.
            viewButton.setOnClickListener {
                selectedPosition = position
                // If the extra JSON is blank or cannot be parsed, specificData is null, and the
                // co-driver path below then does nothing.
                val specificData = if (history.eventTypeSpecificData.isNotBlank()) {
                    try {
                        GsonBuilder().create().fromJson(history.eventTypeSpecificData, DrivingReassignmentJsonSpecificData::class.java)
                    } catch (ex: JsonSyntaxException) {
                        Timber.tag(TAG)
                        Timber.e(ex, "Unknown error has occurred deserializing pending edit request with eventTypeSpecificData")
                        FirebaseCrashlytics.getInstance().recordException(
                            VtReportErrorException(
                                "$TAG: Unknown error has occurred deserializing pending edit request with eventTypeSpecificData",
                                ex
                            )
                        )
                        null
                    }
                } else null

                // A null username makes `== true` false, so such records always take the co-driver
                // path.
                if (history.userServerId == userServerId && history.username?.contains("unidentifieddriver.com") == true) {
                    showConfirmReassignToUva(history)
                } else {
                    showConfirmReassignToCoDriver(
                        history,
                        specificData?.reassignmentToDriverName,
                        specificData?.reassignmentToDriverId
                    )
                }
            }

            acceptButton.setOnClickListener {
                selectedPosition = position
                // Finds the log day that contains the event and its start and end instants. A
                // missing start or end instant falls back to the current time.
                val eventDaily = userSession.driverDailyCache.getDaily(history.eventTime)
                val dayStart = eventDaily.toStartOfDay()
                val dayEnd = eventDaily.toEndOfDay()
                val dayStartInstant = dayStart.innerInstant ?: Clock.System.now()
                val dayEndInstant = dayEnd.innerInstant ?: Clock.System.now()

                val todayDaily = userSession.driverDailyCache.getDaily(RDateTime.now())
                val logDaysCount = DriverDailyUtil.calcLogDays(todayDaily, userSession.userPrefs.country, 0)
                val logStartTime = todayDaily.toStartOfDay().minusDays(logDaysCount - 1)

                // This is true only when the event falls inside the log window and its instant
                // lies outside its own day's bounds. Events older than the window count as inside
                // their day, so the certified check below still applies to them.
                val outsideEventDay = history.eventTime >= logStartTime && run {
                    val eventInstant = (history.eventTime as KotlinxDateTime).innerInstant!!
                    eventInstant < dayStartInstant || eventInstant > dayEndInstant
                }

                // A certified day has to be uncertified before the edit is accepted
                if (!outsideEventDay && eventDaily.certified) {
                    val extras = Bundle()
                    extras.putString(
                        "message_success",
                        appContext.getString(R.string.uncertify_old_log_success_message)
                    )
                    val date = (history.eventTime as KotlinxDateTime).toRLocalDate()
                    val args = Bundle()
                    args.putString("date", date.inner.toString())
                    args.putBundle("extras", extras)
                    val confirmUncertifyDialog = ConfirmUncertifyDialog()
                    confirmUncertifyDialog.arguments = args
                    confirmUncertifyDialog.show(childFragmentManager, "ConfirmUncertifyDialog")
                    return@setOnClickListener
                }

                showAcceptHistoryDialog(AcceptHistoryDialog.ChangeType.ACCEPT, history, "EditSuggestionAccept")
            }

            rejectButton.setOnClickListener {
                selectedPosition = position
                showAcceptHistoryDialog(AcceptHistoryDialog.ChangeType.REJECT, history, "EditSuggestionReject")
            }

            // Visibility is reset to the default on every bind because a recycled row may still
            // carry hidden buttons from another record.
            acceptButton.visibility = View.VISIBLE
            rejectButton.visibility = View.VISIBLE
            viewButton.visibility = View.GONE

            if (history.eventTypeSpecificData.isNotBlank()) {
                try {
                    val json = GsonBuilder().create().fromJson(history.eventTypeSpecificData, DrivingReassignmentJsonSpecificData::class.java)

                    // A transaction UUID that differs from the row's own uuid hides accept and
                    // reject and leaves the view button hidden too, so the row cannot be acted on.
                    if (json.transactionUuid != null && (history.uuid != json.transactionUuid)) {
                        acceptButton.visibility = View.GONE
                        rejectButton.visibility = View.GONE
                    }

                    val toDriverName = json.reassignmentToDriverName
                    // A named reassignment target turns the row into a view-only personnel
                    // request; pressing View then opens the co-driver confirmation.
                    if (toDriverName != null && toDriverName.isNotBlank()) {
                        acceptButton.visibility = View.GONE
                        rejectButton.visibility = View.GONE
                        viewButton.visibility = View.VISIBLE
                        tvFrom.text = "Personnel"
                    }
                } catch (ex: JsonSyntaxException) {
                    Timber.tag(TAG)
                    Timber.e(ex, "Unknown error has occurred deserializing pending edit request with eventTypeSpecificData")
                    FirebaseCrashlytics.getInstance().recordException(
                        VtReportErrorException(
                            "$TAG: Unknown error has occurred deserializing pending edit request with eventTypeSpecificData",
                            ex
                        )
                    )
                }
            }

            // The driver's own records that carry the unidentified-driver marker are view-only;
            // pressing View opens the reassign-to-unidentified confirmation.
            if (history.userServerId == userServerId && history.username?.contains("unidentifieddriver.com") == true) {
                acceptButton.visibility = View.GONE
                rejectButton.visibility = View.GONE
                viewButton.visibility = View.VISIBLE
                tvFrom.text = "Personnel"
            }

            // Backgrounds alternate by position and are set on every bind, so recycled rows get
            // the right stripe.
            if (position % 2 == 0) {
                rowView.setBackgroundResource(R.drawable.list_view_even_row)
            } else {
                rowView.setBackgroundResource(R.drawable.list_view_odd_row)
            }

            return rowView
        }

        /**
         * Asks the user to confirm reassignment to the named co-driver. If the name or server id
         * is missing, it returns without showing anything.
         */
        fun showConfirmReassignToCoDriver(
            history: DriverHistory,
            toDriverName: String?,
            toDriverServerId: Long?,
        ) {
            if (toDriverServerId == null || toDriverName == null) return
            val confirmationDialogTitle = appContext.getString(R.string.rdt_dialog_title)
            val confirmationDialogMessage =
                appContext.getString(R.string.rdt_reassign_to_codriver_message).format(toDriverName)

            val confirmationDialog = ConfirmationDialog.newInstance(
                confirmationDialogTitle,
                confirmationDialogMessage,
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no)
            )

            confirmationDialog.listener = object : ConfirmationDialog.ConfirmationDialogListener {

                override fun onNeutralClick(dialog: DialogFragment) {}

                // Declining deletes the local history record, so the request disappears from the
                // list through the LiveData observer.
                override fun onNegativeClick(dialog: DialogFragment) {
                    appComponent.eldEventActions.deleteHistory(history.id, userSession)
                }

                override fun onPositiveClick(dialog: DialogFragment) {
                    acceptReassignToCoDriver(history, toDriverServerId, toDriverName)
                }

            }

            confirmationDialog.show(childFragmentManager, CONFIRMATION_DIALOG_TAG)
        }

        /**
         * Sends the reassignment for the active parent of `history`. If no active parent is found
         * it returns without doing anything or telling the user.
         */
        private fun acceptReassignToCoDriver(history: DriverHistory, toDriverServerId: Long, toDriverName: String?) {
            val activeParentHistory = rHosAlg.getActiveParentHistory(history) ?: return
            val eventUuid = activeParentHistory.uuid!!
            val fromDriverId = activeParentHistory.userServerId

            // The network call and the delete run on the IO dispatcher, and toasts switch to main.
            // The local record is deleted only after the request returns without throwing.
            applicationScope.launch(dispatcherProvider.io) {
                try {
                    val drivingReassignmentApiRequest = DrivingReassignmentApiRequest(
                        appContext.getString(R.string.api_driving_event_reassignment),
                        appComponent.okHttpHelper
                    )
                    drivingReassignmentApiRequest.requestDrivingEventReassignment(
                        userSession.androidAccount,
                        eventUuid,
                        fromDriverId,
                        toDriverServerId,
                        history.note
                    )
                    appComponent.eldEventActions.deleteHistory(history.id, userSession)
                    withContext(dispatcherProvider.main) {
                        Toast.makeText(appContext, toDriverName, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    Timber.tag(TAG)
                    Timber.e(e, "Unknown error has occurred requesting driving reassignment")
                    FirebaseCrashlytics.getInstance().recordException(
                        VtReportErrorException(
                            "$TAG: Unknown error has occurred requesting driving reassignment",
                            e
                        )
                    )
                    withContext(dispatcherProvider.main) {
                        Toast.makeText(appContext, e.message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        /**
         * Unlike the co-driver path, declining here leaves the record unchanged; only Yes
         * continues to the accept dialog.
         */
        fun showConfirmReassignToUva(history: DriverHistory) {
            val confirmationDialogTitle = appContext.getString(R.string.rdt_dialog_title)
            val confirmationDialogMessage = appContext.getString(R.string.rdt_reassign_to_uva_message)

            val confirmationDialog = ConfirmationDialog.newInstance(
                confirmationDialogTitle,
                confirmationDialogMessage,
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no)
            )

            confirmationDialog.listener = object : ConfirmationDialog.ConfirmationDialogListener {

                override fun onNeutralClick(dialog: DialogFragment) {}

                override fun onNegativeClick(dialog: DialogFragment) {}

                override fun onPositiveClick(dialog: DialogFragment) {
                    showAcceptHistoryDialog(AcceptHistoryDialog.ChangeType.ACCEPT, history, "EditSuggestionAccept")
                }

            }

            confirmationDialog.show(childFragmentManager, CONFIRMATION_DIALOG_TAG)
        }

        /**
         * Caches one row's views; every field is set when the row is first inflated.
         */
        inner class Holder {
            lateinit var tvDate: TextView
            lateinit var tvEventType: TextView
            lateinit var tvFrom: TextView
            lateinit var tvRowNum: TextView
            lateinit var tvStartTime: TextView
            lateinit var acceptBtn: Button
            lateinit var rejectBtn: Button
            lateinit var viewBtn: Button
        }
    }

    companion object {
        private const val ARG_LAST_SELECTED_POSITION = "ARG_LAST_SELECTED_POSITION"

        fun newInstance() = ViewHistorySuggestionsDialog()
        /**
         * Both confirmation dialogs use this tag on childFragmentManager.
         */
        private const val CONFIRMATION_DIALOG_TAG = "ConfirmationDialog"

        /**
         * Scans forward from the position of `he` (found with indexOf, so by equals) and returns
         * the first OnDuty record with the same vehicleAssetId, or null if there is none. `he`
         * must be an element of `objects`, and the list should be sorted by time for "next" to
         * mean later in time.
         */
        fun getNextOnDuty(objects: List<DriverHistory>, he: DriverHistory): DriverHistory? {
            val outerLast = objects.size
            for (current in objects.indexOf(he) until outerLast) {
                objects[current].apply {
                    when (eventType) {
                        OnDuty -> {
                            if (vehicleAssetId == he.vehicleAssetId) return objects[current]
                        }
                        else -> Unit
                    }
                }
            }
            return null
        }
    }
}

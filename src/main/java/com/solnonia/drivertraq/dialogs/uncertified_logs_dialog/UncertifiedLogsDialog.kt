/*
 * Shows a dialog listing the driver's daily logs that still need certification, or recertification
 * when the recertify argument is set, with a certify button on each row and a multi-select for
 * certifying a date range. onCreateDialog reads the arguments, binds the list to an adapter, finds
 * or adds a certify helper fragment, and observes driver-daily data. Each data change or finished
 * certification makes refreshUncertifiedLogs rebuild the shared uncertifiedLogs list. The adapter
 * renders rows from that same list and drives the ListView's checked state. When the list becomes
 * empty, the dialog reports finish and dismisses itself.
 */
package com.solnonia.drivertraq.dialogs.uncertified_logs_dialog

import android.accounts.Account
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.drivertraq.util.DoubleTapButtonHelper
import com.solnonia.hosrules.model.RCycle
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.hos.util.getFirstValidDriverHistory
import com.solnonia.vtlib.model.impl.getNumCertifiedEvent
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.hos.util.driverHistoryList
import com.solnonia.vtlib.model.impl.DriverHistory

open class UncertifiedLogsDialog : VtDialogFragment() {

    private lateinit var listView: ListView
    /**
     * The adapter is built on this same list, so refreshUncertifiedLogs clears and refills it in
     * place rather than replacing it.
     */
    private val uncertifiedLogs = ArrayList<DriverDaily>()
    private var logoutOnDismiss: Boolean = false
    private var showRecertifyLogs: Boolean = false
    private lateinit var dateNow: RLocalDate
    private var certifyLogFragmentHelper: CertifyLogFragmentHelper? = null
    private var accountsToLogout: ArrayList<Account>? = null
    private lateinit var adapter: UncertifiedLogsAdapter
    private lateinit var certifyMultipleBtn: MaterialButton

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater
        val contentView = inflater.inflate(R.layout.dialog_uncertified_logs, null)

        // A missing arguments bundle reads as false, and newInstance always stores false for the
        // logout key.
        logoutOnDismiss = arguments?.getBoolean(KEY_LOGOUT_ON_DISMISS, false) == true
        showRecertifyLogs = arguments?.getBoolean(KEY_RE_CERTIFY_LOGS, false) == true
        // Fixed when the dialog is created; every refresh counts its past days back from this
        // date, not from the current time.
        dateNow = rHosAlg.toRLocalDate(RDateTime.now())
        certifyMultipleBtn = contentView.findViewById(R.id.certifyMultipleBtn)
        listView = contentView.findViewById(android.R.id.list)
        adapter = UncertifiedLogsAdapter(this, requireContext(), uncertifiedLogs)
        listView.adapter = adapter

        val dialogTitle = contentView.findViewById<TextView>(R.id.uncertDialogTitle)
        if (showRecertifyLogs) dialogTitle.text = appContext.getString(R.string.dialog_title_re_certify_logs)

        val okBtn = contentView.findViewById<Button>(R.id.okBtn)
        okBtn.setOnClickListener {
            dialogClosedListener?.onFinish(this, null)
            dismiss()
        }
        okBtn.text = getString(if (logoutOnDismiss) R.string.logout_anyway else R.string.ok)

        certifyMultipleBtn.setOnClickListener {
            val checked = listView.checkedItemPositions
            var startDate: RLocalDate? = null
            var endDate: RLocalDate? = null

            // The checked array can keep entries whose value is false after a row is unchecked, so
            // only true values count. Example: checked rows dated day 3, day 1, day 5 give start
            // and end 3, then start 1, then end 5.
            for (i in 0 until checked.size()) {
                val key = checked.keyAt(i)
                if (checked.valueAt(i)) {
                    if (startDate == null) {
                        startDate = uncertifiedLogs[key].logDate
                        endDate = uncertifiedLogs[key].logDate
                    } else {
                        if (startDate.isAfter(uncertifiedLogs[key].logDate)) {
                            startDate = uncertifiedLogs[key].logDate
                        } else {
                            if (endDate?.isBefore(uncertifiedLogs[key].logDate)!!) {
                                endDate = uncertifiedLogs[key].logDate
                            }
                        }
                    }
                }
            }

            // The range must be set before certifyLog, which reads these two dates.
            certifyLogFragmentHelper?.apply {
                certifyStartDate = startDate!!
                certifyEndDate = endDate!!
            }

            certifyLogFragmentHelper?.certifyLog()
        }

        val wTheme = ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)
        val builder = AlertDialog.Builder(wTheme)
            .setView(contentView)

        // Looking the helper up by tag means a recreated dialog reuses the existing helper instead
        // of adding a second one.
        var helperFrag = parentFragmentManager.findFragmentByTag(TAG_CERTIFY_LOG_HELPER) as CertifyLogFragmentHelper?
        if (helperFrag == null) {
            helperFrag = DoubleTapButtonHelper.newInstance(dateNow)
            parentFragmentManager.beginTransaction().add(helperFrag, TAG_CERTIFY_LOG_HELPER).commit()
        }
        certifyLogFragmentHelper = helperFrag
        // After a certification the list is rebuilt, which may leave it empty and dismiss the
        // dialog.
        helperFrag.listener = CertifyLogFragmentHelper.CertifyLogListener { refreshUncertifiedLogs() }

        // The dialog is the lifecycle owner, so each emission while it is active triggers a full
        // rebuild of the list.
        appComponent.driverDailyDao.getDriverDailiesWithRelations(userServerId).observe(this) {
            refreshUncertifiedLogs()
        }

        return builder.create()
    }

    override fun onDestroyView() {
        // Because the fragment is retained, the dismiss message is cleared so destroying the view
        // on a configuration change does not dismiss the retained dialog.
        if (retainInstance) dialog?.setDismissMessage(null)
        // The helper can outlive this view, so its listener is dropped to stop refreshes against a
        // destroyed list.
        certifyLogFragmentHelper?.listener = null
        super.onDestroyView()
    }

    /**
     * Update the list of uncertified logs.
     */
    private fun refreshUncertifiedLogs() {
        uncertifiedLogs.clear()

        val today = userSession.driverDailyCache.getDaily(RDateTime.now())
        val firstValidHistory = rHosAlg.firstValidDriverHistory
        val firstValidDate = firstValidHistory?.eventTime

        val country = userPrefs.country
        // The British Columbia cycle always scans 24 days; other cycles get the count from the
        // country rules.
        val numPastLogDays =
            if (rHosAlg.cycle == RCycle.BritishColumbia) 24 else DriverDailyUtil.calcLogDays(today, country, 0)

        // Walks from oldest to newest. Example: 8 days visits dateNow minus 7 through dateNow.
        for (i in numPastLogDays - 1 downTo 0) {
            val ld = userSession.driverDailyCache.getDaily(dateNow.minusDays(i))

            // Without a first valid history, nothing is listed, and the empty list then dismisses
            // the dialog.
            if (firstValidDate == null) break
            // Days before the first valid history event are never offered for certification.
            if (ld.logDate < firstValidDate.toRLocalDate()) continue

            // Recertify mode lists only uncertified days with more than one certification event.
            // Normal mode lists uncertified days and days that have newly accepted history events.
            if (showRecertifyLogs) {
                val numNew = userSession.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>().getNumCertifiedEvent(ld.logDate)
                if (!ld.certified && numNew > 1) {
                    uncertifiedLogs.add(ld)
                }
            } else if (!ld.certified || DriverDailyUtil.hasNewlyAcceptedHistoryEvents(rHosAlg, ld)) {
                uncertifiedLogs.add(ld)
            }
        }

        if (uncertifiedLogs.size > 1) uncertifiedLogs.sortBy { it.logDate }
        adapter.notifyDataSetChanged()

        // The null check skips dismissing when an observer emission arrives before the dialog
        // exists.
        if (uncertifiedLogs.isEmpty() && dialog != null) {
            dialogClosedListener?.onFinish(this, null)
            dismiss()
        }
    }

    private class UncertifiedLogsAdapter(
        private val dialog: UncertifiedLogsDialog,
        context: Context,
        objects: List<DriverDaily>
    ) : ArrayAdapter<DriverDaily>(context, 0, objects) {

        /**
         * Reuses a recycled row and the holder cached in its tag, so views are looked up once per
         * row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView
                ?: dialog.dialogActivityLayoutInflater.inflate(R.layout.uncertified_logs_row, parent, false)
            var holder = row.tag as Holder?

            if (holder == null) {
                holder = Holder()
                holder.cbUncertifiedLogSelect = row.findViewById(R.id.cbUncertifiedLogDate)
                holder.tvUncertifiedLogDate = row.findViewById(R.id.tvUncertifiedLogDate)
                holder.btnCertify = row.findViewById(R.id.btCertify)
            }

            val chkBtn = holder.cbUncertifiedLogSelect
            row.tag = holder

            val driverDaily = getItem(position)!!
            val certified = DriverDailyUtil
                .isPreviousDaysCertified(dialog.userSession, driverDaily.logDate, true)
            val hasDutyOrDriving = DriverDailyUtil
                .hasOnDutyOrDrivingEvent(dialog.rHosAlg.driverHistoryList.filterIsInstance<DriverHistory>(), driverDaily, null)

            // The checkbox is hidden while earlier days are uncertified or the day has on-duty or
            // driving events, so such rows cannot be picked for the range.
            if (!certified || hasDutyOrDriving) {
                chkBtn.visibility = View.INVISIBLE
            } else {
                chkBtn.visibility = View.VISIBLE
            }

            // The old listener is removed first, so restoring the checked state on a recycled row
            // does not trigger the cascade below.
            chkBtn.setOnCheckedChangeListener(null)
            chkBtn.isChecked = dialog.listView.isItemChecked(position)
            // Checking a row also checks every row after it; unchecking clears it and every row before it.
            chkBtn.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Example with 5 rows: checking row 2 checks rows 2 to 4, and unchecking row 3
                    // clears rows 0 to 3.
                    for (i in position until dialog.adapter.count) {
                        dialog.listView.setItemChecked(i, true)
                    }
                } else {
                    for (i in position downTo 0) {
                        dialog.listView.setItemChecked(i, false)
                    }
                }

                // The range button is shown only while at least one row is checked.
                dialog.certifyMultipleBtn.visibility =
                    if (dialog.listView.checkedItemCount > 0) View.VISIBLE else View.GONE
            }

            val formatLocale = dialog.appComponent.devicePrefs.getAppLanguage().locale
            val date = DateTimeUtil.formatFullDayOfWeekMmDD(driverDaily.logDate, formatLocale)
            holder.tvUncertifiedLogDate.text = date
            // Certifying a single row uses its date as both start and end of the range.
            holder.btnCertify.setOnClickListener {
                dialog.certifyLogFragmentHelper?.apply {
                    certifyStartDate = driverDaily.logDate
                    certifyEndDate = driverDaily.logDate
                    certifyLog()
                }
            }

            return row
        }
    }

    /**
     * Cached in the row's tag so getView can skip findViewById on reused rows.
     */
    private class Holder {
        lateinit var cbUncertifiedLogSelect: CheckBox
        lateinit var tvUncertifiedLogDate: TextView
        lateinit var btnCertify: Button
    }

    companion object {
        private const val KEY_LOGOUT_ON_DISMISS = "LogoutOnDismiss"
        private const val KEY_RE_CERTIFY_LOGS = "ShowRecertLogs"

        private const val TAG_CERTIFY_LOG_HELPER = "CertifyLogFragmentHelper"

        @JvmStatic
        @JvmOverloads
        fun newInstance(reCertifyLogs: Boolean = false) = UncertifiedLogsDialog().apply {
            val b = Bundle().apply {
                putBoolean(KEY_LOGOUT_ON_DISMISS, false)
                putBoolean(KEY_RE_CERTIFY_LOGS, reCertifyLogs)
            }
            arguments = b

            accountsToLogout = null

            retainInstance = true
        }
    }
}

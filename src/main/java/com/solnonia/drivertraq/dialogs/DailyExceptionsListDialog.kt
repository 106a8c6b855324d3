/*
 * Reads the log date from the fragment arguments, looks up that day's daily in the session cache
 * and lists its claimed exceptions inside a plain AlertDialog with one OK button. newInstance
 * stores the date as text, and onCreateDialog parses it back, so the dialog can be rebuilt from
 * its arguments alone. A date with no cached daily, or a daily with no exceptions, gives an empty
 * list rather than an error.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RLocalDate
import com.solnonia.vtlib.model.impl.DriverDaily

/** Lists the exceptions claimed on one daily log, read-only (opened from the lock screen). */
class DailyExceptionsListDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws if ARG_LOG_DATE is missing; newInstance always puts it.
        val logDate = RLocalDate.parse(requireArguments().getString(ARG_LOG_DATE)!!)
        val exceptions: List<RHosException> =
            userSession.driverDailyCache.getDaily(logDate)?.exceptions?.toList() ?: emptyList()

        val listView = ListView(requireContext())
        listView.adapter = object : ArrayAdapter<RHosException>(requireContext(), R.layout.exception_list_row, exceptions) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // convertView is reused when given, so every field below is set again on each
                // bind.
                val row = convertView ?: dialogActivityLayoutInflater.inflate(R.layout.exception_list_row, parent, false)
                val info = RHosExceptionExtensions.getInfo(exceptions[position], appContext)
                // Checked and disabled on every bind, recycled rows included, so no row can be
                // toggled.
                row.findViewById<CheckBox>(R.id.cbException).apply {
                    text = info.description
                    isChecked = true
                    isEnabled = false
                }
                row.findViewById<TextView>(R.id.tvException).text = "${info.regulation}  -  ${info.summary}"
                return row
            }
        }

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.text_exception)
            .setView(listView)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    companion object {
        private const val ARG_LOG_DATE = "ARG_LOG_DATE"

        @JvmStatic
        fun newInstance(daily: DriverDaily): DailyExceptionsListDialog = DailyExceptionsListDialog().apply {
            arguments = Bundle().apply {
                // The cast requires the daily's logDate to be a KotlinxLocalDate and throws
                // ClassCastException for any other RLocalDate type; its inner date's text is what
                // RLocalDate.parse reads back in onCreateDialog.
                putString(ARG_LOG_DATE, (daily.logDate as KotlinxLocalDate).inner.toString())
            }
        }
    }
}

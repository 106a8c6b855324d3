/*
 * Fills each row of the add-exception list from the dialog's state. For each RHosException it
 * reads the exception's info through the dialog's context. The checkbox gets the description and a
 * checked state, and the text line gets the regulation and summary.
 */
package com.solnonia.drivertraq.dialogs

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.solnonia.evvivan.R
import com.solnonia.hos.util.RHosExceptionExtensions
import com.solnonia.hosrules.model.RHosException

class ExceptionAdapter(
    private val dialog: AddExceptionDialog,
    val exceptionsAll: List<RHosException>
) : ArrayAdapter<RHosException>(dialog.requireActivity(), R.layout.exception_list_row, exceptionsAll) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused when the list supplies one. Otherwise a new row is inflated
        // without being attached to the parent, and the row is filled either way.
        val exceptionText = convertView ?: dialog.requireActivity().layoutInflater.inflate(R.layout.exception_list_row, parent, false)
        val cbException = exceptionText.findViewById<CheckBox>(R.id.cbException)
        val tvException = exceptionText.findViewById<TextView>(R.id.tvException)
        val exception = exceptionsAll[position]

        val info = RHosExceptionExtensions.getInfo(exception, dialog.appContext)
        cbException.text = info.description
        // A row shows as checked if its exception is in either the dialog's selected set or its
        // daily set, so membership in the daily set alone is enough.
        cbException.isChecked = exception in dialog.selectedExceptions || exception in dialog.dailyExceptions
        tvException.text = "${info.regulation}  -  ${info.summary}"
        return exceptionText
    }
}

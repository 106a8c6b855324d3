/*
 * Lists DVIR forms from formAdapter and reports the tapped one to a FormSelectionListener,
 * together with the Spinner the dialog was opened for. formAdapter and clickedView must be
 * assigned before the dialog is created or dismissed. The arguments must also carry
 * "dialog_title". Tapping a row calls onFormSelected and then dismisses, so the listener's
 * onDismiss follows with the same Spinner. Cancel reaches only onDismiss.
 */
package com.solnonia.drivertraq.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.view.ContextThemeWrapper
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dvir.DvirFormArrayAdapter
import com.solnonia.vtlib.model.impl.DvirForm

open class FormSelectionDialog : AppCompatDialogFragment(), AdapterView.OnItemClickListener {

    lateinit var formAdapter: DvirFormArrayAdapter
    var listener: FormSelectionListener? = null
    lateinit var clickedView: Spinner

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Retained across configuration changes. formAdapter, listener and clickedView are
        // assigned from outside and are never restored here.
        setRetainInstance(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_form_selection, null)
        val dialogTitle = requireArguments().getString("dialog_title")

        val lvForms = dialogView.findViewById<ListView>(R.id.lvForms)
        with(formAdapter) {
            // The flag is set on the adapter object itself, so it stays set after this dialog
            // closes.
            displayThumbnail = true
            lvForms.adapter = this
        }
        lvForms.onItemClickListener = this

        return AlertDialog.Builder(
            ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)
        )
            .setTitle(dialogTitle)
            .setView(dialogView)
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    override fun onDestroyView() {
        if (dialog != null && retainInstance) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDismiss(dialog, clickedView)
        super.onDismiss(dialog)
    }

    override fun onItemClick(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        rowId: Long,
    ) {

        listener?.let {
            // The adapter item is cast to DvirForm. With no listener, a tap only closes the
            // dialog.
            val dvirForm = formAdapter.getItem(position) as DvirForm
            it.onFormSelected(dvirForm, clickedView)
        }

        dismiss()
    }
}

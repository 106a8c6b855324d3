/*
 * Shows the time worked on a work order and asks the user to confirm checking out. The work order
 * ID and time worked come from the fragment arguments. On yes, the ID goes back to the target
 * fragment's onActivityResult with result code 5. On no, the dialog just dismisses.
 */
package com.solnonia.hvat.workorder

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.RDuration
import com.solnonia.vtlib.util.DateTimeUtil

class CheckOutConfirmationDialog : AppCompatDialogFragment()
{
    private var workOrderId = 0L

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.workorder_check_out_confirmation_dialog, null, false)

        workOrderId = requireArguments().getLong("workOrderId")

        // timeWorked arrives as a raw long and is wrapped in RDuration only to format it for the
        // label.
        val timeWorkedDuration: RDuration = RDuration(requireArguments().getLong("timeWorked"))
        view.findViewById<TextView>(R.id.time_worked_TV).text = timeWorkedDuration.let { DateTimeUtil.formatTripTime(requireContext(), it) }

        val alertDialogBuilder = AlertDialog.Builder(requireContext()).apply()
        {
            setView(view)
            setTitle(getString(R.string.confirm_check_out))

            setPositiveButton(getString(R.string.yes))
            { _, _ ->
                val data = Intent().apply { putExtra("workOrderId", workOrderId) }
                // A target fragment must be set before the dialog is shown, or this throws.
                // targetRequestCode is echoed back so the caller can match the reply.
                targetFragment!!.onActivityResult(targetRequestCode, 5, data)
                dismiss()
            }

            setNegativeButton(getString(R.string.no))
            { _, _ -> dismiss() }
        }

        return alertDialogBuilder.create()
    }
}

package com.solnonia.vtlib.services.service_violation

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.solnonia.evvivan.R
import com.solnonia.vtlib.util.VtDialogActivity

class DriverViolationActivityDialog : VtDialogActivity() {

    /**
     * Sets the dialog title and shows the violation message, either as a plain message
     * or in a custom view when several messages are combined.
     *
     * @param savedInstanceState Bundle
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get extras.
        val title: String = intent.extras?.getString("ARG_TITLE")
            ?: ""
        val msg: String = intent.extras?.getString("ARG_MESSAGE")
            ?: ""
        // If the extras or the flag are absent, the plain message layout is used.
        val showMultiMsgDialog =
            intent.extras?.getBoolean("ARG_MULTI_MESSAGE", false)
                ?: false

        dialogTitle.text = title

        if (showMultiMsgDialog) {
            val customView: View =
                dialogActivityLayoutInflater.inflate(
                    R.layout.dialog_violation_warning,
                    null
                )

            customView.findViewById<TextView>(R.id.message)
                .text = msg

            // The custom layout has its own button, so it is wired here to close the activity.
            customView.findViewById<Button>(R.id.standardPositiveBtn)
                .setOnClickListener { finish() }

            setCustomView(customView)
        } else {
            setMessage(msg)
        }
    }
}

package com.solnonia.datatransfer.transfer

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertController.AlertParams
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import okio.PriorityQueue

class CommentOutputFileDialog : VtDialogFragment(), VtTextWatcher {

    private var messageMaxLength: Int = 0
    private var oldTextColor: Int = 0

    private lateinit var charsLeftLabel: TextView
    private lateinit var charsLeftTv: TextView
    private lateinit var fileCommentET: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_comment_output_file, null)

        // Reference our UI items.
        messageMaxLength = resources.getInteger(R.integer.comment_annotation_max_length)
        charsLeftLabel = view.findViewById(R.id.charsLeftLabel)
        charsLeftTv = view.findViewById(R.id.charsLeftTv)
        fileCommentET = view.findViewById(R.id.fileCommentET)

        fileCommentET.addTextChangedListener(this)
        // The initial counter color is saved so it can be restored after the limit turns it red.
        oldTextColor = charsLeftTv.currentTextColor

        val builder = PriorityQueue(requireContext(), 1)
        builder.setTitle(R.string.ri_investigation_code_label)
        (builder.array as AlertParams).mView = view
        // A null listener is passed here. The real handler is attached in onStart, because
        // AlertDialog buttons exist only once the dialog is shown.
        builder.setPositiveButton(R.string.ok, null)
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        val d = dialog as AlertDialog
        val positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE)
        // OK only dismisses; the typed comment is not read here.
        positiveButton.setOnClickListener { dismiss() }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val charsLeft = messageMaxLength - s.length

        // Red shows only at exactly zero characters left. For example, with a maximum of 100 and
        // 100 characters typed, 0 is shown in red.
        val textColor = if (charsLeft == 0) Color.RED else oldTextColor
        charsLeftLabel.setTextColor(textColor)
        charsLeftTv.setTextColor(textColor)
        charsLeftTv.text = charsLeft.toString()
    }
}

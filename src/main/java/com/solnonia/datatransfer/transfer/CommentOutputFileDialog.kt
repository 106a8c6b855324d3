/*
 * Asks for a comment on an output file, showing how many characters remain against an integer
 * resource limit. On OK it trims the text and returns it to the target fragment through
 * onActivityResult with RESULT_OK in the extra "EXTRA_OUTPUT_FILE_COMMENT", then dismisses. Cancel
 * dismisses and sends no result. The OK listener is set in onStart because the dialog's buttons
 * exist only once the dialog has been shown.
 */
package com.solnonia.datatransfer.transfer

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.util.extensions.VtTextWatcher

class CommentOutputFileDialog : VtDialogFragment(), VtTextWatcher {

    /**
     * Read from resources in onCreateDialog and used as the base of the remaining-character count.
     */
    private var messageMaxLength: Int = 0
    /**
     * The counter's starting colour, captured once so it can be restored when the count leaves
     * zero.
     */
    private var oldTextColor: Int = 0

    private lateinit var charsLeftLabel: TextView
    private lateinit var charsLeftTv: TextView
    internal lateinit var fileCommentET: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_comment_output_file, null)

        // Reference our UI items.
        messageMaxLength = resources.getInteger(R.integer.comment_annotation_max_length)
        charsLeftLabel = view.findViewById(R.id.charsLeftLabel)
        charsLeftTv = view.findViewById(R.id.charsLeftTv)
        fileCommentET = view.findViewById(R.id.fileCommentET)

        fileCommentET.addTextChangedListener(this)
        oldTextColor = charsLeftTv.currentTextColor

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.ri_investigation_code_label)
        builder.setView(view)
        builder.setPositiveButton(R.string.ok, null)
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // By onStart the DialogFragment has shown the dialog, so getButton returns the real
        // button. Replacing its listener means this code, not the builder's null handler, decides
        // when to dismiss.
        val d = dialog as AlertDialog
        val positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setOnClickListener {
            val comment = fileCommentET.text.toString().trim()
            // If no target fragment is set, the comment is dropped and the dialog still closes.
            targetFragment?.onActivityResult(
                targetRequestCode,
                Activity.RESULT_OK,
                Intent().putExtras(Bundle().apply { putString("EXTRA_OUTPUT_FILE_COMMENT", comment) }),
            )
            dismiss()
        }
    }

    /**
     * With a limit of 50 and 47 characters typed, charsLeft is 3 and both labels keep the original
     * colour; at 50 characters it is 0 and both turn red.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val charsLeft = messageMaxLength - (s?.length ?: 0)

        val textColor = if (charsLeft == 0) Color.RED else oldTextColor
        charsLeftLabel.setTextColor(textColor)
        charsLeftTv.setTextColor(textColor)
        charsLeftTv.text = charsLeft.toString()
    }

    /**
     * Kept empty because all counter updates happen in onTextChanged.
     */
    override fun afterTextChanged(s: Editable) {}
}

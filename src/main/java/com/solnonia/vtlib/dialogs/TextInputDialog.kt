/*
 * Shows a dialog for editing one text value, taking its title, hint, maximum length, input type
 * and starting text from the arguments. Its own layout buttons return the result through the
 * target fragment's onActivityResult. The result code is DialogInterface.BUTTON_NEGATIVE or
 * BUTTON_POSITIVE. On save, the intent carries the new text, the old value and every entry of the
 * caller's "extras" bundle.
 */
package com.solnonia.vtlib.dialogs

import androidx.appcompat.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment

class TextInputDialog : VtDialogFragment() {

    lateinit var editText: TextInputEditText
    var oldValue: String? = null
    lateinit var cancelBtn: MaterialButton
    lateinit var okBtn: MaterialButton

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = arguments?.getString("title")
        val hintText = arguments?.getString("hint")
        // The same length sets both the counter and the filter. With 20, for example, typing stops
        // at 20 characters and the counter shows n/20.
        val maxLength = arguments?.getInt("length") as Int
        // The starting text is kept so the save result can return it as "old_value" next to the
        // edited text.
        oldValue = requireArguments().getString("text")
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_text_input,null)
        view.findViewById<TextView>(R.id.InputDialogTitle).text = title?:""
        val editTextWrapper = view.findViewById<TextInputLayout>(R.id.InputNoteETLL)
        editText = view.findViewById(R.id.InputNoteET)
        editTextWrapper.counterMaxLength = maxLength
        // Only the filter enforces the limit, because the counter merely displays it.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        editText.hint = hintText
        val inputType = arguments?.getInt("inputType") as Int

        editText.inputType = inputType
        editText.setText(oldValue)


        cancelBtn = view.findViewById(R.id.dialogCancel)
        okBtn = view.findViewById(R.id.dialogSave)

        cancelBtn.setOnClickListener {
            // The result code is a DialogInterface button constant rather than an Activity result
            // code, and the data is null.
            targetFragment!!.onActivityResult(targetRequestCode, DialogInterface.BUTTON_NEGATIVE, null)
            dialog?.dismiss()
        }

        okBtn.setOnClickListener {
            val intent = Intent()
            intent.putExtra("text", editText.text.toString())
            intent.putExtra("old_value", oldValue)
            val bundle = requireArguments().getBundle("extras")!!
            // Extras merge into the same intent, so an extras key named "text" or "old_value"
            // replaces the value put above.
            intent.putExtras(bundle)
            targetFragment!!.onActivityResult(targetRequestCode, DialogInterface.BUTTON_POSITIVE, intent)
            dialog?.dismiss()
        }
        // The builder gets no buttons because the layout supplies both.
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(view)
        return builder.create()
    }

}

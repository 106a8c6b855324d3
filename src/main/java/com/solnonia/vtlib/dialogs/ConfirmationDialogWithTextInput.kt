/*
 * Shows a dialog with a title, an optional message, a text field and up to three buttons, all read
 * from the fragment's arguments Bundle. newInstance writes those arguments, and onCreateDialog
 * reads them back, preferring a string resource id over a plain string. onCreateDialog then
 * inflates the layout and routes every visible button to onClick. onClick passes the typed text
 * and result code to one listener and then dismisses the dialog. The button and edit text fields
 * are lateinit and are only assigned in onCreateDialog, so onClick depends on that having run
 * first.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.evvivan.R

/**
 * The fragment is its own click listener for all three buttons, so onClick tells the buttons apart
 * by comparing the clicked view with the stored fields.
 */
class ConfirmationDialogWithTextInput : AppCompatDialogFragment(), View.OnClickListener {

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_TITLE_RES_ID = "titleResId"
        private const val ARG_MESSAGE = "message"
        private const val ARG_MESSAGE_RES_ID = "messageResId"
        private const val ARG_POSITIVE_BUTTON_TEXT = "positiveButtonText"
        private const val ARG_POSITIVE_BUTTON_TEXT_RES_ID = "positiveButtonTextResId"
        private const val ARG_NEGATIVE_BUTTON_TEXT = "negativeButtonText"
        private const val ARG_NEGATIVE_BUTTON_TEXT_RES_ID = "negativeButtonTextResId"
        private const val ARG_NEUTRAL_BUTTON_TEXT = "neutralButtonText"
        private const val ARG_NEUTRAL_BUTTON_TEXT_RES_ID = "neutralButtonTextResId"
        private const val ARG_HINT = "hint"
        private const val ARG_HINT_RES_ID = "hintResId"
        private const val ARG_MAX_STRING_LENGTH = "maxStringLength"
        private const val ARG_RESULT_CODE = "resultCode"
        private const val ARG_EXTRAS = "extras"

        /** [actionId] comes back as the result code, so one listener can tell its dialogs apart. */
        @JvmStatic
        fun newInstance(
            title: String?,
            message: String?,
            hint: String?,
            positiveButtonText: String?,
            actionId: Int = 0,
            negativeButtonText: String? = null,
            extras: Bundle? = null
        ): ConfirmationDialogWithTextInput = ConfirmationDialogWithTextInput().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_HINT, hint)
                putString(ARG_POSITIVE_BUTTON_TEXT, positiveButtonText)
                putString(ARG_NEGATIVE_BUTTON_TEXT, negativeButtonText)
                // Writing -1 turns off the length limit, because onCreateDialog only adds a
                // counter and filter when the value is above 0. newInstance never writes the
                // *_RES_ID keys, so getInt returns 0 for them and onCreateDialog falls back to
                // these strings.
                putInt(ARG_MAX_STRING_LENGTH, -1)
                putInt(ARG_RESULT_CODE, actionId)
                putBundle(ARG_EXTRAS, extras)
            }
        }
    }

    /**
     * This listener is only the last choice in onClick, after the parent fragment and the
     * activity. It is held in memory and is not stored in the arguments.
     */
    var listener: ConfirmationDialogWithTextInputListener? = null
    /**
     * Stays null until onCreateDialog copies ARG_RESULT_CODE into it.
     */
    var resultCode: Int? = null
    lateinit var positiveButton: Button
    lateinit var negativeButton: Button
    lateinit var neutralButton: Button
    lateinit var editText: TextInputEditText
    lateinit var editTextWrapper: TextInputLayout

    interface ConfirmationDialogWithTextInputListener {
        fun onPositiveClick(dialog: ConfirmationDialogWithTextInput, entry: String, resultCode: Int?)
        /**
         * The negative and neutral callbacks have empty default bodies, so an implementer only has
         * to supply onPositiveClick.
         */
        fun onNegativeClick(dialog: ConfirmationDialogWithTextInput, entry: String, resultCode: Int?) {}
        fun onNeutralClick(dialog: ConfirmationDialogWithTextInput, entry: String, resultCode: Int?) {}
    }

    override fun onClick(v: View) {
        val intent = Intent()
        val extras = arguments?.getBundle(ARG_EXTRAS)
        extras?.let {
            intent.putExtras(it)
        }

        when (v) {
            positiveButton -> {
                val parentFragment = parentFragment
                val activity = activity
                // Only the first matching branch runs. If both the parent fragment and the
                // activity implement the interface, only the parent fragment is called.
                when {
                    parentFragment is ConfirmationDialogWithTextInputListener -> {
                        parentFragment.onPositiveClick(this, editText.text.toString(), resultCode)
                    }
                    activity is ConfirmationDialogWithTextInputListener -> {
                        activity.onPositiveClick(this, editText.text.toString(), resultCode)
                    }
                    else -> {
                        listener?.onPositiveClick(this, editText.text.toString(), resultCode)
                    }
                }
            }
            negativeButton -> {
                val parentFragment = parentFragment
                val activity = activity
                when {
                    parentFragment is ConfirmationDialogWithTextInputListener -> {
                        parentFragment.onNegativeClick(this, editText.text.toString(), resultCode)
                    }
                    activity is ConfirmationDialogWithTextInputListener -> {
                        activity.onNegativeClick(this, editText.text.toString(), resultCode)
                    }
                    else -> {
                        listener?.onNegativeClick(this, editText.text.toString(), resultCode)
                    }
                }
            }
            neutralButton -> {
                val parentFragment = parentFragment
                val activity = activity
                when {
                    parentFragment is ConfirmationDialogWithTextInputListener -> {
                        parentFragment.onNeutralClick(this, editText.text.toString(), resultCode)
                    }
                    activity is ConfirmationDialogWithTextInputListener -> {
                        activity.onNeutralClick(this, editText.text.toString(), resultCode)
                    }
                    else -> {
                        listener?.onNeutralClick(this, editText.text.toString(), resultCode)
                    }
                }
            }
        }
        // The dialog is dismissed after any button click, even when no listener was found and the
        // click went nowhere.
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If the key is missing, getInt returns 0, and takeIf treats 0 as "no resource". If
        // arguments itself is null, the chain yields null and falls through to getString, which
        // also yields null.
        val title = arguments?.getInt(ARG_TITLE_RES_ID).takeIf { it != 0 }
            ?.let { getString(it) } ?: arguments?.getString(ARG_TITLE)

        val message = arguments?.getInt(ARG_MESSAGE_RES_ID).takeIf { it != 0 }
            ?.let { getString(it) } ?: arguments?.getString(ARG_MESSAGE)

        // Only the positive and negative buttons have built-in fallbacks, R.string.yes and
        // R.string.cancel. The title, message, neutral text and hint stay null when they are not
        // supplied.
        val positiveButtonText = arguments?.getInt(ARG_POSITIVE_BUTTON_TEXT_RES_ID)
            .takeIf { it != 0 }?.let { getString(it) }
            ?: arguments?.getString(ARG_POSITIVE_BUTTON_TEXT)
            ?: resources.getString(R.string.yes)

        val negativeButtonText = arguments?.getInt(ARG_NEGATIVE_BUTTON_TEXT_RES_ID)
            .takeIf { it != 0 }?.let { getString(it) }
            ?: arguments?.getString(ARG_NEGATIVE_BUTTON_TEXT)
            ?: resources.getString(R.string.cancel)

        val neutralButtonText = arguments?.getInt(ARG_NEUTRAL_BUTTON_TEXT_RES_ID).takeIf { it != 0 }
            ?.let { getString(it) } ?: arguments?.getString(ARG_NEUTRAL_BUTTON_TEXT)

        val hint = arguments?.getInt(ARG_HINT_RES_ID).takeIf { it != 0 }
            ?.let { getString(it) } ?: arguments?.getString(ARG_HINT)

        // The -1 here applies only when arguments is null. A missing key gives 0, and neither
        // value sets a limit.
        val maxStringLength = arguments?.getInt(ARG_MAX_STRING_LENGTH) ?: -1

        val dialogView = requireActivity().layoutInflater.inflate(R.layout.confirmation_dialog_textinput, null)

        // As with the length, -1 is used only without arguments. A missing key yields 0, which is
        // also newInstance's default actionId.
        resultCode = arguments?.getInt(ARG_RESULT_CODE) ?: -1

        editText = dialogView.findViewById(R.id.inputEt)
        editTextWrapper = dialogView.findViewById(R.id.inputWrapper)
        editTextWrapper.hint = hint

        // For example, with 20 the layout shows an "n/20" counter and the LengthFilter rejects a
        // 21st character. The existing filters are copied and the new one is appended, so filters
        // from the layout are kept.
        if (maxStringLength > 0) {
            editTextWrapper.isCounterEnabled = true
            editTextWrapper.counterMaxLength = maxStringLength
            editText.setFilters(
                editText.filters.toMutableList().also {
                    it.add(InputFilter.LengthFilter(maxStringLength))
                }.toTypedArray()
            )
        }

        positiveButton = dialogView.findViewById(R.id.okBtn) as Button
        positiveButton.text = positiveButtonText
        positiveButton.setOnClickListener(this)

        negativeButton = dialogView.findViewById(R.id.negativeBtn) as Button
        negativeButton.text = negativeButtonText
        negativeButton.setOnClickListener(this)

        neutralButton = dialogView.findViewById(R.id.neutralBtn) as Button
        // isEmpty is true for both null and "". In that case the neutral button is set to GONE,
        // which removes it from the layout, and it gets no click listener.
        if (!TextUtils.isEmpty(neutralButtonText)) {
            neutralButton.text = neutralButtonText
            neutralButton.setOnClickListener(this)
        } else {
            neutralButton.visibility = View.GONE
        }

        // The builder is wrapped in a ContextThemeWrapper so the dialog and its inflated content
        // use the given dialog style instead of the activity's theme.
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)
        )
        builder.setCancelable(false)
        title?.let { builder.setTitle(it) }
        builder.setView(dialogView)
        // A message that is empty or contains only whitespace is skipped, so the dialog shows no
        // empty message area.
        message?.takeIf { !it.isBlank() }?.let { builder.setMessage(it) }
        val dlg = builder.create()
        // Touches outside the dialog do not close it, so it normally closes through a button and
        // onClick.
        dlg.setCanceledOnTouchOutside(false)

        return dlg
    }

    override fun onDestroyView() {
        val dialog = dialog
        // When the fragment instance is retained, clearing the dismiss message means that tearing
        // down the view sends no dismiss notification for the dialog.
        if (retainInstance && dialog != null) {
            dialog.setDismissMessage(null)
        }
        super.onDestroyView()
    }
}

/*
 * Builds an alert dialog from fragment arguments, sends each button click to one receiver, and
 * then cancels the dialog. For every text, onCreateDialog prefers a string resource id over a
 * plain string. It reads a non-blank title and message as HTML, adds negative and neutral buttons
 * only when their text is not blank, and picks an icon from an optional ConfirmType. onClick
 * tries, in order, a parent fragment that implements ConfirmationDialogListener, a target
 * fragment, the listener field and then the activity, and stops at the first match. Only the
 * listener field hears of dismiss and destroy, and only when it is an
 * AbstractConfirmationDialogListener.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import com.solnonia.evvivan.R

class ConfirmationDialog : AppCompatDialogFragment(), DialogInterface.OnClickListener {

    /**
     * This field is not kept in the arguments, so a fragment the system recreates starts with it
     * null.
     */
    var listener: ConfirmationDialogListener? = null

    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent()
        // Extras from newInstance are copied into the intent, which only the target-fragment
        // branch uses. That branch passes the button constant as the result code, for example
        // BUTTON_NEGATIVE (-2).
        arguments?.getBundle("extras")?.let { intent.putExtras(it) }

        when (which) {
            // A parent fragment that implements the interface wins even when a target fragment or
            // listener is set. If none of the four cases matches, the click reaches no one, but
            // the dialog is still cancelled.
            DialogInterface.BUTTON_POSITIVE -> when {
                (parentFragment is ConfirmationDialogListener) -> {
                    val listener = parentFragment as ConfirmationDialogListener
                    listener.onPositiveClick(this)
                }
                (targetFragment != null) -> {
                    targetFragment?.onActivityResult(targetRequestCode, DialogInterface.BUTTON_POSITIVE, intent)
                }
                (listener != null) -> {
                    listener?.onPositiveClick(this)
                }
                (activity is ConfirmationDialogListener) -> {
                    val listener = activity as ConfirmationDialogListener
                    listener.onPositiveClick(this)
                }
            }

            // AbstractConfirmationDialogListener does not override onNeutralClick, so a neutral
            // click that reaches one does nothing.
            DialogInterface.BUTTON_NEUTRAL -> when {
                (parentFragment is ConfirmationDialogListener) -> {
                    val listener = parentFragment as ConfirmationDialogListener
                    listener.onNeutralClick(this)
                }
                (targetFragment != null) -> {
                    targetFragment?.onActivityResult(targetRequestCode, DialogInterface.BUTTON_NEUTRAL, intent)
                }
                (listener != null) -> {
                    listener?.onNeutralClick(this)
                }
                (activity is ConfirmationDialogListener) -> {
                    val listener = activity as ConfirmationDialogListener
                    listener.onNeutralClick(this)
                }
            }


            DialogInterface.BUTTON_NEGATIVE -> when {
                (parentFragment is ConfirmationDialogListener) -> {
                    val listener = parentFragment as ConfirmationDialogListener
                    listener.onNegativeClick(this)
                }
                (targetFragment != null) -> {
                    targetFragment?.onActivityResult(targetRequestCode, DialogInterface.BUTTON_NEGATIVE, intent)
                }
                (listener != null) -> {
                    listener?.onNegativeClick(this)
                }
                (activity is ConfirmationDialogListener) -> {
                    val listener = activity as ConfirmationDialogListener
                    listener.onNegativeClick(this)
                }
            }

        }

        // This runs after the dispatch, so receivers see the dialog still open. Cancelling also
        // dismisses it, which leads to onDismiss below.
        dialog.cancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        // A non-zero resource id wins and 0 counts as absent. For example, titleResId 0 with title
        // "Delete?" gives "Delete?".
        val title = arguments.getInt("titleResId", 0).let { if (it == 0) null else it }
            ?.let { getString(it) } ?: arguments.getString("title")
        val message = arguments.getInt("messageResId", 0).let { if (it == 0) null else it }
            ?.let { getString(it) } ?: arguments.getString("message")
        // With neither key set, the button shows the R.string.yes text. newInstance leaves the key
        // out for a null text, so this default then applies.
        val positiveButtonText = arguments.getInt("positiveButtonTextResId", 0)
            .let { if (it == 0) null else it }
            ?.let { getString(it) } ?: arguments.getString("positiveButtonText", this.resources.getString(R.string.yes))

        val negativeButtonText = arguments.getInt("negativeButtonTextResId", 0)
            .let { if (it == 0) null else it }
            ?.let { getString(it) } ?: arguments.getString("negativeButtonText")

        val neutralButtonText = arguments.getInt("neutralButtonTextResId", 0)
            .let { if (it == 0) null else it }
            ?.let { getString(it) } ?: arguments.getString("neutralButtonText")


        val builder = AlertDialog.Builder(requireActivity())
            .setPositiveButton(positiveButtonText, this)
            .setCancelable(false)

        // Null or blank text is passed on unparsed. Any other text is read as HTML, so tags such
        // as <b> show as styling.
        if (title.isNullOrBlank()) {
            builder.setTitle(title)
        } else {
            @Suppress("DEPRECATION")
            builder.setTitle(Html.fromHtml(title))
        }
        if (message.isNullOrBlank()) {
            builder.setMessage(message)
        } else {
            @Suppress("DEPRECATION")
            builder.setMessage(Html.fromHtml(message))
        }
        // Null or blank text means no negative button, so the plain newInstance with no negative
        // text shows only the positive button.
        if (!negativeButtonText.isNullOrBlank()) {
            builder.setNegativeButton(negativeButtonText, this)
        }

        if (!neutralButtonText.isNullOrBlank()) {
            builder.setNeutralButton(neutralButtonText, this)
        }

        (arguments.getSerializable("confirmType") as ConfirmType?)?.let { builder.setIcon(it.iconResId) }

        return builder.create().apply { setCanceledOnTouchOutside(false) }
    }

    override fun onDestroyView() {
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    /**
     * The dialog's fragment tag is passed as its id. Receivers found through parentFragment or
     * activity get no dismiss or destroy call.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (listener as? AbstractConfirmationDialogListener)?.onDismiss(tag)
    }

    override fun onDestroy() {
        (listener as? AbstractConfirmationDialogListener)?.onDestroy(tag)
        super.onDestroy()
    }

    /**
     * A setter for the same field. Passing null takes the field out of both the click dispatch and
     * the dismiss and destroy calls.
     */
    fun setConfirmationDialogListener(listener: ConfirmationDialogListener?) {
        this.listener = listener
    }

    /** Each answer does nothing unless the listener overrides it. */
    interface ConfirmationDialogListener {
        fun onPositiveClick(dialog: DialogFragment) {}

        fun onNeutralClick(dialog: DialogFragment) {}

        fun onNegativeClick(dialog: DialogFragment) {}
    }

    /** The kind of question asked; it picks the dialog's icon. */
    enum class ConfirmType(val iconResId: Int) {
        INFO(android.R.drawable.ic_dialog_info),
        ADVISORY(android.R.drawable.ic_dialog_alert)
    }

    /**
     * A listener told by the dialog's tag: confirm on the positive button, cancel on the negative
     * one, and the dialog's dismiss and destroy.
     */
    abstract class AbstractConfirmationDialogListener : ConfirmationDialogListener {
        open fun onConfirm(dialogId: String?) {}
        open fun onCancel(dialogId: String?) {}
        open fun onDestroy(dialogId: String?) {}
        open fun onDismiss(dialogId: String?) {}

        /**
         * Both pass the tag, so one listener can serve several dialogs and tell them apart by the
         * tag given when each was shown.
         */
        override fun onPositiveClick(dialog: DialogFragment) = onConfirm(dialog.tag)
        override fun onNegativeClick(dialog: DialogFragment) = onCancel(dialog.tag)
    }

    companion object {
        /** A dialog of the given [type] with a positive and an optional negative button. */
        @JvmStatic
        fun newInstance(
            title: String?,
            type: ConfirmType,
            message: String?,
            positiveButtonText: String?,
            negativeButtonText: String?
        ): ConfirmationDialog = newInstance(title, message, positiveButtonText, negativeButtonText).apply {
            // This runs after the other newInstance has set the arguments, which requireArguments
            // needs. Without a confirmType, no icon is set.
            requireArguments().putSerializable("confirmType", type)
        }

        /**
         * Puts the texts in the arguments that onCreateDialog reads; [extras] come back in the
         * result intent of a target fragment.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            title: String?,
            message: String?,
            positiveButtonText: String?,
            negativeButtonText: String? = null,
            extras: Bundle? = null,
            neutralButtonText: String? = null
        ): ConfirmationDialog = ConfirmationDialog().apply {
            // Null negative and neutral texts are stored as null, which reads back as null and so
            // adds no button.
            arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
                positiveButtonText?.let { putString("positiveButtonText", it) }
                putString("negativeButtonText", negativeButtonText)
                putString("neutralButtonText", neutralButtonText)
                extras?.let { putBundle("extras", it) }
            }
        }
    }
}

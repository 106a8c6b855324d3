/*
 * Shows a one-button message dialog whose title, message and button text come from fragment
 * arguments. Each text comes from a string resource ID when that ID is nonzero and otherwise from
 * a plain string. An optional extras bundle sets cancelability and message gravity. A button click
 * notifies the listener and then dismisses. Dismissal goes to any listener, while cancel and
 * destroy reach only AbstractMessageDialogListener subclasses, keyed by the fragment tag. The view
 * binding is valid only from onCreateDialog to onDestroyView.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import com.solnonia.evvivan.R
import com.solnonia.vtlib.databinding.DialogMessageBinding
import com.solnonia.drivertraq.dialogs.VtDialogFragment

class MessageDialog : VtDialogFragment() {

    interface MessageDialogListener {
        fun onMessageDialogDismiss(dialog: MessageDialog)
        fun onDialogButtonClick(dialog: DialogFragment)
    }

    /** A listener told by the dialog's tag: confirm, cancel, destroy and dismiss. */
    abstract class AbstractMessageDialogListener : MessageDialogListener {
        abstract fun onConfirm(dialogId: String?)
        abstract fun onMessageDialogCancel(dialogId: String?)
        abstract fun onMessageDialogDestroy(dialogId: String?)
        abstract fun onMessageDialogDismiss(dialogId: String?)

        /**
         * Both calls route by tag, which is null when the dialog was shown without one.
         */
        override fun onDialogButtonClick(dialog: DialogFragment) = onConfirm(dialog.tag)
        override fun onMessageDialogDismiss(dialog: MessageDialog) = onMessageDialogDismiss(dialog.tag)
    }

    private var _binding: DialogMessageBinding? = null
    /**
     * Throws if used before onCreateDialog or after onDestroyView.
     */
    private val binding get() = _binding!!

    var listener: MessageDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogMessageBinding.inflate(dialogActivityLayoutInflater)
        val args = requireArguments()

        // getInt gives 0 for a missing key, so 0 means no resource; for example, with no
        // ARG_TITLE_RES_ID the title falls back to ARG_TITLE.
        val titleResId = args.getInt("ARG_TITLE_RES_ID").takeIf { it != 0 }
        val title = titleResId?.let { getString(it) } ?: args.getString("ARG_TITLE")

        val messageResId = args.getInt("ARG_MESSAGE_RES_ID").takeIf { it != 0 }
        val message = messageResId?.let { getString(it) } ?: args.getString("ARG_MESSAGE")

        val btnTextResId = args.getInt("ARG_BUTTON_TEXT_RES_ID").takeIf { it != 0 }
        // The OK string is used only when neither a resource ID nor ARG_BUTTON_TEXT is supplied.
        val btnText = btnTextResId?.let { getString(it) }
            ?: args.getString("ARG_BUTTON_TEXT", getString(R.string.ok))

        val extras = requireArguments().getBundle("ARG_EXTRAS")
        // Cancelable defaults to true when there are no extras or the key is absent.
        val isCancelable = extras?.getBoolean("EXTRA_IS_CANCELABLE", true) ?: true

        binding.messageDialogTitle.text = title
        binding.messageDialogMessage.text = message
        binding.okBtn.text = btnText

        if (extras != null) {
            // -1 marks no gravity given; any other value is applied as-is.
            val messageGravity = extras.getInt("EXTRA_MESSAGE_GRAVITY", -1)
            if (messageGravity != -1) {
                binding.messageDialogMessage.gravity = messageGravity
            }
        }

        binding.okBtn.setOnClickListener {
            listener?.onDialogButtonClick(this)
            // The listener is called first, so onDialogButtonClick comes before the dismiss
            // callback.
            dismiss()
        }

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)).setView(binding.root)
        builder.setCancelable(isCancelable)
        val dialog = builder.create()
        // Outside taps follow the same flag as back presses.
        dialog.setCanceledOnTouchOutside(isCancelable)
        return dialog
    }

    override fun onDestroyView() {
        if (retainInstance) {
            // For a retained fragment, clearing the dismiss message stops the view teardown from
            // sending the dialog's dismiss message.
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
        // Cleared after super so teardown code can still reach the views.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onMessageDialogDismiss(this)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (listener as? AbstractMessageDialogListener)?.onMessageDialogCancel(tag)
    }

    override fun onDestroy() {
        (listener as? AbstractMessageDialogListener)?.onMessageDialogDestroy(tag)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            title: String?,
            message: String?,
            buttonText: String? = null,
            extras: Bundle? = null,
            cancelable: Boolean = true
        ): MessageDialog = MessageDialog().apply {
            arguments = Bundle().apply {
                putString("ARG_TITLE", title)
                putString("ARG_MESSAGE", message)
                buttonText?.let { putString("ARG_BUTTON_TEXT", it) }
                val dialogExtras = extras ?: Bundle()
                // Only false is ever stored, and a caller-supplied extras bundle is modified in
                // place.
                if (!cancelable) dialogExtras.putBoolean("EXTRA_IS_CANCELABLE", false)
                putBundle("ARG_EXTRAS", dialogExtras)
            }
        }
    }
}

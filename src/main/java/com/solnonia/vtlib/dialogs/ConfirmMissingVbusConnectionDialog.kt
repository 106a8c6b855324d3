/*
 * Shows a themed alert dialog whose title, message and single button text come from the fragment
 * arguments that newInstance writes. onCreateDialog inflates a view binding, fills its views,
 * gives the button's clicks to a SyncDialogClickListener built with this fragment, and wraps the
 * scroll view in an AlertDialog. The binding lives only from onCreateDialog to onDestroyView, and
 * an optional extras bundle decides whether the dialog can be cancelled.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import com.solnonia.evvivan.R
import com.solnonia.vtlib.databinding.ConfirmMissingVbusConnectionBinding
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.model.impl.MissingVbusConnectionListener
import com.solnonia.vtlib.sync.SyncDialogClickListener
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ConfirmMissingVbusConnectionDialog : VtDialogFragment() {

    private var _binding: ConfirmMissingVbusConnectionBinding? = null
    /**
     * Throws if read before onCreateDialog inflates the binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    var listener: MissingVbusConnectionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vbusConnectionChangedEvents
            .onEach { _ -> }
            .launchIn(lifecycleScope)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater

        _binding = ConfirmMissingVbusConnectionBinding.inflate(inflater)
        val titleResId = requireArguments().getString("ARG_TITLE")
        val messageResId = requireArguments().getString("ARG_MESSAGE")
        // Bundle.getString falls back to the R.string.ok text only when the key is absent or holds
        // null, and newInstance always stores a non-null button text.
        val buttonResId = requireArguments().getString("ARG_BUTTON_TEXT", getString(R.string.ok))
        val extras = requireArguments().getBundle("ARG_EXTRAS")
        // Defaults to true both when extras is null and when it lacks the key. The value sets the
        // builder's cancelable flag and whether outside taps cancel.
        val isCancelable = extras?.getBoolean("EXTRA_IS_CANCELABLE", true) ?: true

        binding.run {
            titleView.setText(titleResId)
            messageView.setText(messageResId)
            okButton.setText(buttonResId)
            okButton.setOnClickListener(SyncDialogClickListener(this@ConfirmMissingVbusConnectionDialog, 18))
        }

        // The builder takes its styling from this wrapped theme.
        val contextWrapper = ContextThemeWrapper(requireContext(), R.style.AppBaseTheme_Dialog_HosRecap)
        val builder = AlertDialog.Builder(contextWrapper)
        builder.setView(binding.scrollView)
        builder.setCancelable(isCancelable)
        return builder.create().apply { setCanceledOnTouchOutside(isCancelable) }
    }

    override fun onDestroyView() {
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
        // Dropped after super so the fragment keeps no reference to the views of a destroyed
        // dialog.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    companion object {
        /** The extras may carry EXTRA_IS_CANCELABLE; without it the dialog can be cancelled. */
        fun newInstance(title: String, message: String?, buttonText: String, extras: Bundle?): ConfirmMissingVbusConnectionDialog =
            ConfirmMissingVbusConnectionDialog().apply {
                arguments = Bundle().apply {
                    putString("ARG_TITLE", title)
                    putString("ARG_MESSAGE", message)
                    putString("ARG_BUTTON_TEXT", buttonText)
                    putBundle("ARG_EXTRAS", extras)
                }
            }
    }
}

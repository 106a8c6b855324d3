/*
 * Collects a recipient address and an optional comment, checks the address, then asks
 * CanEmailTransferViewModel to build and email CAN data while a progress dialog is shown. The
 * outcome comes back through the view model's StateFlow, which onCreate collects while the
 * fragment is started. A failure only closes the progress dialog, so the user can edit and press
 * OK again, while success closes both dialogs. Injection in onAttach has to run before the lazy
 * viewModel is first read, and the VBUS flag must be supplied in the fragment arguments.
 */
package com.solnonia.datatransfer.transfer

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.util.EmailUtil
import javax.inject.Inject
import kotlinx.coroutines.launch
import dagger.android.support.AndroidSupportInjection

class CanEmailTransferDialog : VtDialogFragment() {

    private lateinit var toAddressEt: TextInputEditText
    private lateinit var commentEt: TextInputEditText

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel by viewModels<CanEmailTransferViewModel> { viewModelFactory }

    private var _binding: View? = null

    private var progressDialog: ProgressDialogFragment? = null

    /**
     * Injecting before super.onAttach sets viewModelFactory before onCreate first touches the lazy
     * viewModel, which would otherwise read an uninitialised lateinit.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // repeatOnLifecycle stops collecting when the fragment stops and starts again at STARTED;
        // because a StateFlow hands its current value to each new collector, a result that arrived
        // while stopped is still handled on return.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.dataTransferResultState.collect { result ->
                    when (result) {
                        // Failures show no message here and keep this dialog open; clearing
                        // progressDialog lets the next OK tap create a fresh progress dialog.
                        DataTransferResult.DataGenerationFailure,
                        DataTransferResult.EmailFailure,
                        DataTransferResult.NoNetworkFailure -> {
                            progressDialog?.dismiss()
                            progressDialog = null
                        }
                        // Success closes the progress dialog first and then this dialog, which
                        // ends the flow.
                        DataTransferResult.Success -> {
                            progressDialog?.dismiss()
                            progressDialog = null
                            dismiss()
                        }
                        DataTransferResult.NotStarted -> Unit
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_send_email, null, false)

        // Binds the layout by hand, failing on the first required view that is missing
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        ViewBindings.findChildViewById<LinearLayout>(view, R.id.buttonWrapper) ?: missingView(R.id.buttonWrapper)
        val cancelBtn: MaterialButton = ViewBindings.findChildViewById(view, R.id.cancelBtn) ?: missingView(R.id.cancelBtn)
        ViewBindings.findChildViewById<TextInputEditText>(view, R.id.ccAddressEt) ?: missingView(R.id.ccAddressEt)
        val ccAddressWrapper: TextInputLayout =
            ViewBindings.findChildViewById(view, R.id.ccAddressWrapper) ?: missingView(R.id.ccAddressWrapper)
        val commaHintTv: TextView = ViewBindings.findChildViewById(view, R.id.commaHintTv) ?: missingView(R.id.commaHintTv)
        val commentInput: TextInputEditText =
            ViewBindings.findChildViewById(view, R.id.commentEt) ?: missingView(R.id.commentEt)
        val commentWrapper: TextInputLayout =
            ViewBindings.findChildViewById(view, R.id.commentWrapper) ?: missingView(R.id.commentWrapper)
        val okBtn: MaterialButton = ViewBindings.findChildViewById(view, R.id.okBtn) ?: missingView(R.id.okBtn)
        val toAddressInput: TextInputEditText =
            ViewBindings.findChildViewById(view, R.id.toAddressEt) ?: missingView(R.id.toAddressEt)

        _binding = view

        // requireArguments throws if no argument bundle was set; a bundle without the key yields
        // false.
        val hasVbusConnection = requireArguments().getBoolean(ARG_HAS_VBUS_CONNECTION, false)
        commentEt = commentInput
        toAddressEt = toAddressInput

        // Only the single To field and the comment field are shown, so the CC input and its comma
        // hint stay hidden.
        ccAddressWrapper.visibility = View.GONE
        commentWrapper.visibility = View.VISIBLE
        commaHintTv.visibility = View.GONE

        cancelBtn.setOnClickListener { dismiss() }
        // For example, "abc" fails isEmailValid and puts the error on the field, while a valid
        // address shows the progress dialog and passes the trimmed comment, the VBUS flag and the
        // address to generateCsv.
        okBtn.setOnClickListener {
            EmailUtil(appContext)
            val toAddress = toAddressEt.text.toString()
            val isValid = EmailUtil.isEmailValid(toAddress)

            if (toAddressEt.text.isNullOrEmpty() || !isValid) {
                toAddressEt.error = getString(R.string.error_invalid_recipient)
                toAddressEt.requestFocus()
            } else {
                // The null check stops repeated taps from stacking progress dialogs; generateCsv
                // separately ignores taps while a transfer job is still active.
                if (progressDialog == null) {
                    val message = appContext.getString(R.string.data_transfer_progress_message)
                    val fragment = ProgressDialogFragment()
                    fragment.arguments = Bundle().apply {
                        putBoolean("ARG_HAS_CANCEL_BUTTON", false)
                        putString("ARG_MESSAGE", message)
                        putString("ARG_TITLE", null)
                    }
                    progressDialog = fragment
                    fragment.showDialog(parentFragmentManager, "ProgressDialog")
                }

                // The comment is only trimmed, so an empty comment is still sent.
                val comment = commentEt.text.toString().trim()
                viewModel.generateCsv(comment, hasVbusConnection, toAddress)
            }
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.ri_data_transfer_description)
        builder.setView(view)
        val dialog = builder.create()
        // The dialog does not close on a tap outside it, which keeps an accidental touch from
        // dropping the typed address.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * Key under which the caller stores the VBUS flag read in onCreateDialog.
         */
        private const val ARG_HAS_VBUS_CONNECTION = "HAS_VBUS_CONNECTION"
    }
}

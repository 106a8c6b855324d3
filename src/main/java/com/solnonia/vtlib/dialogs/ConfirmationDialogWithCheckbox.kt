/*
 * Shows a confirmation dialog that cannot be cancelled, with a message, an optional checkbox and
 * up to three buttons, all set from fragment arguments. onAttach must run before onCreateDialog,
 * because it builds the localized, themed inflater that onCreateDialog uses to inflate the view.
 * Every button click goes through onClick. It picks a host that implements the marker interface,
 * checking the parent fragment before the activity. The positive button tells that host to show
 * its certify dialog, and the negative button tells it to finish. The dialog then dismisses
 * itself.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.view.ContextThemeWrapper

import com.solnonia.evvivan.R
import com.solnonia.vtlib.activities.CertifyDailyLogActivityDialog
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.extensions.getTAG

class ConfirmationDialogWithCheckbox : AppCompatDialogFragment(), View.OnClickListener {

    /**
     * These views are assigned in onCreateDialog. onClick tells the clicked button apart by
     * comparing it with these fields.
     */
    lateinit var negativeButton: Button
    lateinit var neutralButton: Button
    lateinit var positiveButton: Button
    lateinit var checkbox: CheckBox
    /**
     * Built in onAttach and read in onCreateDialog, so the dialog view is inflated with the chosen
     * theme and locale.
     */
    lateinit var dialogActivityLayoutInflater: LayoutInflater
    lateinit var appComponent: ApplicationComponent
    lateinit var appContext: Context

    /**
     * Marker interface with no members. It is only tested with `is` to decide whether the parent
     * fragment or the activity is the host.
     */
    interface ConfirmationDialogWithCheckboxListener

    override fun onClick(view: View) {
        val resultData = Intent()
        arguments?.getBundle("extras")?.let { resultData.putExtras(it) }

        when (view) {
            positiveButton -> {
                // The parent fragment is checked first, so if both the parent fragment and the
                // activity implement the interface, the parent fragment gets the call.
                if (parentFragment is ConfirmationDialogWithCheckboxListener) {
                    checkbox.isChecked
                    (parentFragment as CertifyDailyLogActivityDialog)
                        .showCertifyDialog()
                } else if (activity is ConfirmationDialogWithCheckboxListener) {
                    checkbox.isChecked
                    (activity as? CertifyDailyLogActivityDialog)?.showCertifyDialog()
                }
            }
            negativeButton -> {
                if (parentFragment is ConfirmationDialogWithCheckboxListener) {
                    checkbox.isChecked
                    (parentFragment as CertifyDailyLogActivityDialog).finish()
                } else if (activity is ConfirmationDialogWithCheckboxListener) {
                    checkbox.isChecked
                    (activity as? CertifyDailyLogActivityDialog)?.finish()
                }
            }
            // The neutral button takes no action on the host beyond the shared dismiss below.
            neutralButton -> {
                if (parentFragment is ConfirmationDialogWithCheckboxListener) {
                    checkbox.isChecked
                } else if (activity is ConfirmationDialogWithCheckboxListener) {
                    checkbox.isChecked
                }
            }
        }
        // Runs after every click, including a view that matches none of the three buttons.
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        appComponent = VtApplication.instance.appComponent

        // If the localized context comes back null, attaching fails at once instead of failing
        // later on an uninitialized lateinit field.
        appContext = LocaleHelper.setLocale(
            requireContext(),
            appComponent.devicePrefs
        ) ?: throw RuntimeException("${getTAG()} requireContext() is null")

        val themeId = appComponent.devicePrefs.getThemeResId()
        val fontStyleResId = appComponent.devicePrefs.getFontStyleResId()

        // Passing force=true lets the font style override any matching attributes already in the
        // fragment context's theme.
        this.context?.theme?.applyStyle(fontStyleResId, true)

        dialogActivityLayoutInflater = LayoutInflater.from(ContextThemeWrapper(appContext, themeId))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val title = requireArguments().getString("title")

        // If the key is missing, the message defaults to "" and the message view is hidden below.
        var message: String =  requireArguments().getString("message", "")
        var positiveButtonText: String? = requireArguments().getString("positiveButtonText")
        // The positive and negative labels fall back to the yes/no strings only when their
        // argument is absent.
        if (positiveButtonText == null) {
            positiveButtonText = resources.getString(R.string.yes)
        }
        var negativeButtonText: String? = requireArguments().getString("negativeButtonText")
        if (negativeButtonText == null) {
            negativeButtonText = resources.getString(R.string.no)
        }
        val neutralButtonText = requireArguments().getString("neutralButtonText")

        val dialogView = dialogActivityLayoutInflater.inflate(R.layout.confirmation_dialog_checkbox, null)
        val resultDataCode = requireArguments().getInt("resultCode")

        var checkboxLabel = requireArguments().getString("checkboxLabel")
        if (checkboxLabel == null) {
            checkboxLabel = ""
        }
        checkbox = dialogView.findViewById(R.id.confirmationDialogCheckbox)
        checkbox.text = checkboxLabel
        checkbox.isChecked = requireArguments().getBoolean("checkboxDefault")
        // A missing or empty label hides the checkbox. For example, no "checkboxLabel" gives "",
        // which sets GONE. "checkboxDefault" reads false when absent.
        checkbox.visibility = if (checkboxLabel.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        
        val messageText = dialogView.findViewById<TextView>(R.id.message)
        messageText.text = message
        // isBlank also hides a message made only of whitespace, such as "   ".
        messageText.visibility = if (message.isBlank()) View.GONE else View.VISIBLE

        positiveButton = dialogView.findViewById<Button>(R.id.okBtn).apply {
            text = positiveButtonText
            setOnClickListener(this@ConfirmationDialogWithCheckbox)
        }

        negativeButton = (dialogView.findViewById<Button>(R.id.negativeBtn)).apply {
            text = negativeButtonText
            setOnClickListener(this@ConfirmationDialogWithCheckbox)
        }

        neutralButton = (dialogView.findViewById<Button>(R.id.neutralBtn)).apply {
            // The neutral button gets a listener only when its text is non-empty. A null or ""
            // value hides it, so onClick can never receive it.
            if (!TextUtils.isEmpty(neutralButtonText)) {
                text = neutralButtonText
                setOnClickListener(this@ConfirmationDialogWithCheckbox)
            } else {
                visibility = View.GONE
            }
        }

        // Together with setCanceledOnTouchOutside(false) below, this stops the back key and
        // outside taps from closing the dialog, so only the buttons close it.
        val builder = AlertDialog.Builder(requireContext()).apply {
            setCancelable(false)
            setTitle(title)
            setView(dialogView)
        }

        return builder.create().apply {
            setCanceledOnTouchOutside(false)
        }

    }

    @CallSuper
    override fun onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog, as it is torn
        // down with the view, from posting a dismissal back to this fragment.
        if (retainInstance && dialog != null) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }
}

package com.solnonia.vtlib.changepassword

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.okhttp.OkHttpHelper

import java.nio.charset.Charset

class ChangePasswordDialog : VtDialogFragment() {

    lateinit var accountGeneral: AccountGeneral

    lateinit var okHttpHelper: OkHttpHelper

    private lateinit var currentPasswordET: EditText
    private lateinit var newPasswordET: EditText
    private lateinit var confirmPasswordET: EditText

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeping the instance across configuration changes is what the dismiss-message handling
        // in onDestroyView depends on.
        retainInstance = true
        accountGeneral = appComponent.accountGeneral
        okHttpHelper = appComponent.okHttpHelper
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.change_password)
        // Both buttons start with null listeners. onStart replaces their click handlers once the
        // dialog is showing and getButton can return them.
        builder.setNegativeButton(R.string.cancel, null)
        builder.setPositiveButton(R.string.ok, null)
        val editView = dialogActivityLayoutInflater.inflate(R.layout.change_password_dialog, null)

        currentPasswordET = editView.findViewById(R.id.currentPasswordET)
        newPasswordET = editView.findViewById(R.id.newPasswordET)
        confirmPasswordET = editView.findViewById(R.id.confirmPasswordET)

        builder.setView(editView)
        return builder.create()
    }

    override fun onDestroyView() {
        // On a retained instance, clearing the dismiss message stops the dialog from being
        // dismissed when its view is torn down for a configuration change.
        if (retainInstance && dialog != null) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        val alertDialog = dialog as AlertDialog?
        if (alertDialog != null) {
            // Replaces the default handler so the dialog stays open when OK is pressed
            val positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton.setOnClickListener { }

            // Setting a click listener replaces the AlertDialog handler that would have dismissed
            // the dialog, so Cancel must dismiss it explicitly.
            val negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            negativeButton.setOnClickListener { alertDialog.dismiss() }
        }
    }

    companion object {

        val PASSWORD_ENCODING: Charset = Charset.forName("UTF-8")
    }
}

/*
 * Requires a generated file in the launching intent, lets the user pick a file, and checks that
 * the chosen path exists. On success it shows a non-cancelable message dialog whose dismissal or
 * button click ends the activity with RESULT_OK. A missing or invalid input ends it with result
 * 11, and cancelling ends it with 0. Existence checks are launched on the main dispatcher in an
 * injected scope. onStart prepares the progress dialog that the picker callback may show.
 */
package com.solnonia.datatransfer.transfer

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.DialogFragment

import com.solnonia.evvivan.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.DirectoryPicker

import dagger.android.AndroidInjection

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UsbDataTransferActivity : AppCompatActivity(), DirectoryPicker.OnDirectorySelectedListener {

    @Inject
    lateinit var applicationScope: CoroutineScope

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider

    private var generatedFile: File? = null
    private var progressDialog: ProgressDialogFragment? = null

    private fun verifyFile(path: File) {
        // The cast requires the injected provider to be a DefaultCoroutineDispatcherProvider; any
        // other implementation throws ClassCastException here.
        applicationScope.launch((dispatcherProvider as DefaultCoroutineDispatcherProvider).main) {
            if (path.exists()) {
                verificationSuccessful()
            } else {
                // 11 signals a missing or invalid file
                setResult(11)
                finish()
            }
        }
    }

    /**
     * Same check as the File overload, used for picks that arrive as a DocumentFile.
     */
    private fun verifyFile(path: DocumentFile) {
        applicationScope.launch((dispatcherProvider as DefaultCoroutineDispatcherProvider).main) {
            if (path.exists()) {
                verificationSuccessful()
            } else {
                setResult(11)
                finish()
            }
        }
    }

    private fun verificationSuccessful() {
        val extras = Bundle()
        extras.putBoolean("EXTRA_IS_CANCELABLE", false)
        val title = getString(R.string.verification_successful_title)
        val message = getString(R.string.verification_successful_message)
        val args = Bundle()
        args.putString("ARG_TITLE", title)
        args.putString("ARG_MESSAGE", message)
        args.putString("ARG_BUTTON_TEXT", null)
        args.putBundle("ARG_EXTRAS", extras)
        val dialog = MessageDialog()
        dialog.arguments = args
        dialog.retainInstance = true
        // Both callbacks end the dialog's current activity with RESULT_OK, so either way of
        // closing the message completes the flow.
        dialog.listener = object : MessageDialog.MessageDialogListener {
            override fun onMessageDialogDismiss(dialog: MessageDialog) {
                dialog.requireActivity().setResult(RESULT_OK)
                dialog.requireActivity().finish()
            }

            override fun onDialogButtonClick(dialog: DialogFragment) {
                dialog.requireActivity().setResult(RESULT_OK)
                dialog.requireActivity().finish()
            }
        }
        dialog.show(supportFragmentManager, "MessageDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 with data is treated as a tree-URI result; any other combination just
        // finishes without setting a result.
        if (requestCode == 1 && data != null) {
            val treeUri = data.data!!
            verifyFile(DocumentFile.fromTreeUri(this, treeUri)!!)
        } else {
            finish()
        }
    }

    override fun onCancelled() {
        setResult(0)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        requestWindowFeature(1)
        window.setBackgroundDrawable(ColorDrawable(0))
        // The window feature and background are set before super.onCreate, since
        // requestWindowFeature must come before any content is added.
        super.onCreate(savedInstanceState)
        requestedOrientation = 14
        setTheme(devicePrefs.getThemeResId())
        theme.applyStyle(devicePrefs.getFontStyleResId(), true)
        supportActionBar?.hide()

        generatedFile = intent.getSerializableExtra("GENERATED_FILE") as File?
        val file = generatedFile
        // Without an existing regular file from the intent there is nothing to verify, so the
        // activity ends with result 11.
        if (file == null || !file.exists() || !file.isFile) {
            setResult(11)
            finish()
        } else if (supportFragmentManager.findFragmentByTag("DIRECTOR_PICKER_TAG") == null && supportFragmentManager.findFragmentByTag("VerificationPickerTag") == null) {
            val title = getString(R.string.select_verification_file)
            val picker = DirectoryPicker.newInstance(title, DirectoryPicker.PickType.FILE)
            picker.setOnDirectorySelectedListener(object : DirectoryPicker.OnDirectorySelectedListener {
                override fun onCancelled() {
                    setResult(0)
                    finish()
                }

                override fun onDirectorySelected(picker: DirectoryPicker, path: File) {
                    if (path.isFile) {
                        // The progress dialog is shown through the picker's parent fragment
                        // manager only while the picker is resumed; verification runs either way.
                        if (picker.isResumed) {
                            progressDialog?.showDialog(picker.parentFragmentManager, "ProgressDialog")
                        }

                        verifyFile(path)
                    } else {
                        setResult(11)
                        finish()
                    }
                }
            })
            picker.show(supportFragmentManager, "VerificationPickerTag")
        }
    }

    /**
     * This activity-level callback wraps the selected File as a DocumentFile before running the
     * same existence check.
     */
    override fun onDirectorySelected(picker: DirectoryPicker, destination: File) {
        verifyFile(DocumentFile.fromFile(destination))
    }

    override fun onStart() {
        super.onStart()
        // Reuses a progress dialog restored under its tag; otherwise it builds an unshown one with
        // no cancel button, ready for the picker callback.
        progressDialog = supportFragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialogFragment?
        if (progressDialog == null) {
            val args = Bundle()
            args.putBoolean("ARG_HAS_CANCEL_BUTTON", false)
            val fragment = ProgressDialogFragment()
            args.putString("ARG_MESSAGE", "Verifying File Transfer")
            args.putString("ARG_TITLE", null)
            fragment.arguments = args
            progressDialog = fragment
        }
    }
}

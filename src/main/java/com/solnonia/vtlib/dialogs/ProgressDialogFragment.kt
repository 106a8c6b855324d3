/*
 * Shows a progress dialog that cannot be cancelled and that has a title, a message and an optional
 * Cancel button. showDialog and dismissDialog share two flags. isCommitted keeps the fragment from
 * being added twice while its add transaction is still pending. isDismissing holds a dismissal
 * that was requested while the fragment was not resumed, and onResume carries it out later.
 */
package com.solnonia.vtlib.dialogs

import androidx.appcompat.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.solnonia.evvivan.R

class ProgressDialogFragment : AppCompatDialogFragment() {

    /**
     * This flag is set by dismissDialog and cleared once the dismissal has actually happened.
     */
    var isDismissing = false
    /**
     * The flag turns true after the add commit, which takes effect later, and resets on dismissal
     * so the same instance can be shown again.
     */
    var isCommitted = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val hasCancelButton = arguments?.getBoolean("ARG_HAS_CANCEL_BUTTON") ?: false

        // A resource id takes precedence over the plain string. Zero, which getInt returns for a
        // missing key, counts as absent, and the newInstance overloads set only the plain keys.
        val title = (arguments?.getInt("ARG_TITLE_RES_ID")?.takeIf { it != 0 }?.let { getString(it) }
            ?: arguments?.getString("ARG_TITLE") ?: "")

        val message = (arguments?.getInt("ARG_MESSAGE_RES_ID")?.takeIf { it != 0 }?.let { getString(it) }
            ?: arguments?.getString("ARG_MESSAGE") ?: "")

        val view = layoutInflater.inflate(R.layout.dialog_progress, null)
        view.findViewById<TextView>(R.id.messageTv).text = message

        val builder = AlertDialog.Builder(requireContext()).apply {
            setCancelable(false)

            setTitle(title)

            setView(view)

            if (hasCancelButton) {
                // The Cancel button calls dismiss() directly.
                setNegativeButton(getString(R.string.cancel)) { _, _ -> dismiss() }
            }
        }

        return builder.create().apply {
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // This performs a dismissal that was requested while the fragment was stopped or not yet
        // added.
        if (isDismissing) {
            dismissDialog()
        }
    }

    fun dismissDialog() {
        isDismissing = true

        // If the fragment is 'added' to the activity and is resumed, we can dismiss it and reset the flag.
        // Otherwise the dismissal is retried in onResume.
        if (isAdded && isResumed) {
            dismissAllowingStateLoss()
            isCommitted = false
            isDismissing = false
        }
    }

    fun showDialog(fragmentManager: FragmentManager, fragmentTag: String? = null) {
        // Any fragment already holding this tag blocks the add, even when it is a different
        // instance.
        val fragment = fragmentManager.findFragmentByTag(fragmentTag)

        // Only add this fragment if it is not already added, shown, or pending commit.
        if (isAdded || fragment != null) return

        if (dialog?.isShowing == true) return

        // This guard covers the window between the commit and isAdded becoming true.
        if (!isCommitted) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.add(this, fragmentTag)
            fragmentTransaction.commitAllowingStateLoss()
            isCommitted = true
        }
    }

    companion object {
        /** The arguments onCreateDialog reads: title, message and whether a cancel button shows. */
        @JvmStatic
        fun newInstance(title: String? = "", message: String?, hasCancelButton: Boolean = false): ProgressDialogFragment =
            ProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_TITLE", title)
                    putString("ARG_MESSAGE", message)
                    putBoolean("ARG_HAS_CANCEL_BUTTON", hasCancelButton)
                }
            }

        /**
         * This overload always uses an empty title.
         */
        @JvmStatic
        fun newInstance(hasCancelButton: Boolean, message: String?): ProgressDialogFragment =
            newInstance(title = "", message = message, hasCancelButton = hasCancelButton)

        /** The four-argument form of the transfer dialogs; the dialog itself never cancels. */
        @JvmStatic
        fun newInstance(hasCancelButton: Boolean, cancelable: Boolean, message: String?, title: String?): ProgressDialogFragment =
            newInstance(title = title ?: "", message = message, hasCancelButton = hasCancelButton)
    }
}

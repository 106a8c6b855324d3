/*
 * A dialog fragment that lets the user browse the device's folders from a starting folder and
 * choose either a folder or a file, depending on the pick type passed in its arguments.
 * newInstance builds those arguments. onCreateDialog reads the pick type and builds the list and
 * path label. onActivityCreated then starts the first listing in a coroutine, and each tap on a
 * folder cancels the running listing before starting the next. Each listing filters children on
 * the IO dispatcher, then refills the shared folders list so the adapter redraws. A choice is
 * validated before the listener hears of it and the dialog closes; a failed check shows an error
 * dialog instead.
 */
package com.solnonia.vtlib.util

import com.solnonia.vtlib.dialogs.ErrorDialog
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("InflateParams")
class DirectoryPicker : VtDialogFragment(), AdapterView.OnItemClickListener {
    /**
     * Holds the current listing coroutine. onItemClick cancels it before launching the next one,
     * so an older, slower listing cannot overwrite a newer one.
     */
    private lateinit var directoryJob: Job
    private lateinit var pickType: PickType
    internal lateinit var adapter: DirectoryAdapter
    internal var currentFolder: File? = null
    internal lateinit var currentFolderPathTV: TextView
    /**
     * The adapter is built on this very list, so listDirectories changes it in place and then
     * notifies the adapter. Assigning a new list here would leave the adapter showing stale rows.
     */
    internal val folders = mutableListOf<File>()
    /**
     * Start folder of the first listing. It is also kept in any listing that contains it, even
     * when it fails isValidFile. If null, onActivityCreated falls back to the system root
     * directory.
     */
    internal var initialRoot: File? = File("//storage")
    private var listener: OnDirectorySelectedListener? = null

    enum class PickType {
        DIRECTORY,
        FILE
    }

    interface OnDirectorySelectedListener {
        fun onCancelled()
        fun onDirectorySelected(picker: DirectoryPicker, item: File)
    }

    /**
     * Shared end point for the Select button, which passes the current folder, and for the file
     * confirmation, which passes the tapped file. On success the listener is told before dismiss.
     * A null or invalid file shows an error and leaves the picker open.
     */
    fun doValidationBeforeBroadcast(file: File?) {
        if (file != null && isValidFile(file)) {
            listener?.onDirectorySelected(this, file)
            dismiss()
        } else {
            ErrorDialog.newInstance(bundleOf("errorMessage" to appContext.getString(R.string.error_directory_not_accessible))).show(
                parentFragmentManager,
                "InvalidSelectedDirectory"
            )
        }
    }

    /**
     * The result depends on pickType, so this may run only after onCreateDialog has set it. It
     * also filters listings: in DIRECTORY mode plain files never appear, while in FILE mode
     * readable folders pass too. Names with a leading dot fail, so ".cache" is rejected, while
     * "a.txt" (dot at index 1) and "notes" pass.
     */
    fun isValidFile(file: File): Boolean {
        return when (pickType) {
            PickType.FILE -> file.canRead() && file.exists() && (file.name.indexOf(".") > 0 || !file.name.contains(
                "."
            ))

            PickType.DIRECTORY -> file.isDirectory && file.canWrite() && file.canRead() && file.exists()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (initialRoot == null) {
            initialRoot = File(Environment.getRootDirectory().toString())
        }

        // With the instance retained, this runs again after recreation; the guard keeps the
        // listing that already exists instead of jumping back to the start folder.
        if (!::directoryJob.isInitialized) {
            directoryJob = lifecycleScope.launch { listDirectories(initialRoot) }
        }
    }

    /**
     * Needs the adapter and path label, which exist only after onCreateDialog. The cast requires
     * dispatcherProvider to be a DefaultCoroutineDispatcherProvider; any other type throws
     * ClassCastException.
     */
    private suspend fun listDirectories(dir: File?) {

        var directory = dir
        if (directory == null) {
            directory = File(Environment.getRootDirectory().toString())
        }
        val files = withContext((dispatcherProvider as DefaultCoroutineDispatcherProvider).io) {
            val result = mutableListOf<File>()
            // listFiles returns null for an unreadable folder, which yields an empty list rather
            // than an error.
            directory.listFiles()?.forEach { f: File -> if (isValidFile(f) || f == initialRoot) result.add(f) }
            result
        }

        folders.clear()

        // Any folder with a parent is put first in its own listing; the adapter draws it as "..."
        // and onItemClick treats a tap on it as going up. Listing /storage/emulated gives
        // [/storage/emulated, its valid children].
        if (directory.parent != null) {
            files.add(0, directory)
        }

        folders.addAll(files)
        adapter.notifyDataSetChanged()

        currentFolder = directory
        currentFolderPathTV.text = directory.absolutePath
    }

    /**
     * Both buttons get null handlers here; onStart attaches the real ones straight onto the
     * buttons, so a click no longer closes the dialog by default.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireNotNull(arguments) { "Arguments are required." }
        pickType = args.getSerializable(ARG_PICK_TYPE) as PickType

        val root = dialogActivityLayoutInflater
            .inflate(R.layout.dialog_directory_picker, null)
        currentFolderPathTV = root.findViewById(R.id.currentFolderPathTV)
        currentFolderPathTV.text = currentFolder?.absolutePath ?: ""

        val listView = root.findViewById<ListView>(android.R.id.list)
        adapter = DirectoryAdapter(requireActivity(), folders)
        listView.adapter = adapter
        listView.onItemClickListener = this

        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AppBaseTheme_Dialog_HosRecap
            )
        ).apply {
            setTitle(args.getString(ARG_TITLE))
            setView(root)

            setNegativeButton(R.string.cancel, null)
            setPositiveButton(R.string.st_dialog_select_button, null)
        }
        return builder.create()
    }

    override fun onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from reporting a dismissal when
        // its view is torn down during recreation.
        if (retainInstance) {
            val dialog = dialog
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        directoryJob.cancel()
        val item = folders[position]

        if (item.isDirectory) {
            var currentDir = item
            // The first entry of a non-root folder is the folder itself and leads one level up
            currentDir = if (position == 0 && currentDir == currentFolder) {
                // The non-null assertion holds: position 0 equals the current folder only when
                // listDirectories inserted it, which it does only for folders that have a parent.
                currentDir.parentFile!!
            } else {
                currentDir
            }

            directoryJob = lifecycleScope.launch { listDirectories(currentDir) }

        } else {
            // Files are listed only in FILE mode. Choosing Yes sends the file through validation;
            // No leaves the picker open on the same folder.
            val dialog = ConfirmationDialog.newInstance(
                "", ConfirmationDialog.ConfirmType.INFO,
                "Select ${item.name} file?",
                appContext.getString(R.string.yes),
                appContext.getString(R.string.no)
            )

            dialog.listener = object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(fragment: DialogFragment) {
                    doValidationBeforeBroadcast(item)
                }

                override fun onNegativeClick(fragment: DialogFragment) {
                }

                override fun onNeutralClick(fragment: DialogFragment) {}
            }
            dialog.show(parentFragmentManager, "ConfirmationDialog")
        }
    }

    /**
     * In FILE mode the Select button is hidden, so a file can be chosen only by tapping it. Cancel
     * notifies the listener before dismissing.
     */
    override fun onStart() {
        super.onStart()

        val dialog = dialog as AlertDialog?
        if (dialog != null) {
            val positiveButton: Button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .apply {
                    setOnClickListener { doValidationBeforeBroadcast(currentFolder) }
                }
            val cancelButton: Button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .apply {
                    setOnClickListener {
                        listener?.onCancelled()
                        dismiss()
                    }
                }
            positiveButton.visibility = if (pickType == PickType.DIRECTORY) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    fun setOnDirectorySelectedListener(listener: OnDirectorySelectedListener?) {
        this.listener = listener
    }

    /**
     * Inner, so that getView can read currentFolder when choosing each row's icon and label.
     */
    inner class DirectoryAdapter(
        activity: FragmentActivity,
        objects: MutableList<File>
    ) :

        ArrayAdapter<File>(
            activity,
            R.layout.directory_item_layout,
            objects
        ) {
        private val mResource = R.layout.directory_item_layout

        override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: dialogActivityLayoutInflater.inflate(
                mResource,
                parent,
                false
            )

            // A recycled row reuses the Holder kept in its tag, so the child views are not looked
            // up again.
            val holder = view.tag as? Holder ?: Holder(view).also { view.tag = it }

            val directory = getItem(i)
            var label = directory!!.name

            if (directory.isDirectory) {
                // The current folder's own row gets the up icon and the "..." label.
                if (currentFolder == directory) {
                    holder.iconView.setImageResource(R.drawable.ic_folder_upload_grey600_36dp)
                    label = "..."

                } else {
                    holder.iconView.setImageResource(R.drawable.ic_folder_grey600_36dp)
                }

            } else {
                holder.iconView.setImageResource(R.drawable.ic_file_grey600_36dp)
            }

            holder.labelView.text = label

            // An entry with no parent, such as the filesystem root, is inflated but hidden.
            view.visibility = if (directory.parentFile == null) {
                View.GONE
            } else {
                View.VISIBLE
            }
            return view
        }

        inner class Holder(view: View) {
            val labelView: TextView
            val iconView: ImageView

            init {
                labelView = view.findViewById(R.id.labelTV)
                iconView = view.findViewById(R.id.iconIV)
            }
        }
    }

    companion object {

        private const val ARG_PICK_TYPE = "ARG_PICK_TYPE"
        private const val ARG_TITLE = "ARG_TITLE"

        /**
         * The picker is retained across recreation and cannot be cancelled by back or an outside
         * tap, so it closes only through Select, Cancel or a confirmed, valid file.
         */
        fun newInstance(dialogTitle: String?, pickType: PickType): DirectoryPicker {
            val args = Bundle()
            args.putSerializable("ARG_PICK_TYPE", pickType)
            args.putString(ARG_TITLE, dialogTitle)

            return DirectoryPicker().apply {
                arguments = args
                retainInstance = true
                isCancelable = false
            }
        }
    }
}

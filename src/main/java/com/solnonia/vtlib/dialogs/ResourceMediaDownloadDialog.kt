/*
 * Shows a dialog that cannot be cancelled and that lists resource media passed in as a JSON
 * argument, letting the user download each item or open a copy already on the device. onCreate
 * decodes the arguments, and onCreateDialog checks the required views and builds the adapter
 * inside an AlertDialog. A tap on a row's download button calls startDownload, which marks the row
 * DOWNLOADING and runs the API request on the IO dispatcher. The request's callback moves to the
 * main thread, records the local URI and sets SUCCESS or FAILED. Row state lives in the adapter's
 * list, while downloaded URIs live in a map keyed by adapter position.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.api.ResourceDocumentApiRequest
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.model.impl.DownloadState
import com.solnonia.vtlib.model.impl.ResourceDocumentMedia
import com.solnonia.vtlib.room.dao.ResourceDocumentMediaDao_Impl
import com.solnonia.vtlib.util.VtFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.solnonia.vtlib.databinding.DialogResoureceDownloadBinding
import timber.log.Timber

class ResourceMediaDownloadDialog : VtDialogFragment() {

    /**
     * Set only in onCreateDialog, after all three required views are found; the later !! uses
     * depend on that order.
     */
    private var _binding: DialogResoureceDownloadBinding? = null

    lateinit var resourceDocumentMediaDao: ResourceDocumentMediaDao_Impl
    lateinit var resourceDocumentApiRequest: ResourceDocumentApiRequest
    /**
     * Read from the IS_GLOBAL_MEDIA argument, defaulting to false, and passed unchanged to every
     * download request.
     */
    private var isGlobalMedia: Boolean = false
    /**
     * Local URIs of downloads finished while this dialog is open, keyed by adapter position.
     * startDownload's callback writes them and the SUCCESS click handler reads them; they are not
     * stored on the item.
     */
    private val downloadedUris = mutableMapOf<Int, Uri>()
    lateinit var mediaList: List<ResourceDocumentMedia>
    lateinit var adapter: MediaAdapter

    /**
     * The dao is cast to the concrete implementation type, so the cast throws ClassCastException
     * if the component supplies another type.
     */
    override fun injectComponent(component: ApplicationComponent) {
        resourceDocumentMediaDao = component.resourceDocumentMediaDao as ResourceDocumentMediaDao_Impl
        resourceDocumentApiRequest = component.resourceDocumentApiRequest
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag("")
        Timber.d("")

        // Both arguments are read here, before onCreateDialog, which needs mediaList to build the
        // adapter; the anonymous TypeToken keeps the generic element type so Gson builds
        // ResourceDocumentMedia objects.
        isGlobalMedia = arguments?.getBoolean("IS_GLOBAL_MEDIA", false) ?: false
        val gson = Gson()
        val json = arguments?.getString("RESOURCE_MEDIA_LIST")
        mediaList = gson.fromJson(json, object : TypeToken<List<ResourceDocumentMedia>>() {}.type)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_resourece_download, null, false)

        // Id of the first required child view that is not found in the layout
        var missingId = R.id.mediaDialogTitle
        // Views are checked in the order title, list, button, and missingId moves past each one
        // found. For example, a present title and an absent list leave it at mediaRecyclerView,
        // which the exception at the end names.
        if (ViewBindings.findChildViewById<TextView>(view, R.id.mediaDialogTitle) != null) {
            missingId = R.id.mediaRecyclerView
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.mediaRecyclerView)
            if (recyclerView != null) {
                missingId = R.id.okButton
                val okButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.okButton)
                if (okButton != null) {
                    _binding = DialogResoureceDownloadBinding.bind(view)

                    // toMutableList gives the adapter its own list, but the elements are the same
                    // objects, so state set through updateItem is visible on mediaList's items
                    // too.
                    adapter = MediaAdapter(list = mediaList.toMutableList(), onDownloadClicked = { item, position ->
                        startDownload(item, position)
                    })

                    val mediaRecyclerView = _binding!!.mediaRecyclerView
                    mediaRecyclerView.layoutManager = LinearLayoutManager(activity)
                    mediaRecyclerView.adapter = adapter

                    val dividerItemDecoration =
                        DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
                    // getDrawable can return null, and the !! makes a missing drawable throw here.
                    val dividerDrawable = requireContext().getDrawable(R.drawable.divider)
                    dividerItemDecoration.setDrawable(dividerDrawable!!)
                    _binding!!.mediaRecyclerView.addItemDecoration(dividerItemDecoration)

                    // Back and outside touches do not close the dialog, so only the OK button
                    // dismisses it.
                    val createBuilder = AlertDialog.Builder(requireContext())
                    createBuilder.setView(_binding!!.root)
                    createBuilder.setCancelable(false)

                    val dialog = createBuilder.create()
                    dialog.setCanceledOnTouchOutside(false)

                    _binding!!.okButton.setOnClickListener {
                        dialog.dismiss()
                    }

                    return dialog
                }
            }
        }
        // Reached only when one of the three required views is absent from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    private fun startDownload(item: ResourceDocumentMedia, position: Int) {
        // The row switches to its spinner before the request starts.
        adapter.updateItem(position, DownloadState.DOWNLOADING)
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val account = userSession.androidAccount
                // The callback may run off the main thread, so it relaunches in lifecycleScope on
                // Main before touching the map and adapter. For example, a success at position 2
                // with a URI stores downloadedUris[2], sets SUCCESS and rebinds row 2. A success
                // with a null URI still shows SUCCESS, but tapping its icon opens nothing.
                resourceDocumentApiRequest.downloadAndSaveMediaFile(
                    account,
                    item.id,
                    item.compositeFileName,
                    isGlobalMedia,
                    { success: Boolean, localFileUri: Uri?, fileName: String? ->
                        lifecycleScope.launch {
                            withContext(Dispatchers.Main) {
                                if (success && localFileUri != null) downloadedUris[position] = localFileUri
                                adapter.updateItem(
                                    position,
                                    if (success) DownloadState.SUCCESS else DownloadState.FAILED
                                )
                            }
                        }
                    },
                )
            }
        }

    }

    /**
     * Declared inner so the bind handlers can reach the fragment's downloadedUris, appContext and
     * startActivity.
     */
    inner class MediaAdapter(
        private val list: MutableList<ResourceDocumentMedia>,
        private val onDownloadClicked: ((ResourceDocumentMedia, Int) -> Unit)
    ) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.dialog_resource_media_row, parent, false)
            return MediaViewHolder(view)
        }

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            val item = list[position]

            val progress = holder.progress
            val downloadBtn = holder.downloadBtn
            val errorIcon = holder.errorIcon
            val successIcon = holder.successIcon

            // Falls back from name to filename, and then to a fixed label.
            holder.fileName.text = item.name ?: item.filename ?: "Untitled"

            // All four indicators are reset because holders are recycled across rows. INVISIBLE
            // keeps the error icon's space in the layout, unlike GONE.
            downloadBtn.visibility = View.GONE
            progress.visibility = View.GONE
            successIcon.visibility = View.GONE
            errorIcon.visibility = View.INVISIBLE

            // A copy already saved on the device can be opened directly
            val filePath = item.filePathOnLocal
            // A local file is checked before downloadState, so an existing file shows the success
            // icon whatever the state is, and the return skips the state switch.
            if (!filePath.isNullOrBlank() && VtFileUtils.doesFileExist(
                    appContext,
                    item.filePathOnLocal!!
                )
            ) {
                holder.successIcon.visibility = View.VISIBLE
                holder.successIcon.setOnClickListener {
                    // filePathOnLocal is parsed as a URI string and opened with read permission
                    // granted to the viewer.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.filePathOnLocal))
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivity(intent)
                }
                return
            }

            // IDLE and FAILED both show the download button, and FAILED also shows the error icon.
            // A retry calls startDownload again with the same position.
            when (item.downloadState) {
                DownloadState.IDLE -> {
                    downloadBtn.visibility = View.VISIBLE
                    downloadBtn.setOnClickListener {
                        // Passes the position captured at bind time.
                        onDownloadClicked(item, position)
                    }
                }

                DownloadState.DOWNLOADING -> {
                    progress.visibility = View.VISIBLE
                }

                DownloadState.SUCCESS -> {
                    successIcon.visibility = View.VISIBLE
                    successIcon.setOnClickListener {
                        // Does nothing if no URI was recorded for this position.
                        val localUri = downloadedUris[position] ?: return@setOnClickListener
                        val intent = Intent(Intent.ACTION_VIEW, localUri)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(intent)
                    }
                }

                DownloadState.FAILED -> {
                    downloadBtn.visibility = View.VISIBLE
                    errorIcon.visibility = View.VISIBLE
                    downloadBtn.setOnClickListener {
                        onDownloadClicked(item, position)
                    }
                }
            }
        }

        override fun getItemCount() = list.size

        /**
         * Changes the item's state in place and rebinds only that row, whose onBindViewHolder
         * reads the new state back.
         */
        fun updateItem(position: Int, newState: DownloadState) {
            list[position].downloadState = newState
            notifyItemChanged(position)
        }

        /**
         * Views are looked up once per holder and not on every bind.
         */
        inner class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val fileName: TextView = view.findViewById(R.id.mediaFileName)
            val downloadBtn: ImageView = view.findViewById(R.id.downloadButton)
            val progress: ProgressBar = view.findViewById(R.id.downloadProgress)
            val successIcon: ImageView = view.findViewById(R.id.successIcon)
            val errorIcon: ImageView = view.findViewById(R.id.errorIcon)
        }
    }

}

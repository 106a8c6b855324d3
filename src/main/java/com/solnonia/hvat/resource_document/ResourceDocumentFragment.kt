/*
 * Shows a list of resource documents, where a row offers a web button and a media download button
 * when the document has a link or media. onCreateView builds the list and its adapter, shows a
 * progress dialog found or created under a fixed tag, and launches the load. The adapter reads
 * resourceDocumentList by position, and the load fills that list. A download click creates a
 * dialog held in resourceMediaDownloadDialog, and database updates for that document's media mark
 * stored items in it. Closing, pausing or destroying clears that reference.
 */
package com.solnonia.hvat.resource_document

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.android.material.button.MaterialButton
import com.solnonia.evvivan.R
import com.solnonia.vtlib.api.ResourceDocumentApiRequest
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.dialogs.ResourceMediaDownloadDialog
import com.solnonia.vtlib.model.impl.DownloadState
import com.solnonia.vtlib.model.impl.ResourceDocumentMedia
import com.solnonia.vtlib.model.impl.ResourceDocumentModel
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.VtFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import dagger.android.support.AndroidSupportInjection

class ResourceDocumentFragment : VtFragment() {
    lateinit var appUtils: AppUtils
    /**
     * Created in onCreateView, so the load and binding code must not run before the view exists.
     */
    lateinit var resourceDocumentAdapter: ResourceDocumentAdapter
    /**
     * Backing data for the adapter: filled by onCreateViewCoroutines and read by position in
     * onBindViewHolder and getItemCount.
     */
    val resourceDocumentList = ArrayList<ResourceDocumentModel>()
    /**
     * Assigned in onCreateView, dismissed by the load or failure path, and cleared in onDestroy.
     */
    var progressDialog: ProgressDialogFragment? = null
    /**
     * Non-null while a download dialog opened from a row is current; onResourcesMediaChanged acts
     * only while it is set and added.
     */
    var resourceMediaDownloadDialog: ResourceMediaDownloadDialog? = null
    lateinit var resourceDocumentApiRequest: ResourceDocumentApiRequest
    lateinit var emptyTextView: TextView

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, the order dagger.android expects for support
        // fragments.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appUtils = VtApplication.instance.appComponent.appUtils
    }

    override fun injectComponent(applicationComponent: ApplicationComponent) {
        // The cast reaches the generated implementation's provider; any other ApplicationComponent
        // type makes it throw ClassCastException.
        resourceDocumentApiRequest = (applicationComponent as DaggerApplicationComponent.ApplicationComponentImpl)
            .applicationComponentImpl.provideResourceDocumentApiRequestProvider.get()
    }

    /** The open download dialog marks each media item of the list that is stored on the device. */
    fun onResourcesMediaChanged(mediaList: List<ResourceDocumentMedia>) {
        val dialog = resourceMediaDownloadDialog ?: return
        if (!dialog.isAdded) return
        for (media in mediaList) {
            // Only media with a local file path count as downloaded; other items leave their
            // dialog row unchanged.
            if (media.filePathOnLocal.isNullOrEmpty()) continue
            // Rows match on both id and resourceId. For example, with dialog rows (id 1,
            // resourceId 5) and (id 2, resourceId 5), an update for id 2 and resourceId 5 gives
            // position 1. If there is no match, indexOfFirst returns -1 and the item is skipped.
            val position = dialog.mediaList.indexOfFirst { it.id == media.id && it.resourceId == media.resourceId }
            if (position >= 0) dialog.adapter.updateItem(position, DownloadState.SUCCESS)
        }
    }

    /** The download dialog of the document is closed; the next click builds a new one. */
    @Suppress("UNUSED_PARAMETER")
    fun onResourceMediaDialogFinished(dialogFragment: DialogFragment, doc: ResourceDocumentModel) {
        // Identity comparison keeps a callback from an earlier dialog from clearing the reference
        // to a newer one.
        if (resourceMediaDownloadDialog === dialogFragment) {
            resourceMediaDownloadDialog = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_resource_documents, container, false)

        emptyTextView = rootView.findViewById(android.R.id.empty)
        resourceDocumentAdapter = ResourceDocumentAdapter()

        rootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager = LinearLayoutManager(activity)
            this.adapter = resourceDocumentAdapter

            val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            divider.setDrawable(requireContext().getDrawable(R.drawable.divider)!!)
            this.addItemDecoration(divider)
        }

        val dialogTag = "RESOURCE_DOCUMENT_API_REQUEST_DIALOG_TAG"
        // A progress dialog already registered under this tag is reused instead of adding another.
        var dialog = parentFragmentManager.findFragmentByTag(dialogTag) as ProgressDialogFragment?

        if (dialog == null) {
            val message: String? = appContext.getString(R.string.resources_downloading_msg)
            val args = Bundle()
            dialog = ProgressDialogFragment.newInstance(message = message, hasCancelButton = false)
            // Assigning arguments replaces the bundle that newInstance may have set, so the
            // message is stored again here, with an empty title.
            args.putString("ARG_MESSAGE", message)
            args.putString("ARG_TITLE", "")
            dialog.arguments = args
        }

        progressDialog = dialog
        dialog!!.showDialog(parentFragmentManager, dialogTag)
        // The fragment's lifecycleScope cancels the load when the fragment is destroyed.
        // CancellationException is rethrown so cancellation is not reported as a failed fetch, and
        // any other exception shows the error dialog.
        lifecycleScope.launch {
            try {
                onCreateViewCoroutines()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onFetchResourceDocumentsFailed()
            }
        }

        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()

        val pd = progressDialog
        // The progress dialog is dismissed only if it is added and its window is showing, but the
        // reference is cleared either way.
        if (pd != null && pd.isAdded) {
            val dialog = pd.dialog
            if (dialog != null && dialog.isShowing) {
                pd.dismissAllowingStateLoss()
            }
        }
        progressDialog = null

        val dialog = resourceMediaDownloadDialog
        // Same check for the download dialog, which onPause has usually cleared already.
        if (dialog != null && dialog.isAdded) {
            val alertDialog = dialog.dialog
            if (alertDialog != null && alertDialog.isShowing) {
                dialog.dismissAllowingStateLoss()
            }
        }
        resourceMediaDownloadDialog = null
    }

    override fun onPause() {
        super.onPause()

        val dialog = resourceMediaDownloadDialog
        // The download dialog does not outlive a pause: it is dismissed and the reference dropped,
        // so later media updates find no dialog to mark.
        if (dialog != null && (dialog.isAdded || dialog.isVisible)) {
            dialog.dismissAllowingStateLoss()
        }
        resourceMediaDownloadDialog = null
    }

    inner class ResourceDocumentAdapter : RecyclerView.Adapter<ResourceDocumentAdapter.ResourceDocumentViewHolder>() {

        /**
         * The count is read live from the shared list, which is why the load calls
         * notifyDataSetChanged after replacing its contents.
         */
        override fun getItemCount(): Int = resourceDocumentList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourceDocumentViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.resource_document_row, parent, false)
            return ResourceDocumentViewHolder(view)
        }

        override fun onBindViewHolder(holder: ResourceDocumentViewHolder, position: Int) {
            val doc = resourceDocumentList[position]
            val resourceActionButtonDownload = holder.resourceActionButtonDownload
            val resourceActionButtonWeb = holder.resourceActionButtonWeb

            // Rows alternate backgrounds by position parity: position 0 gets the even drawable and
            // position 1 the odd one.
            holder.itemView.setBackgroundResource(
                if (position % 2 == 0) R.drawable.list_view_even_row else R.drawable.list_view_odd_row
            )

            holder.documentName.text = doc.name
            holder.documentDesc.text = doc.description

            // A blank or null URL hides the web button. Recycled rows get their visibility reset
            // in both branches.
            if (!doc.url.isNullOrBlank()) {
                resourceActionButtonWeb.visibility = View.VISIBLE
                resourceActionButtonWeb.setOnClickListener {
                    try {
                        var url = doc.url!!.trim()
                        // Ensure the URL has a scheme, defaulting to https if it is missing or incomplete
                        if (!url.startsWith("http://", ignoreCase = true) && !url.startsWith("https://", ignoreCase = true)) {
                            url = when {
                                url.startsWith("://") -> "https$url"
                                url.startsWith("//") -> "https:$url"
                                else -> "https://$url"
                            }
                        }
                        appUtils.launchBrowser(url)
                    } catch (e: Exception) {
                        // Any exception from trimming or launching the browser is turned into a
                        // toast instead of reaching the click handler's caller.
                        Toast.makeText(requireContext(), appContext.getString(R.string.resources_url_failed), Toast.LENGTH_LONG).show()
                    }
                }
            } else {
                resourceActionButtonWeb.visibility = View.GONE
            }

            if (!doc.media.isNullOrEmpty()) {
                resourceActionButtonDownload.visibility = View.VISIBLE
                resourceActionButtonDownload.setOnClickListener {
                    val mediaList = doc.media!!
                    val isGlobal = doc.isGlobal

                    // Each click builds a new dialog, and it cannot be cancelled, so it closes
                    // only through its own controls or the fragment's lifecycle methods.
                    val dialog = ResourceMediaDownloadDialog()
                    dialog.isCancelable = false

                    val args = Bundle()
                    // The media list travels to the dialog as JSON in its arguments, alongside the
                    // global flag.
                    args.putString("RESOURCE_MEDIA_LIST", Gson().toJson(mediaList))
                    args.putBoolean("IS_GLOBAL_MEDIA", isGlobal)
                    dialog.arguments = args
                    resourceMediaDownloadDialog = dialog

                    // Observation is tied to the dialog's lifecycle, so it stops when the dialog is
                    // destroyed.
                    appComponent.resourceDocumentMediaDao
                        .getResourceDocumentMediaLiveData(userSession.getUserServerId(), doc.id)
                        .observe(dialog, { mediaList -> onResourcesMediaChanged(mediaList) })

                    // Closing the dialog routes to onResourceMediaDialogFinished, which drops the
                    // fragment's reference to it.
                    resourceMediaDownloadDialog?.dialogClosedListener = object : VtDialogFragment.DialogClosedListener {
                        override fun onFinish(dialogFragment: DialogFragment, args: Bundle?) {
                            onResourceMediaDialogFinished(dialogFragment, doc)
                        }
                    }

                    resourceMediaDownloadDialog?.show(parentFragmentManager, "RESOURCE_DOWNLOAD_MEDIA_DIALOG_TAG")
                }
            } else {
                resourceActionButtonDownload.visibility = View.GONE
            }
        }

        /**
         * Looks up the row's views once per holder, so binding only sets text, visibility and
         * listeners.
         */
        inner class ResourceDocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val documentName: TextView = itemView.findViewById(R.id.resourceDocumentName)
            val documentDesc: TextView = itemView.findViewById(R.id.resourceDocumentDescription)
            val resourceActionButtonDownload: MaterialButton = itemView.findViewById(R.id.resourceDocumentActionButtonDownload)
            val resourceActionButtonWeb: MaterialButton = itemView.findViewById(R.id.resourceDocumentActionButtonWeb)
        }
    }
}

/*
 * Loads the fragment's documents and handles a failed load, as extension functions on the
 * fragment. The request runs on the IO dispatcher, and the rest continues on the caller's context.
 * There the shared list is replaced, the empty view is toggled and the adapter is refreshed, all
 * before the progress dialog is dismissed. On failure the progress dialog is dismissed and an
 * error dialog appears, whose button closes it and shows the empty view.
 */
package com.solnonia.hvat.resource_document

import android.os.Bundle
import android.view.View
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ResourceDocumentFragment.onCreateViewCoroutines() {
    val documents = withContext(Dispatchers.IO) { resourceDocumentApiRequest.getResourceDocument(userSession) }
    // Clearing before adding replaces the rows of any earlier load instead of appending to them.
    resourceDocumentList.clear()
    resourceDocumentList.addAll(documents)
    if (resourceDocumentList.isEmpty()) {
        emptyTextView.visibility = View.VISIBLE
    } else {
        emptyTextView.visibility = View.GONE
    }
    resourceDocumentAdapter.notifyDataSetChanged()
    progressDialog?.dismissDialog()
}

fun ResourceDocumentFragment.onFetchResourceDocumentsFailed() {
    progressDialog?.dismissDialog()

    // Connectivity is checked when the failure is handled: no network gives the connection
    // message, and any other cause gives the generic retry message.
    val message = if (!appComponent.networkUtils.isNetworkAvailable) {
        appContext.getString(R.string.dvir_history_no_network_connection)
    } else {
        appContext.getString(R.string.error_occurred_try_again)
    }
    val args = Bundle()
    args.putString("errorMessage", message)
    val errorDialog = ErrorDialog.newInstance(args)
    errorDialog.listener = object : ErrorDialog.ErrorDialogListener {
        override fun onButtonClick() {
            onViewErrorDialogFinished(
                errorDialog,
                this@onFetchResourceDocumentsFailed
            )
        }
    }
    errorDialog.show(parentFragmentManager, "ErrorFetchingData")
}

/**
 * The error dialog is closed: the list stays empty, so the empty view shows.
 */
fun onViewErrorDialogFinished(errorDialog: ErrorDialog, fragment: ResourceDocumentFragment) {
    if (errorDialog.isAdded) errorDialog.dismissAllowingStateLoss()
    if (fragment.isAdded) fragment.emptyTextView.visibility = View.VISIBLE
}

/*
 * Shows a progress dialog while one or more accounts sync through SyncHelper, and turns the sync
 * callbacks into one outcome for whoever opened it. onAttach must run before onCreate, which uses
 * networkUtils to start one request per account (or to record an offline failure) and registers
 * the fragment as a SyncListener. The map from request id to account is the shared state: each
 * finished, cancelled or timed-out request is removed, and the progress views are recomputed from
 * what remains. Failures lead to a NoNetworkDialog or a retry ConfirmationDialog, and every path
 * ends in onSyncComplete(Int), which notifies a listener, target fragment or activity and
 * dismisses the dialog.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.collection.LongSparseArray
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.NoNetworkDialog
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.sync.syncadapter.SyncRequest
import com.solnonia.vtlib.util.NetworkUtils
import com.solnonia.vtlib.util.VtFileUtils
import java.io.IOException

/**
 * Acts both as the SyncListener receiving sync callbacks and as the listener for the buttons of
 * the NoNetworkDialog it shows.
 */
class SyncDialog() : VtDialogFragment(), NoNetworkDialog.NoNetworkDialogListener, SyncListener {

    /**
     * Each callback receives the account list from the arguments, not only the accounts that
     * failed or were retried.
     */
    interface SyncDialogListener {
        fun onSyncCancelled(accounts: ArrayList<Account>?)
        fun onSyncComplete(accounts: ArrayList<Account>?)
        fun onSyncDismissed(accounts: ArrayList<Account>?)
    }

    /**
     * Per-object counters from the latest onSyncStarted and onSyncProgress; kept in fields so a
     * recreated dialog can restore the object progress bar.
     */
    private var syncCountComplete: Int = 0
    private var syncCountTotal: Int = 0

    /**
     * Chooses the failure UI: true leads to the connectivity dialog, false to the generic retry
     * confirmation. Set when offline at start, on a timeout, on an offline cancel, or when a
     * result reports IO exceptions.
     */
    private var hasIoErrors: Boolean = false

    /**
     * -1 means no error code recorded yet; only the first reported code is kept until retrySync
     * resets it. It is handed to NoNetworkDialog.
     */
    private var lastErrorCode: Int = -1
    /**
     * Read from the arguments and copied into every SyncRequest built by syncAccounts.
     */
    private var cancelOnError: Boolean = false

    private lateinit var syncHelper: SyncHelper
    private lateinit var networkUtils: NetworkUtils

    private lateinit var progressBarAccount: LinearProgressIndicator
    private lateinit var tvAccount: TextView
    private lateinit var tvAccountProgress: TextView
    private lateinit var progressBarObject: LinearProgressIndicator
    private lateinit var tvObject: TextView
    private lateinit var tvObjectProgress: TextView

    /**
     * Empty only before the first onCreate; because the instance is retained, a non-empty list on
     * a later onCreate means the arguments were already read and the sync already started.
     * retrySync narrows it to the failed accounts.
     */
    private var accountsToSync: ArrayList<Account> = ArrayList()

    /**
     * Outstanding requests of this dialog only; callbacks whose id is missing here are ignored. An
     * empty map means every request has ended.
     */
    private val syncRequestIdToAccountMap: LongSparseArray<Account> = LongSparseArray()

    /**
     * Accounts whose sync failed in the current round; the first one is named in the failure
     * dialog and retrySync keeps only these.
     */
    private val syncFailedList: ArrayList<Account> = ArrayList()

    /**
     * Passed to NoNetworkDialog; its continue-without-network button ends the dialog as complete
     * (result 0).
     */
    private var allowSkipOnNetworkError = false
    var syncDialogListener: SyncDialogListener? = null

    /**
     * Object type after which the dialog ends early: a FINISHING progress report for this type
     * calls onSyncComplete(0). Null means the dialog waits for all requests.
     */
    private var stopSyncAfterComplete: ServerObjectType? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetched here rather than in onCreate because onCreate already needs networkUtils and
        // syncHelper, and onAttach always runs first.
        val appComponent = appComponent
        networkUtils = appComponent.networkUtils
        syncHelper = appComponent.syncHelper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The retained instance keeps the request map, counters and failure state across
        // configuration changes, so running syncs are not restarted.
        retainInstance = true
        val bundle = arguments ?: throw IllegalArgumentException("Arguments are required.")
        if (accountsToSync.isEmpty()) {
            // A missing account list aborts creation with an IOException.
            accountsToSync = bundle.getParcelableArrayList<Account>("accounts")
                ?: throw IOException("com.solnonia.vtlib.sync.SyncDialog, accounts list is null")
            // Null when the argument is absent or null, which means no early stop.
            stopSyncAfterComplete =
                bundle.getSerializable("dismissDialogSyncRequestType") as ServerObjectType?
            cancelOnError = bundle.getBoolean("cancelOnError", false)
            allowSkipOnNetworkError = bundle.getBoolean("allowSkipOnNetworkError", false)

            if (networkUtils.isNetworkAvailable) {
                syncAccounts()
            } else {
                // No request is sent offline; the whole list is marked failed so onStart opens the
                // connectivity dialog straight away.
                hasIoErrors = true
                lastErrorCode = ErrorCode.IoError.value
                syncFailedList.addAll(accountsToSync)
            }
        }
        // Registered on each onCreate and removed in onDestroy and in onSyncComplete(Int).
        syncHelper.syncListeners.add(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The retry confirmation from handleSyncFailure lives in the parent fragment manager, so
        // it is closed here together with this fragment unless the activity is already finishing.
        val retryDialog = parentFragmentManager.findFragmentByTag("TAG_SYNC_RETRY_DIALOG") as ConfirmationDialog?
        val activity = activity
        if (retryDialog != null && activity != null && !activity.isFinishing) retryDialog.dismissAllowingStateLoss()
        syncHelper.syncListeners.remove(this)
    }

    override fun onDestroyView() {
        // Clearing the dismiss message keeps the old dialog's teardown from dismissing the
        // retained fragment when its view is destroyed and rebuilt.
        if (retainInstance && dialog != null) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Inflated without a parent because the AlertDialog supplies the window.
        val rootView = dialogActivityLayoutInflater.inflate(R.layout.dialog_sync, null, false)

        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))

        val containerAccountProgress: RelativeLayout =
            ViewBindings.findChildViewById(rootView, R.id.container_account_progress)
                ?: throw missingView(R.id.container_account_progress)
        // This container is only checked for presence and is not kept.
        ViewBindings.findChildViewById<RelativeLayout>(rootView, R.id.container_object_progress)
            ?: throw missingView(R.id.container_object_progress)
        progressBarAccount = ViewBindings.findChildViewById(rootView, R.id.progress_account)
            ?: throw missingView(R.id.progress_account)
        progressBarObject = ViewBindings.findChildViewById(rootView, R.id.progress_object)
            ?: throw missingView(R.id.progress_object)
        val syncCancleBtn: MaterialButton = ViewBindings.findChildViewById(rootView, R.id.syncCancleBtn)
            ?: throw missingView(R.id.syncCancleBtn)
        val syncDialogTitle: TextView = ViewBindings.findChildViewById(rootView, R.id.syncDialogTitle)
            ?: throw missingView(R.id.syncDialogTitle)
        tvAccount = ViewBindings.findChildViewById(rootView, R.id.tv_account)
            ?: throw missingView(R.id.tv_account)
        tvAccountProgress = ViewBindings.findChildViewById(rootView, R.id.tv_account_progress)
            ?: throw missingView(R.id.tv_account_progress)
        tvObject = ViewBindings.findChildViewById(rootView, R.id.tv_object)
            ?: throw missingView(R.id.tv_object)
        tvObjectProgress = ViewBindings.findChildViewById(rootView, R.id.tv_object_progress)
            ?: throw missingView(R.id.tv_object_progress)

        // The account row is shown only for more than one account; for three accounts the bar max
        // is 3 and progress counts finished requests.
        if (accountsToSync.size > 1) {
            containerAccountProgress.visibility = View.VISIBLE
            progressBarAccount.max = accountsToSync.size
            updateAccountProgress()
        }

        tvObject.text = appContext.resources.getString(R.string.initializing)
        // Restores object progress when the dialog is rebuilt after progress was already reported.
        if (syncCountTotal > 0) {
            progressBarObject.max = syncCountTotal
            progressBarObject.progress = syncCountComplete
        }

        syncDialogTitle.text = appContext.resources.getString(R.string.sync_dialog_title)

        arguments?.let {
            // The optional button ends the dialog with result 1 (dismissed) through
            // SyncDialogClickListener case 0.
            if (it.getBoolean("isDismissible")) {
                syncCancleBtn.visibility = View.VISIBLE
                syncCancleBtn.setOnClickListener { onSyncComplete(1) }
            }
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(rootView)
        // Back press and outside touches cannot close the dialog, so only its button or a sync
        // outcome ends it.
        builder.setCancelable(false)

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onAcknowledgeNoNetworkClick(dialog: NoNetworkDialog) {
        // Acknowledging or cancelling the connectivity dialog ends the sync as cancelled (result
        // 2).
        onSyncComplete(2)
    }

    override fun onCancelClick(dialog: NoNetworkDialog) {
        onSyncComplete(2)
    }

    override fun onContinueWithoutNetworkClick(dialog: NoNetworkDialog, email: String?) {
        // Continuing without network ends the dialog as complete (result 0).
        onSyncComplete(0)
    }

    override fun onStart() {
        super.onStart()
        // Shows the connectivity dialog for a failure recorded before the UI existed, naming the
        // first account.
        if (hasIoErrors) showErrorConnectivityDialog(false, accountsToSync.first())
    }

    override fun onRetryClick(dialog: NoNetworkDialog) {
        // With the network back, only the failed accounts are synced again; otherwise the
        // connectivity dialog is forced open again.
        if (networkUtils.isNetworkAvailable) {
            retrySync()
        } else {
            showErrorConnectivityDialog(true, accountsToSync.first())
        }
    }

    override fun onSyncCancelled(requestId: Long, syncObjectType: ServerObjectType) {
        // Unknown ids belong to other syncs and are ignored.
        val account = syncRequestIdToAccountMap[requestId] ?: return
        syncRequestIdToAccountMap.remove(requestId)
        // Cancelled while offline: treat it as a failed sync
        if (!networkUtils.isNetworkAvailable && account != null) {
            syncFailedList.add(account)
            hasIoErrors = true
            lastErrorCode = ErrorCode.IoError.value
            handleSyncFailure(account)
        } else {
            onSyncComplete(2)
        }
    }

    override fun onSyncComplete(requestId: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, errorCode: Int?) {
        val account = syncRequestIdToAccountMap[requestId] ?: return
        syncRequestIdToAccountMap.remove(requestId)
        // Runs after the removal, so this request already counts as finished: with two accounts
        // and one still running it shows 1 of 2.
        updateAccountProgress()

        if (syncResult.hasError()) {
            // A failed result sets the IO flag only when it carries IO exceptions; otherwise the
            // failure shows the generic retry confirmation.
            hasIoErrors = hasIoErrors || syncResult.stats.numIoExceptions > 0
            account?.let { syncFailedList.add(it) }

        }
        if (this.lastErrorCode == -1 && errorCode != null) {
            this.lastErrorCode = errorCode
        }
        // Completions wait for the last outstanding request before deciding; timeouts and offline
        // cancels instead open the failure UI at once.
        if (syncRequestIdToAccountMap.size() == 0) {
            if (syncFailedList.isNotEmpty()) {
                handleSyncFailure(syncFailedList.first())
            } else {
                onSyncComplete(0)
            }
        }
    }

    override fun onSyncProgress(
        requestId: Long,
        currentSyncObject: ServerObjectType,
        countTotal: Int,
        countComplete: Int,
        syncResult: SyncResult,
        syncState: String?
    ) {
        // Counters and text follow only this dialog's requests, and the label changes only on a
        // STARTING report.
        if (syncRequestIdToAccountMap[requestId] != null) {
            syncCountComplete = countComplete
            syncCountTotal = countTotal

            val progressText =
                String.format(appContext.getString(R.string.syncing_data), appContext.getString(currentSyncObject.displayName).lowercase())

            if ("STARTING" == syncState) updateObjectProgress(progressText)
        }
        // This check runs outside the ownership test, so a FINISHING report for the stop type from
        // any request ends the dialog as complete.
        if ("FINISHING" == syncState && currentSyncObject == stopSyncAfterComplete) onSyncComplete(0)
    }

    override fun onSyncStarted(requestId: Long, syncObjectType: ServerObjectType, syncCountTotal: Int) {
        syncRequestIdToAccountMap[requestId] ?: return

        this.syncCountTotal = syncCountTotal
        // Only the total is set here; the completed count keeps its last value until the next
        // progress report.
        updateObjectProgress(resources.getString(R.string.starting))
    }

    override fun onSyncTimeout(requestId: Long, syncObjectType: ServerObjectType) {
        val account = syncRequestIdToAccountMap[requestId] ?: return
        // A timeout is handled at once as a connectivity failure, without waiting for the other
        // requests.
        syncRequestIdToAccountMap.remove(requestId)

        syncFailedList.add(account)
        hasIoErrors = true
        // Error code reported for a timed out sync
        lastErrorCode = -2
        handleSyncFailure(account)
    }

    private fun handleSyncFailure(failedAccount: Account) {
        // Debug logs are uploaded on every failure, without a message to the user.
        VtFileUtils.uploadDebugLogs(null, showMessage = false)

        // Dialogs are shown only while resumed; otherwise the sync ends as cancelled (result 2).
        if (isResumed) {
            if (hasIoErrors) {
                showErrorConnectivityDialog(false, failedAccount)
            } else {
                ConfirmationDialog.newInstance(
                    appContext.getString(R.string.error_syncing_failed_title),
                    appContext.getString(R.string.error_syncing_failed_message),
                    appContext.getString(R.string.yes),
                    appContext.getString(R.string.no)
                ).apply {
                    isCancelable = false
                    // Yes calls retrySync and No ends the dialog as cancelled, through
                    // SyncDialogFailureListener case 0.
                    listener = SyncDialogFailureListener(this@SyncDialog, 0)
                }.show(parentFragmentManager, "TAG_SYNC_RETRY_DIALOG")
            }
        } else {
            onSyncComplete(2)
        }
    }

    private fun showErrorConnectivityDialog(showAtBeginning: Boolean, account: Account) {
        try {
            val fm = parentFragmentManager
            // Only one connectivity dialog is shown unless showAtBeginning forces a new one, as
            // after a retry while still offline.
            if (fm.findFragmentByTag("tag_no_network_dialog") == null || showAtBeginning) {
                val noNetworkDialog =
                    NoNetworkDialog.newInstance(resources, account.name, lastErrorCode, allowSkipOnNetworkError, networkUtils.isNetworkAvailable)

                noNetworkDialog.setTargetFragment(this@SyncDialog, -1)
                noNetworkDialog.show(parentFragmentManager, "tag_no_network_dialog")
            }
        } catch (ex: Exception) {
            // Any failure to show the dialog, such as a detached fragment with no fragment
            // manager, ends the sync as cancelled.
            onSyncComplete(2)
        }
    }

    private fun syncAccounts() {
        // Cleared first so ids from an earlier round cannot match later callbacks.
        syncRequestIdToAccountMap.clear()
        accountsToSync.forEach { account ->
            val syncReqBuilder = SyncRequest.Builder().apply {
                syncCountServerType = stopSyncAfterComplete
                this.account = account
                // The request type comes from the arguments, defaulting to an incremental sync.
                syncRequestType = arguments?.getSerializable("syncRequestType") as SyncRequestType? ?: SyncRequestType.INCREMENTAL_SYNC
                cancelOnError = this@SyncDialog.cancelOnError
            }
            val request = SyncRequest(syncReqBuilder)
            val req = syncHelper.sync(request)
            // The id returned by SyncHelper is the key every later callback is matched against.
            syncRequestIdToAccountMap.put(req.requestId, account)
        }
    }

    fun retrySync() {
        // Keeps only accounts that failed: of A, B and C with B failed, only B is synced again and
        // the bar max becomes 1.
        accountsToSync.retainAll(syncFailedList.toSet())
        syncFailedList.clear()
        hasIoErrors = false
        lastErrorCode = -1

        syncAccounts()

        progressBarAccount.progress = 0
        progressBarAccount.max = accountsToSync.size
        updateAccountProgress()
    }

    private fun updateAccountProgress() {
        val totalAccounts = accountsToSync.size
        // Completed is total minus outstanding: with three accounts and one outstanding, the text
        // shows 2 of 3.
        val countOfAccountsCompleted = totalAccounts - syncRequestIdToAccountMap.size()

        if (syncRequestIdToAccountMap.size() > 0) {
            tvAccount.text =
                String.format(
                    appContext.getString(R.string.syncing_account), syncRequestIdToAccountMap.valueAt(0).name)
        }
        tvAccountProgress.text = String.format(
            appContext.getString(R.string.items_finish_out_of), countOfAccountsCompleted, accountsToSync.size)

        progressBarAccount.progress = countOfAccountsCompleted
    }

    private fun updateObjectProgress(progressText: String?) {
        // Both the bar and the text use the counters last stored by onSyncStarted or
        // onSyncProgress.
        progressBarObject.progress = syncCountComplete
        progressBarObject.max = syncCountTotal
        tvObjectProgress.text =
            String.format(
                appContext.getString(R.string.items_finish_out_of),
                syncCountComplete,
                syncCountTotal)
        tvObject.text = progressText
    }

    // result: 0 = complete, 1 = dismissed, 2 = cancelled
    fun onSyncComplete(result: Int) {
        // Unregistering first stops further sync callbacks from reaching a dialog that is closing.
        syncHelper.syncListeners.remove(this)
        // Listeners receive the original argument list, even after retrySync narrowed
        // accountsToSync.
        val accounts = arguments?.getParcelableArrayList<Account>("accounts") ?: ArrayList()

        if (syncDialogListener != null) {
            // An explicit listener takes priority, then the target fragment, then an activity that
            // implements the interface; only the first match is told.
            when (result) {
                0 -> (syncDialogListener as SyncDialogListener).onSyncComplete(accounts)
                1 -> (syncDialogListener as SyncDialogListener).onSyncDismissed(accounts)
                2 -> (syncDialogListener as SyncDialogListener).onSyncCancelled(accounts)
            }
        } else if (targetFragment != null) {

            // The target fragment receives the outcome (0, 1 or 2) as the result code of an empty
            // Intent.
            targetFragment?.onActivityResult(targetRequestCode, result, Intent())
        } else if (activity is SyncDialogListener) {
            when (result) {
                0 -> (activity as SyncDialogListener).onSyncComplete(accounts)
                1 -> (activity as SyncDialogListener).onSyncDismissed(accounts)
                2 -> (activity as SyncDialogListener).onSyncCancelled(accounts)
            }
        }
        // When hosted by an ExportedActivity the dialog is not dismissed here.
        if (activity !is ExportedActivity)
            dismissAllowingStateLoss()
    }

    companion object {
        /**
         * A sync dialog for one account: the request type, the object type after whose sync the
         * dialog closes (null: after all), whether it can be dismissed, whether an error cancels it
         * and whether a network error may be skipped.
         */
        @JvmStatic
        fun newInstance(
            account: Account,
            syncRequestType: SyncRequestType,
            dismissDialogSyncRequestType: ServerObjectType?,
            isDismissible: Boolean,
            cancelOnError: Boolean,
            allowSkipOnNetworkError: Boolean
        ): SyncDialog = SyncDialog().apply {
            // The keys match those read in onCreate, onCreateDialog and syncAccounts; with a
            // single account the account progress row stays hidden.
            arguments = Bundle().apply {
                putParcelableArrayList("accounts", arrayListOf(account))
                putSerializable("syncRequestType", syncRequestType)
                putSerializable("dismissDialogSyncRequestType", dismissDialogSyncRequestType)
                putBoolean("isDismissible", isDismissible)
                putBoolean("cancelOnError", cancelOnError)
                putBoolean("allowSkipOnNetworkError", allowSkipOnNetworkError)
            }
        }
    }
}

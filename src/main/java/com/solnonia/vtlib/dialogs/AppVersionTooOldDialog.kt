/*
 * Shows a dialog telling the user the app version is too old, with Update and Exit buttons and,
 * unless the caller turns it off, a Continue button. Dependencies come from the application
 * component in onAttach, so they are set before onStart attaches the button handlers. Update picks
 * a download page, checks it is reachable with a HEAD request, then opens the Play Store app or a
 * browser; if the page is unreachable it shows an ErrorDialog instead. Continue reads the entered
 * credentials from the listening AuthenticatorFragment and runs its authentication again.
 */
package com.solnonia.vtlib.dialogs

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.solnonia.evvivan.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.AuthenticatorFragment
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppVersionTooOldDialog : AppCompatDialogFragment() {

    /**
     * Marker interface with no members; getDialogListener uses it only to find which host, target
     * fragment or activity, is listening.
     */
    interface AppVersionTooOldDialogListener

    /**
     * These four are assigned in onAttach; reading any of them before the fragment is attached
     * throws UninitializedPropertyAccessException.
     */
    lateinit var applicationScope: CoroutineScope
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
    lateinit var okHttpHelper: OkHttpHelper
    lateinit var devicePrefs: VtDevicePreferences

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val appComponent = VtApplication.instance.appComponent
        applicationScope = appComponent.applicationScope
        dispatcherProvider = appComponent.coroutineDispatcherProvider
        okHttpHelper = appComponent.okHttpHelper
        devicePrefs = appComponent.devicePrefs
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_version_out_of_date)
            .setMessage(arguments?.getString("ARG_ERROR_MESSAGE", ""))
            // Button clicks are handled in onStart so the dialog is not closed automatically
            .setPositiveButton(R.string.update, null)
            .setNegativeButton(R.string.exit, null)
            .apply {
                // A missing argument bundle and a missing key both give true, so the Continue
                // button appears unless the caller passes false.
                val canLoginWithoutUpdate = arguments?.getBoolean("ARG_CAN_LOGIN_WITHOUT_UPDATE", true) ?: true
                if (canLoginWithoutUpdate) {
                    this.setNeutralButton(R.string.continue_without_update, null)
                }
            }.create()
    }

    override fun onStart() {
        super.onStart()

        // Button views are only reachable once the dialog has been shown, which is why the
        // handlers are attached here and not in onCreateDialog.
        val d = dialog as AlertDialog?
        if (d != null) {
            val positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE)
            val negativeButton = d.getButton(DialogInterface.BUTTON_NEGATIVE)
            val neutralButton = d.getButton(DialogInterface.BUTTON_NEUTRAL)
            positiveButton.setOnClickListener {

                // The application context is captured because the coroutine runs in the
                // application scope and may outlive this fragment; starting activities from a
                // non-activity context is why each intent below carries FLAG_ACTIVITY_NEW_TASK.
                val context = requireActivity().applicationContext

                applicationScope.launch(dispatcherProvider.main) {
                    var url = context.resources.getString(R.string.app_download_page_live)
                    if (devicePrefs.server.contains("staging")) {
                        url = context.resources.getString(R.string.app_download_page_staging)
                    }

                    // For example "com.example.app.debug" becomes "com.example.app", so debug
                    // builds link to the release listing.
                    val packageNameToUse = context.packageName.removeSuffix(".debug")

                    // Without a configured download page the Play Store is used
                    var useMarketIntent = false
                    if (TextUtils.isEmpty(url)) {
                        useMarketIntent = true
                        url = "https://play.google.com/store/apps/details?id=$packageNameToUse"
                    }

                    // The check runs before any intent is built, so an unreachable page leads to
                    // the error dialog instead.
                    val downloadPageAvailable = isDownloadPageAvailable(url)
                    if (!downloadPageAvailable) {
                        // Display a message to the user because we cannot access the URL
                        // pointing them to the download location either.
                        val error = context.getString(R.string.app_version_out_of_date_contact_provider)
                        // If the fragment was detached while the request ran, activity is null and
                        // neither the error dialog nor dismiss happens.
                        activity?.let {
                            ErrorDialog.newInstance(error).show(it.supportFragmentManager, null)
                            dismiss()
                        }
                        return@launch
                    }

                    if (useMarketIntent) {
                        val marketUri = Uri.parse("market://details?id=$packageNameToUse")
                        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, marketUri)
                        val resolveInfoList = context.packageManager.queryIntentActivities(myAppLinkToMarket, 0)
                        // Only a handler from the Play Store package is accepted; without one the
                        // https store URL opens in a browser.
                        val resolveInfo = resolveInfoList.firstOrNull { it.activityInfo.applicationInfo.packageName == "com.android.vending" }
                        if (resolveInfo == null) {
                            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(browserIntent)
                        } else {
                            val activity = resolveInfo.activityInfo
                            // The intent is pinned to the Play Store activity by component name,
                            // and these flags let it reuse or reset an existing store task.
                            val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_CLEAR_TOP

                            val componentName = ComponentName(activity.applicationInfo.packageName, activity.name)
                            myAppLinkToMarket.flags = flags
                            myAppLinkToMarket.component = componentName
                            context.startActivity(myAppLinkToMarket)
                        }
                    } else {
                        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(myAppLinkToMarket)
                    }

                    dismiss()
                }
            }
            negativeButton.setOnClickListener {
                getDialogListener()
                dismiss()
            }

            neutralButton?.setOnClickListener {
                // The listener is cast to AuthenticatorFragment, so a listener of any other type
                // throws ClassCastException here.
                val listener = getDialogListener()
                if (listener != null) {
                    /** get login and password */
                    val fragment = listener as AuthenticatorFragment
                    // Trimming every character up to ' ' strips control characters as well as
                    // spaces from both ends.
                    val accountName = fragment.accountNameEt.text.toString().trim { it <= ' ' }
                    val password = fragment.passwordEt.text.toString().trim { it <= ' ' }

                    // The launch returns at once, so dismiss runs before authentication finishes.
                    fragment.applicationScope.launch {
                        fragment.authenticate(accountName, password, true)
                    }
                }
                dismiss()
            }
        }
    }

    /**
     * The target fragment is checked before the activity, so it takes priority when both implement
     * the interface.
     */
    fun getDialogListener(): AppVersionTooOldDialogListener? {

        if (targetFragment is AppVersionTooOldDialogListener) {
            return targetFragment as AppVersionTooOldDialogListener
        }

        if (activity is AppVersionTooOldDialogListener) {
            return activity as AppVersionTooOldDialogListener
        }

        return null
    }

    /**
     * Any exception from building or executing the HEAD request counts as unavailable, so the
     * result is false.
     */
    private suspend fun isDownloadPageAvailable(url: String): Boolean {
        return try {
            val head = okHttpHelper.buildHeadRequest(url)
            okHttpHelper.executeCall(head)
            true
        } catch (e: Exception) {
            false
        }
    }
}

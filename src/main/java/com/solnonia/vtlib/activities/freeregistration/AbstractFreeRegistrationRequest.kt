/*
 * Runs a free-account registration as a GET request on the application scope's main dispatcher,
 * with a progress dialog shown meanwhile. Subclasses supply the activity, fragment manager and
 * query parameters, and receive requestComplete on success. registrationRequestComplete reads the
 * response body as text and checks it. A body starting with "Error:" is cleaned up and shown in a
 * MessageDialog, as is the default failure message left in place when the call throws. Any other
 * body counts as success.
 */
package com.solnonia.vtlib.activities.freeregistration

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.solnonia.evvivan.R
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Response
import timber.log.Timber

abstract class AbstractFreeRegistrationRequest(
    private val okHttpHelper: OkHttpHelper,
    private val applicationScope: CoroutineScope,
    private val dispatcherProvider: CoroutineDispatcherProvider
) {

    private var progressDialog: ProgressDialogFragment? = null

    protected abstract val activity: Activity
    protected abstract val fragmentManager: FragmentManager
    open val errorTitleMessage: String = "Registration Failed"
    abstract val queryParams: Map<String, String>

    fun executeRegistrationRequest(): Job {

        return applicationScope.launch(dispatcherProvider.main) {
            var response: Response? = null
            // This starts as the failure message, so a caught SolnoNiaException or IOException
            // falls through to the error-dialog path in registrationRequestComplete.
            var registrationToken: String? =
                "An error occurred while processing the activation token request."
            try {
                // An existing fragment tagged "ProgressDialog" is reused rather than creating a
                // second one.
                progressDialog =
                    fragmentManager.findFragmentByTag("ProgressDialog") as ProgressDialogFragment?
                val msg = activity.getString(R.string.free_registration_request_in_progress)
                if (progressDialog == null) progressDialog =
                    ProgressDialogFragment.newInstance("", msg, false)
                progressDialog?.showDialog(fragmentManager)

                //execute request
                val resource = activity.resources.getString(R.string.api_free_account_registration)
                val request = okHttpHelper.buildGetRequest(null, resource, queryParams)
                response = okHttpHelper.executeCall(request)

                registrationToken = response.body.string()
            } catch (ex: SolnoNiaException) {
                Timber.tag(TAG).e(ex, "Error completing registration process.")
            } catch (ex: IOException) {
                Timber.tag(TAG).e(ex, "Error completing registration process.")
            } finally {
                // The response is closed in finally, so it is released whether the body was read
                // or an exception was caught.
                VtFileUtils.closeStream(response)
            }

            if (progressDialog != null && progressDialog!!.isResumed) {
                progressDialog!!.dismissDialog()
            }

            if (registrationToken != null) {
                registrationRequestComplete(registrationToken)
            } else {
                MessageDialog.newInstance(
                    errorTitleMessage,
                    activity.getString(R.string.error_processing_token),
                    null,
                    null
                )
                    .show(fragmentManager, "SignUpActivity")
            }
        }
    }

    private fun registrationRequestComplete(registrationCode: String?) {

        if (registrationCode != null && (registrationCode.startsWith("Error:")
                    || registrationCode == "An error occurred while processing the activation token request.")
        ) {
            // Example: "Error: Account name, bob already in use" becomes "bob already in use", and
            // then its first letter is upper-cased to give "Bob already in use". The default
            // failure message passes through these replacements unchanged.
            val msg = registrationCode
                .replace("Error: ", "")
                .replace("Account name, ", "")
                .replace("and hardware id ", "")
            MessageDialog.newInstance(
                errorTitleMessage,
                msg.substring(0, 1).uppercase(Locale.getDefault()) + msg.substring(1),
                null,
                null
            )
                .show(fragmentManager, "SignUpActivity")
        } else {
            // Any body that is not recognized as an error, including an empty one, is treated as
            // success.
            requestComplete()
        }
    }

    protected abstract fun requestComplete()

    companion object
}

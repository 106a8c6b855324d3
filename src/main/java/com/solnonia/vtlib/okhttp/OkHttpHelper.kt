/*
 * Builds OkHttp calls to the server set in device preferences and runs them, and sends e-mail
 * requests in the background. Each request builder goes through getBaseBuilder, which combines
 * getUrl with client identity headers, the account's session value from getSessionIds, and the
 * "vt-account" header that AuthenticationInterceptor reads and strips. executeCall runs a call on
 * the IO dispatcher and turns connection failures and 401/403 replies into app exceptions through
 * handleAuthenticationError. The e-mail methods post JSON for the foreground session's account and
 * hand back futures that enqueueForMessage completes with a message string.
 */
package com.solnonia.vtlib.okhttp

import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.vtlib.activities.send_email_activity.EmailAlertRequest
import com.solnonia.vtlib.activities.send_email_activity.EmailAlertResponse
import com.solnonia.vtlib.activities.send_email_activity.PdfAttachment
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtAccountDeactivatedException
import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.exceptions.VtDriverDeactivatedException
import com.solnonia.vtlib.exceptions.VtIoException
import com.solnonia.vtlib.exceptions.VtLicenseExpiredOrDeactivatedError
import com.solnonia.vtlib.exceptions.VtNoLicenseFoundError
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.VtGlobals
import java.io.IOException
import java.net.HttpURLConnection
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.joda.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

class OkHttpHelper(
    private val appContext: Context,
    val okHttpClient: OkHttpClient,
    private val accountManager: AccountManager,
    val accountGeneral: AccountGeneral,
    private val devicePrefs: VtDevicePreferences,
    private val exceptionParser: SolnoNiaExceptionParser,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val vtLocalBroadcastEvents: VtLocalBroadcastEvents
) {

    companion object {
        /**
         * Tells the user the server refused the stored login. The notification (id 401) stays until
         * the next successful login cancels it.
         */
        @JvmStatic
        fun showAuthenticationErrorNotification(context: Context) {
            // On Android 8.0 and later, a notification posted to a channel that has not been
            // created is not shown.
            val notification = NotificationCompat.Builder(context, "vt_alert_channel")
                .setContentTitle(context.getString(R.string.authentication_error_notification_title))
                .setContentText(context.getString(R.string.authentication_error_notification_message))
                .setSmallIcon(R.drawable.ic_account_alert_white_24dp)
                .build()
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Because the id is fixed, a repeated failure replaces the shown notification instead
            // of adding another.
            manager.notify(401, notification)
        }

        @JvmField
        val MEDIA_TYPE_CSV = "text/csv".toMediaType()
        @JvmField
        val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()
        @JvmField
        val MEDIA_TYPE_PDF = "application/pdf".toMediaType()
        @JvmField
        val MEDIA_TYPE_PNG = "image/png".toMediaType()
        @JvmField
        val MEDIA_TYPE_JPEG = "image/jpeg".toMediaType()
        val MEDIA_TYPE_TEXT_XML = "text/xml".toMediaType()
        val MEDIA_TYPE_XML = "application/xml; charset=utf-8".toMediaType()
    }

    /**
     * No method is set, so Request.Builder's default, GET, is used.
     */
    fun buildGetRequest(account: Account?, api: String, paramMap: Map<String, *>?): Call {
        val builder = getBaseBuilder(account, api, paramMap)
        val request = builder.build()
        return okHttpClient.newCall(request)
    }

    /**
     * @param pageUrl A full URL, including scheme, host and query.
     */
    fun buildHeadRequest(pageUrl: String): Call {
        val builder = Request.Builder()
                .url(pageUrl)
                .addHeader("X-Client-Identifier", getXClientIdentifier())
                .addHeader("X-Source", "Android App ${Build.MODEL}")
                .addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.instance))
                .addHeader("Cookie", getSessionIds(null))
                .addHeader("vt-account", "")
                .method("HEAD", null)
        val request = builder.build()
        return okHttpClient.newCall(request)
    }

    fun buildPdfPostRequest(account: Account?, api: String, body: RequestBody, paramMap: Map<String, *>?): Call {
        // The derived client shares okHttpClient's connection pool and interceptors, and only
        // raises read and write timeouts to 300 seconds for large PDF uploads.
        val client = okHttpClient.newBuilder()
            .readTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
        val builder = getBaseBuilder(account, api, paramMap)
        val request = builder.method("POST", body).build()
        return client.newCall(request)
    }

    fun buildPostRequest(account: Account?, api: String, body: RequestBody, paramMap: Map<String, *>? = null, attemptNo: Int = 1): Call {
        // Retries scale read and connect timeouts by the attempt number, while the write timeout
        // stays the same. Example: a 10 000 ms read timeout at attempt 3 becomes 30 000 ms. Any
        // attemptNo of 1 or less reuses the shared client.
        val client = if (attemptNo > 1) {
            okHttpClient.newBuilder()
                    .readTimeout(okHttpClient.readTimeoutMillis * attemptNo.toLong(), TimeUnit.MILLISECONDS)
                    .connectTimeout(okHttpClient.connectTimeoutMillis * attemptNo.toLong(), TimeUnit.MILLISECONDS)
                    .writeTimeout(okHttpClient.writeTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                    .build()
        } else {
            okHttpClient
        }
        val builder = getBaseBuilder(account, api, paramMap)
        val request = builder.method("POST", body).build()
        return client.newCall(request)
    }

    fun buildPutRequest(account: Account?, api: String, body: RequestBody): Call {
        // PUT requests never carry query parameters.
        val builder = getBaseBuilder(account, api, paramMap = null)
        val request = builder.method("PUT", body).build()
        return okHttpClient.newCall(request)
    }

    suspend fun executeCall(call: Call): Response {
        // execute() blocks, so it is moved to the IO dispatcher. Responses other than 401 and 403
        // are returned as they are, even when they failed, and the caller must check and close
        // them.
        return withContext(dispatcherProvider.io) {
            // A failed connection reaches callers as VtIoException: the login's no-network dialog and
            // the sync's soft error both look for it.
            val response = try {
                call.execute()
            } catch (e: IOException) {
                throw VtIoException("Unable to reach the server", e)
            }
            if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED || response.code == HttpURLConnection.HTTP_FORBIDDEN) {
                // The body is consumed while the exception is built, so the response cannot be
                // read again.
                throw handleAuthenticationError(response)
            }
            response
        }
    }

    // Maps an authentication failure from the server to the matching app exception
    private fun handleAuthenticationError(response: Response): SolnoNiaException {
        try {
            val responseCode = response.code
            // The text checks come before the status-code checks. A 401 whose body mentions a
            // missing license gets the license error, not the invalid-credentials message.
            val content = response.body.string()
            if (content.contains("No user license found")) {
                val message = LocaleHelper.getLocalizedString(appContext, R.string.error_no_license_found)
                return VtAuthenticationException(response, message, VtNoLicenseFoundError())
            }
            if (content.contains("User license expired or deactivated")) {
                val message = LocaleHelper.getLocalizedString(appContext, R.string.error_license_expired_or_deactivated)
                return VtAuthenticationException(response, message, VtLicenseExpiredOrDeactivatedError())
            }
            if (content.contains("Your account is temporarily locked due to multiple failed login attempts.")) {
                // The locked-account reply is read as JSON, and its "message" field becomes the
                // shown text; optString gives "" when the field is absent.
                val message = JSONObject(content).optString("message")
                val accessDenied = AccessDeniedException(ErrorCode.AccessDenied, "Access denied", null)
                return VtAuthenticationException(response, message, accessDenied)
            }
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                val message = LocaleHelper.getLocalizedString(appContext, R.string.login_error_invalid_credentials)
                return VtAuthenticationException(message, response)
            }
            // The only caller passes 401 or 403, and a 401 is handled above, so these two branches
            // can only match a 403 code.
            if (responseCode == ErrorCode.AccountDeactivated.value) {
                val message = LocaleHelper.getLocalizedString(appContext, R.string.error_account_deactivated)
                return VtAuthenticationException(response, message, VtAccountDeactivatedException())
            }
            if (responseCode == ErrorCode.DriverDeactivated.value) {
                val message = LocaleHelper.getLocalizedString(appContext, R.string.error_driver_deactivated)
                return VtAuthenticationException(response, message, VtDriverDeactivatedException())
            }
            // A 403 whose body and code match none of the cases above ends here.
            return AccessDeniedException(ErrorCode.AccessDenied, "Access denied", null)
        } catch (e: IOException) {
            return VtIoException("Error reading authentication error from server", e)
        }
    }

    fun getBaseBuilder(account: Account?, api: String, paramMap: Map<String, *>?): Request.Builder {
        val url = getUrl(api, paramMap)

        return Request.Builder()
            .url(url)
            .addHeader("X-Client-Identifier", getXClientIdentifier())
            .addHeader("X-Source", "Android App ${Build.MODEL}")
            .addHeader("X-Source-Version", VtGlobals.getAppVersionName(VtApplication.instance))
            .addHeader(if (account != null && accountGeneral.isSSOAuthEnabled(account)) "Authorization" else "Cookie", getSessionIds(account))
            .addHeader("vt-account", account?.name ?: "")
    }

    fun getSessionIds(account: Account?): String {
        var jSessId: String? = null
        var loadBalancerToken: String? = null
        var ssoAuth: String? = null

        // All stored values stay null when account is null, which leads to the JSESSIONID branch
        // below.
        account?.run {
            jSessId = accountManager.peekAuthToken(this, "Full access")
            loadBalancerToken = accountManager.getUserData(this, "GENERIC_COOKIES_TOKEN")
            ssoAuth = accountManager.getUserData(this, "SSO_AUTH")
            // The precedence matches AuthenticationInterceptor's refresh: a raw generic cookie
            // first, then an "AWSELB=" load-balancer token.
            loadBalancerToken = loadBalancerToken ?: accountManager.getUserData(this, "LOAD_BALANCER_SESSION_TOKEN")?.let { String.format("AWSELB=%s", it) }
        }

        // Example: SSO_AUTH "ACTIVE" with token "t" gives "Bearer t"; with no token it gives
        // "Bearer ". Any other SSO_AUTH value gives the JSESSIONID form.
        return if (ssoAuth == "ACTIVE") {
            "Bearer " + (jSessId ?: "")
        } else {
            String.format("JSESSIONID=%1\$s; %2\$s", jSessId, loadBalancerToken ?: "")
        }
    }

    fun getUrl(api: String, paramMap: Map<String, *>?): HttpUrl {
        val scheme = if (devicePrefs.isUseHttpsProtocol()) "https" else "http"
        val server = devicePrefs.getServer()
        val port = devicePrefs.getPort()

        return HttpUrl.Builder()
            .scheme(scheme)
            .host(server)
            .port(port)
            .addPathSegments(api)
            .apply { paramMap?.run { for ((key, value) in this) addQueryParameter(key, value?.toString()) } }
            .build()
    }

    /**
     * Asks the server to e-mail certified logs. The future gives the server's reply message, shown
     * to the user as-is.
     */
    fun sendLogsViaEmail(
        toEmail: String,
        logDate: LocalDate?,
        vehicleName: String,
        isImmediate: Boolean,
        carrierId: Long?,
        body: String,
        logs: List<String>,
        requestedBy: String,
        env: String
    ): Future<String> {
        // org.json drops a key whose value is null, so a null logDate or carrierId leaves that
        // field out of the body.
        val json = JSONObject()
            .put("toEmail", toEmail)
            .put("logDate", logDate?.toString("yyyy-MM-dd"))
            .put("vehicleName", vehicleName)
            .put("isImmediate", isImmediate)
            .put("carrierId", carrierId)
            .put("body", body)
            .put("logs", JSONArray(logs))
            .put("requestedBy", requestedBy)
            .put("env", env)
        val api = appContext.getString(R.string.api_email_certified_logs)
        // signedInAccount() may be null, and then the request is sent with the null-account
        // headers.
        return enqueueForMessage(buildPostRequest(signedInAccount(), api, json.toString().toRequestBody(MEDIA_TYPE_JSON)))
    }

    /** Asks the server to e-mail DVIR PDFs; the future gives the server's reply message. */
    fun sendDvirsViaEmail(
        toEmail: String,
        dvirDateDateOnly: LocalDate,
        carrier: String,
        vehicle: String,
        driver: String,
        attachments: List<PdfAttachment>
    ): Future<String> {
        val files = JSONArray()
        // Each attachment becomes an object holding its file name and base64 content, kept in list
        // order.
        attachments.forEach { files.put(JSONObject().put("fileName", it.fileName).put("base64", it.base64)) }
        val json = JSONObject()
            .put("toEmail", toEmail)
            .put("dvirDate", dvirDateDateOnly.toString("yyyy-MM-dd"))
            .put("carrier", carrier)
            .put("vehicle", vehicle)
            .put("driver", driver)
            .put("attachments", files)
        val api = appContext.getString(R.string.api_email_dvirs)
        return enqueueForMessage(buildPostRequest(signedInAccount(), api, json.toString().toRequestBody(MEDIA_TYPE_JSON)))
    }

    /** Sends an e-mail alert (roadside inspection with a CC) through the server. */
    fun sendEmailAlert(request: EmailAlertRequest): Future<EmailAlertResponse> {
        val api = appContext.getString(R.string.api_email_alert)
        val body = Gson().toJson(request).toRequestBody(MEDIA_TYPE_JSON)
        // The reply message is only wrapped in an EmailAlertResponse; a failure arrives as the
        // generic failure text, not as an exception.
        return enqueueForMessage(buildPostRequest(signedInAccount(), api, body)).thenApply { EmailAlertResponse(it) }
    }

    // The e-mail calls act for the driver signed in on the foreground session.
    private fun signedInAccount(): Account? =
        VtApplication.getApplicationState(appContext).optionalForegroundSession?.androidAccount

    /**
     * Completes with the reply's "message" (the raw body when it is not JSON); a network error or
     * a refused call completes with the generic failure text.
     */
    private fun enqueueForMessage(call: Call): CompletableFuture<String> {
        // Every path below completes the future with a string, so callers get a message instead of
        // an exceptional completion.
        val future = CompletableFuture<String>()
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                future.complete(LocaleHelper.getLocalizedString(appContext, R.string.send_email_failed))
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response on every path, including the early return.
                response.use {
                    val text = try {
                        it.body.string()
                    } catch (e: IOException) {
                        future.complete(LocaleHelper.getLocalizedString(appContext, R.string.send_email_failed))
                        return
                    }
                    // A body that is not JSON is used as the message as it is. A JSON body without
                    // "message" gives "".
                    val message = runCatching { JSONObject(text).optString("message") }.getOrDefault(text)
                    // Examples: a success that has no message field completes with "". A failure
                    // with a plain-text body "busy" completes with "busy". A failure with an empty
                    // body completes with the generic failure text.
                    future.complete(
                        if (it.isSuccessful || message.isNotEmpty()) message
                        else LocaleHelper.getLocalizedString(appContext, R.string.send_email_failed)
                    )
                }
            }
        })
        return future
    }
}

/*
 * Strips the internal "vt-account" header from each request, sends it on, and watches the reply
 * for a forced-logout message or an expired session. A body with no Content-Type is read in full,
 * checked against the logout text, and rebuilt so later readers still get it. A 401, or a 500 that
 * the exception parser reads as a session timeout, makes getNewToken invalidate the stored "Full
 * access" token and fetch a new one from AccountManager. The request is then sent one more time
 * with a rebuilt Cookie header. getNewToken blocks, so intercept must run off the main thread, as
 * OkHttp interceptors do.
 */
package com.solnonia.vtlib.okhttp

import android.accounts.Account
import android.content.Context
import com.solnonia.evvivan.R
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.events.stream.VtLocalBroadcastEvents
import com.solnonia.vtlib.exceptions.VtSessionTimeoutException
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import timber.log.Timber
import kotlin.text.Charsets

class AuthenticationInterceptor(
    private val accountGeneral: AccountGeneral,
    appContext: Context,
    private val exceptionParser: SolnoNiaExceptionParser,
    private val vtLocalBroadcastEvents: VtLocalBroadcastEvents
) : Interceptor {

    private val accountType: String = appContext.getString(R.string.account_type)
    private val forceLogoutMessage: String = appContext.getString(R.string.force_logout_message)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The account name comes from the "vt-account" header that OkHttpHelper.getBaseBuilder
        // adds; it is null when the header is missing, and it is removed so the header is never
        // sent to the server.
        val accountName = request.header("vt-account")
        val newRequest = request.newBuilder()
            .removeHeader("vt-account")
            .build()

        var response = chain.proceed(newRequest)
        val responseBody = response.body

        // Only bodies without a Content-Type are inspected. bytes() drains the stream, so the
        // response has to be rebuilt afterwards, even when the text does not match.
        if (responseBody.contentType() == null) {
            val content = responseBody.bytes()
            // Only bodies under 256 bytes are compared with the logout text. Longer bodies are
            // never treated as a logout but are still rebuilt.
            if (content.size < 256) {
                val message = String(content, Charsets.UTF_8)
                if (message.contentEquals(forceLogoutMessage)) {
                    Timber.tag("AuthenticationInterceptor").e("Received forced logout message in response of %s", request.url)
                    // The logout event runs on the application scope so this network thread does
                    // not wait for it; accountName may be null.
                    vtLocalBroadcastEvents.applicationScope.launch(vtLocalBroadcastEvents.dispatcherProvider.computation) {
                        vtLocalBroadcastEvents.onForceLogoutReceived(accountName)
                    }
                }
            }
            response.close()
            // The body was consumed above, so rebuild it from the bytes already read
            response = response.newBuilder().body(Buffer().write(content).asResponseBody(responseBody.contentType(), content.size.toLong())).build()
        }

        val responseCode = response.code
        var retrying = false

        try {
            // Only 500 and 401 lead to a token refresh. Every other failing code, and every
            // success, falls through and returns the response unchanged.
            if (!response.isSuccessful && (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR || responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)) {
                val account = accountGeneral.getAccountByName(accountName)

                val tokenExpired = responseCode == HttpURLConnection.HTTP_UNAUTHORIZED
                // Because of the short-circuit, the body is parsed only for a 500; a 401 always
                // counts as an expired token.
                val sessionTimeout = !tokenExpired && exceptionParser.parseException(response, true) is VtSessionTimeoutException

                //doesn't exist or no name
                if (account == null || (!tokenExpired && !sessionTimeout)) {
                    return response
                }

                val ssoAuth = accountGeneral.isSSOAuthEnabled(account)
                // SSO sessions are not refreshed here
                if (ssoAuth) {
                    return response
                }

                val accountManager = accountGeneral.accountManager

                // When no new token can be obtained, the original response, still open, goes back
                // to the caller.
                val token = getNewToken(account) ?: return response

                val newCookie = accountManager.getUserData(account, "GENERIC_COOKIES_TOKEN")
                // A generic cookie wins over the load-balancer token, which is used only as a
                // fallback with an "AWSELB=" prefix. Example: token "t" and load-balancer value
                // "x" give "JSESSIONID=t; AWSELB=x". With neither value the result is
                // "JSESSIONID=t; ".
                val lbSessionToken = newCookie ?: accountManager.getUserData(account, "LOAD_BALANCER_SESSION_TOKEN")?.let { "AWSELB=" + it }

                val sessionToken = String.format("JSESSIONID=%1\$s; %2\$s", token, lbSessionToken ?: "")

                // The first response is closed because it will not be returned, which frees its
                // connection before the second call.
                response.close()

                // response.request is the already-stripped request, so the retry carries no
                // "vt-account" header, and header() replaces any Cookie it had.
                val newAuthRequest = response.request.newBuilder()
                    .header("Cookie", sessionToken)
                    .build()
                retrying = true
                return chain.proceed(newAuthRequest)
            }
            return response
        } catch (e: IOException) {
            // The first response is already closed, so a failed retry goes to the caller
            if (retrying) throw e
            // Reading the server response failed; the response is passed on as is
            Timber.tag("AuthenticationInterceptor").e(e, "Error reading server response.")
        }
        return response
    }

    /**
     * The cached "Full access" token is invalidated first so blockingGetAuthToken cannot return it
     * again. Any exception, including one from calling this on the main thread, is logged and
     * turned into null.
     */
    fun getNewToken(account: Account): String? {
        Timber.tag("AuthenticationInterceptor").w("Token has expired. Attempting to get a new one.")

        try {
            val accountManager = accountGeneral.accountManager
            val oldToken = accountManager.peekAuthToken(account, "Full access")
            accountManager.invalidateAuthToken(accountType, oldToken)
            val newToken = accountManager.blockingGetAuthToken(account, "Full access", true)
            Timber.tag("AuthenticationInterceptor").w("Old token present: %s, new token present: %s", oldToken != null, newToken != null)

            return newToken
        } catch (e: Exception) {
            Timber.tag("AuthenticationInterceptor").e(e, "Error getting new token")
            return null
        }
    }
}

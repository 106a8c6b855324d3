/*
 * Signs a user in against two server endpoints through OkHttp and turns the login response's
 * Set-Cookie headers into SessionTokens. vtLogin sends the EULA request with Basic credentials
 * first and the login request second, so if the EULA call throws, the login request is never sent.
 * authenticate wraps this for token renewal. executeLoginSSORequest is the same login, sent with a
 * bearer token instead of a username and password. Both login variants add device and force-logout
 * query parameters only when forceLogin is set.
 */
package com.solnonia.vtlib.authentication.authenticator

import com.solnonia.vtlib.exceptions.VtAuthenticationException
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.util.AppUtils
import java.util.Locale
import com.solnonia.vtlib.okhttp.getXClientIdentifier
import okhttp3.Cookie
import okhttp3.Credentials
import okhttp3.Request
import timber.log.Timber

/**
 * loginApi and eulaApi are passed to okHttpHelper.getUrl to build the two request URLs.
 */
class SolnoNiaServerAuthenticator(
    val appUtils: AppUtils,
    val okHttpHelper: OkHttpHelper,
    val loginApi: String,
    val eulaApi: String
) {
    suspend fun vtLogin(username: String, password: String, forceLogin: Boolean): SessionTokens {
        executeEulaRequest(username, password)
        return executeLoginRequest(username, password, forceLogin)
    }

    /**
     * Logs [user] in again for a token renewal. With [generateAuthToken] a session is opened and its
     * tokens returned; without it only the credentials are checked (the EULA request) and no token
     * comes back. A rejection is thrown as the VtAuthenticationException the call raised; with
     * [checkForPasswordChange] it is logged as a password changed elsewhere.
     */
    suspend fun authenticate(
        user: String,
        password: String,
        generateAuthToken: Boolean,
        checkForPasswordChange: Boolean
    ): SessionTokens {
        try {
            if (!generateAuthToken) {
                executeEulaRequest(user, password)
                return SessionTokens(null, null, null, null)
            }
            // forceLogin is false here, so a renewal never sends the device or force-logout
            // parameters.
            return vtLogin(user, password, false)
        } catch (e: VtAuthenticationException) {
            if (checkForPasswordChange) {
                Timber.w(e, "Stored password of %s refused; it may have been changed on the server.", user)
            }
            // The exception is rethrown unchanged; exceptions of other types are not caught and
            // pass straight through.
            throw e
        }
    }

    suspend fun executeEulaRequest(username: String, password: String): String {
        val requestBuilder = Request.Builder()

        requestBuilder.url(okHttpHelper.getUrl(eulaApi, null))
        requestBuilder.header("Authorization", Credentials.basic(username, password))
        requestBuilder.addHeader(
            "X-Client-Identifier",
            getXClientIdentifier()
        )

        val request = requestBuilder.build()
        val response = okHttpHelper.executeCall(okHttpHelper.okHttpClient.newCall(request))
        // Reading the body with string() consumes it; a response without a body yields an empty
        // string rather than null.
        return response.body?.string().orEmpty()
    }

    suspend fun executeLoginRequest(
        username: String,
        password: String,
        forceLogin: Boolean
    ): SessionTokens {
        val requestParams = HashMap<String, String>()

        if (forceLogin) {
            // A null device identifier becomes an empty string, so the parameter is still sent,
            // just with no value.
            requestParams["device"] = appUtils.getDeviceIdentifier().orEmpty()
            requestParams["force-logout"] = "true"
        }

        val requestBuilder = Request.Builder()

        requestBuilder.url(okHttpHelper.getUrl(loginApi, requestParams))
        requestBuilder.header("Authorization", Credentials.basic(username, password))
        requestBuilder.addHeader(
            "X-Client-Identifier",
            getXClientIdentifier()
        )

        val request = requestBuilder.build()
        val response = okHttpHelper.executeCall(okHttpHelper.okHttpClient.newCall(request))
        // The body is never read, so the response is closed at once; the headers parsed below stay
        // available after closing.
        response.close()

        // parseAll reads every Set-Cookie header against the request URL and drops cookies that
        // are not valid for that URL.
        val cookies = Cookie.parseAll(request.url, response.headers)

        // Names are compared in upper case with Locale.ROOT, so "jsessionid" also matches; if the
        // name appears twice, the first cookie wins.
        val jSessionIdCookie = cookies.firstOrNull {
            it.name.uppercase(Locale.ROOT) == "JSESSIONID"
        }

        val awsElbCookie = cookies.firstOrNull {
            it.name.uppercase(Locale.ROOT) == "AWSELB"
        }

        val jSessionIdCookieVal = jSessionIdCookie?.value
        val awsElbCookieVal = awsElbCookie?.value
        // Every cookie except AWSELB goes into the header, e.g. JSESSIONID=a, AWSELB=b, x=c gives
        // "JSESSIONID=a; x=c"; with no cookies the header is an empty string.
        val cookieHeaderVal = cookies.asSequence()
            .filter { it.name.uppercase(Locale.ROOT) != "AWSELB" }
            .joinToString("; ") { "${it.name}=${it.value}" }

        // The fourth value is null because this login uses no bearer token.
        return SessionTokens(
            jSessionIdCookieVal,
            awsElbCookieVal,
            cookieHeaderVal,
            null
        )
    }

    /**
     * Follows the same steps as executeLoginRequest, but sends the given token as a Bearer
     * Authorization header.
     */
    suspend fun executeLoginSSORequest(
        token: String,
        forceLogin: Boolean
    ): SessionTokens {
        val requestParams = HashMap<String, String>()

        if (forceLogin) {
            requestParams["device"] = appUtils.getDeviceIdentifier().orEmpty()
            requestParams["force-logout"] = "true"
        }

        val requestBuilder = Request.Builder()
        requestBuilder.url(okHttpHelper.getUrl(loginApi, requestParams))
        requestBuilder.header("Authorization", "Bearer $token")
        requestBuilder.addHeader(
            "X-Client-Identifier",
            getXClientIdentifier()
        )

        val request = requestBuilder.build()
        val response = okHttpHelper.executeCall(okHttpHelper.okHttpClient.newCall(request))
        response.close()

        val cookies = Cookie.parseAll(request.url, response.headers)

        val jSessionIdCookie = cookies.firstOrNull {
            it.name.uppercase(Locale.ROOT) == "JSESSIONID"
        }

        val awsElbCookie = cookies.firstOrNull {
            it.name.uppercase(Locale.ROOT) == "AWSELB"
        }

        val cookieHeaderVal = cookies.asSequence()
            .filter { it.name.uppercase(Locale.ROOT) != "AWSELB" }
            .joinToString("; ", transform = { "${it.name}=${it.value}" })

        // The token is returned as the fourth value, where the credential login returns null.
        return SessionTokens(
            jSessionIdCookie?.value,
            awsElbCookie?.value,
            cookieHeaderVal,
            token
        )
    }
}

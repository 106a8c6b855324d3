/*
 * Reads the cookies set by each response, drops JSESSIONID, and merges the rest into the cookie
 * string stored in AccountManager user data for the account named by the request's vt-account
 * header. The value of an AWSELB cookie is also saved under its own key.
 */
package com.solnonia.vtlib.okhttp

import android.accounts.Account
import com.solnonia.vtlib.authentication.util.AccountGeneral
import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.Response

class ReceivedCookiesInterceptor(private val accountGeneral: AccountGeneral) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val accountName = originalRequest.header("vt-account")
        val response = chain.proceed(originalRequest)

        val cookies = Cookie.parseAll(response.request.url, response.headers).filterNot {
            // Exclude the JSESSIONID cookie.
            it.name == "JSESSIONID"
        }

        // Nothing is stored when the header is absent, no cookies remain, or no account has that
        // name.
        if (accountName != null && cookies.isNotEmpty()) {
            accountGeneral.getAccountByName(accountName)?.let { account ->
                updateCookies(account, cookies)
            }
        }

        return response
    }

    /**
     * Synchronized on this interceptor so that concurrent responses cannot interleave the
     * read-modify-write of the stored string.
     */
    @Synchronized
    private fun updateCookies(account: Account, cookies: List<Cookie>) {
        val accountManager = accountGeneral.accountManager
        val cookiesTokenExistsInResponse = cookies.map { it.name }
        val storedCookies = accountManager.getUserData(account, "GENERIC_COOKIES_TOKEN").orEmpty().split("; ").filter { it.isNotEmpty() }
        // Keeps stored "name=value" entries whose name the response did not set. For example,
        // stored "a=1; b=2" with a new a=3 becomes "a=3; b=2".
        val cookiesTokenNotExistsInResponse = storedCookies.filterNot { cookiesTokenExistsInResponse.contains(it.split("=")[0]) }

        val newCookies = (cookies.map { "${it.name}=${it.value}" }.toMutableSet() + cookiesTokenNotExistsInResponse).joinToString("; ")
        accountManager.setUserData(
            account,
            "GENERIC_COOKIES_TOKEN",
            newCookies
        )

        cookies.find { it.name == "AWSELB" }?.let {
            accountManager.setUserData(
                account,
                "LOAD_BALANCER_SESSION_TOKEN",
                it.value
            )
        }
    }
}

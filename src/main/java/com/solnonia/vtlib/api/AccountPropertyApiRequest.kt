/*
 * Fetches named properties for an account through the inherited getData request and returns the
 * reseller certificate or private key as a string. Each getter asks for one property name and
 * reads only the first value returned.
 */
package com.solnonia.vtlib.api

import android.accounts.Account

import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.okhttp.OkHttpHelper



class AccountPropertyApiRequest(
    okHttpHelper: OkHttpHelper,
    baseEndPoint: String,
    raw: JsonConverter
) : OkHttpApiRequest<AccountProperty>(okHttpHelper,baseEndPoint,raw) {

    suspend fun getCertificate(account: Account): String {
        val accountPropertyResponse: List<AccountProperty> =
            getData(account, hashMapOf("name" to "hos.eld.reseller.certificate")).body ?: listOf()
        // A missing or empty body yields "". Only the first match
        // is used, and a null value becomes "".
        return accountPropertyResponse.firstOrNull()?.value.orEmpty()
    }

    suspend fun getPrivateKey(account: Account): String {
        val accountPropertyResponse: List<AccountProperty> =
            getData(account, hashMapOf("name" to "hos.eld.reseller.private.key")).body ?: listOf()
        // This uses the same fallback as getCertificate: a missing body, an empty list or a null
        // value all give an empty string.
        return accountPropertyResponse.firstOrNull()?.value.orEmpty()
    }
}

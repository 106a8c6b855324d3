/*
 * Queries which drivers drove one asset within a time window: the asset id and both time bounds
 * become query parameters of a GET request built for the account, and the executed response is
 * parsed into a list.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.datatransfer.transfer.DriverWhoHaveDrivenVehicle
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.okhttp.OkHttpHelper


class DriversWhoHaveDrivenVehicleApiRequest(okHttpHelper: OkHttpHelper, apiPath: String, objectMapper: JsonConverter) :
    OkHttpApiRequest<DriverWhoHaveDrivenVehicle>(okHttpHelper, apiPath, objectMapper) {
    suspend fun getDriversWhoHaveDrivenVehicle(
        accountName: Account,
        startDate: RDateTime,
        endDate: KotlinxDateTime,
        assetId: Long
    ): VtResponseBody<List<DriverWhoHaveDrivenVehicle>?> {
        // Both bounds are sent as Instant text, and startDate must actually be a KotlinxDateTime
        // or the cast throws ClassCastException.
        val requestParams = mapOf(
            "asset-id" to assetId.toString(),
            "from-event-time" to (startDate as KotlinxDateTime).innerInstant.toString(),
            "to-event-time" to endDate.innerInstant.toString()
        )

        val call = okHttpHelper.buildGetRequest(accountName, apiRequestPath, requestParams)
        return getListModelFromResponse(okHttpHelper.executeCall(call), accountName)
    }
}

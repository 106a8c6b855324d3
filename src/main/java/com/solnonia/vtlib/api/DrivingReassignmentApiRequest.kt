package com.solnonia.vtlib.api

import android.accounts.Account
import com.solnonia.vtlib.okhttp.OkHttpHelper
import java.util.UUID
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Handles driving event reassignment request to the API.
 *
 * @property okHttpHelper    Helper for OkHttp.
 * @property apiPath         Path of the reassignment endpoint.
 */
class DrivingReassignmentApiRequest(
    private val apiPath: String,
    private val okHttpHelper: OkHttpHelper
) {

    /**
     * Requests reassignment of driving events for [account].
     *
     * @param account The account for which to request reassignment.
     * @param eventUuid The UUID of the driving event to reassign.
     * @param fromDriverId The vista ID of driver from whom events are to be reassigned.
     * @param toDriverId The vista ID of driver to whom events are to be reassigned.
     * @param note An optional note explaining the reason for this reassignment.
     * */
    suspend fun requestDrivingEventReassignment(
        account: Account,
        eventUuid: UUID,
        fromDriverId: Long,
        toDriverId: Long,
        note: String?
    ) {
        // This POST sends no payload. Every value travels as a query parameter, so an empty body
        // is passed.
        val emptyBody = ByteArray(0).toRequestBody()
        // Values are nullable because note is optional; the key is always set, even when note is
        // null.
        val queryParams = mutableMapOf<String, String?>()
        queryParams["event-uuid"] = eventUuid.toString()
        queryParams["from-driver-id"] = fromDriverId.toString()
        queryParams["to-driver-id"] = toDriverId.toString()
        queryParams["note"] = note

        // The caller gets no result either way; the function returns Unit whatever the response
        // status.
        val response = okHttpHelper.executeCall(
            okHttpHelper.buildPostRequest(
                account,
                apiPath,
                emptyBody,
                queryParams
            )
        )

        if (response.isSuccessful) {
            response.close()
        }
    }
}

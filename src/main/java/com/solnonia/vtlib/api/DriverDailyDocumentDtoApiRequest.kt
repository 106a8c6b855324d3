/*
 * Uploads driver daily documents to the server as multipart requests and links the returned media
 * to the local media records. Create and update both go through uploadDriverDailyDocument. It
 * sends the document as a "json" part, attaches each local JPEG that has no server id, and sets a
 * "_method" header to POST or PUT. It then parses the single returned document and copies server
 * ids back onto local media by name, saving them through the DAO. Updating a fuel receipt also
 * makes a second, PDF-related call after the upload.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.graphics.Bitmap

import com.google.gson.Gson
import com.solnonia.evvivan.R
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl

import java.io.File



import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class DriverDailyDocumentDtoApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    val dailyDocumentMediaDao: DriverDailyDocumentMediaDao_Impl,
    val parserUtils: ParserUtils
) :
    OkHttpApiRequest<DriverDailyDocumentDto>(
        okHttpHelper,
        apiPath,
        JsonConverter(DriverDailyDocumentDto::class.java, gson, dispatcherProvider)
    ) {

    /**
     * For each converted document, every media entry is passed to parserUtils.checkMediaFileExists
     * with JPEG as the format.
     */
    override suspend fun processConvertedValues(converted: MutableList<DriverDailyDocumentDto>, account: Account) {
        for (dailyDocument in converted) {
            for (media in dailyDocument.media) {
                parserUtils.checkMediaFileExists(media, account, Bitmap.CompressFormat.JPEG)
            }
        }
    }

    override suspend fun create(
        account: Account,
        postValue: DriverDailyDocumentDto
    ) = uploadDriverDailyDocument(account, postValue)

    override suspend fun update(
        account: Account,
        putValue: DriverDailyDocumentDto
    ): VtResponseBody<DriverDailyDocumentDto?> {
        val response = uploadDriverDailyDocument(account, putValue)

        // The PDF call uses putValue.serverId as passed in, not the id from the parsed response.
        // It runs only after the upload has finished, and the upload response is returned either
        // way.
        if (putValue.documentType == DocumentType.FUEL_RECEIPT) {
            updatePdf(account, putValue.serverId)

        }
        return response

    }
    suspend fun updatePdf(
        account: Account,
        serverId: Long?
    ) {
        val url = VtApplication.instance.applicationContext.getString(R.string.api_fuel_receipt_update_pdf)
        // The form body is empty because the receipt id travels only in the "fuel-receipt-id"
        // header.
        val body = FormBody.Builder().build()

        val headers = mapOf(Pair("fuel-receipt-id", "$serverId"))
        val request = okHttpHelper.buildPdfPostRequest(account, url, body, headers)
        val response = okHttpHelper.executeCall(request)
        // The response body is never read, only closed, so the outcome of this call is not
        // reported to the caller.
        response.close()
    }

    suspend fun uploadDriverDailyDocument(
        account: Account,
        postValue: DriverDailyDocumentDto
    ): VtResponseBody<DriverDailyDocumentDto?> {

        // The converter takes a list, so the single document is wrapped in a one-element list.
        val json = converter.convertRequestBody(mutableListOf(postValue))

        // Keyed by media name so returned media can be matched back later. If two uploaded media
        // share a name, the later one replaces the earlier in this map.
        val multiMediaMap = hashMapOf<String, DriverDailyDocumentMedia>()
        val builder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("json", null, json)

        for (media in postValue.media) {
            // Only media not yet on the server and still present on disk is uploaded
            if (media.serverId == null) {
                val file = File(media.absolutePath)

                if (file.exists()) {
                    val filename = media.name
                    builder.addFormDataPart(
                        filename,
                        media.name,
                        file.asRequestBody(OkHttpHelper.MEDIA_TYPE_JPEG)
                    )

                    multiMediaMap[media.name] = media
                }
            }
        }

        val headers = HashMap<String, String>()
        val multipart = builder.build()
        // A null serverId means the server has no copy yet, so the header says POST. Otherwise it
        // says PUT, even though the request is built with buildPostRequest.
        val action = if (postValue.serverId == null) "POST" else "PUT"
        headers["_method"] = action

        val request = okHttpHelper.buildPostRequest(account, apiRequestPath, multipart, headers, 1)
        val response = okHttpHelper.executeCall(request)
        val parsed = getSingleModelFromResponse(response, account)

        val returnedMedia = parsed.body?.media

        if (returnedMedia != null) {

            // Copy the server ids onto the uploaded local media and store them
            for (media in returnedMedia) {
                // Returned media whose names were not uploaded in this request find no match and
                // are skipped.
                val photo = multiMediaMap[media.name]

                if (photo != null) {
                    photo.serverId = media.serverId
                    // The returned object takes the local id, so the media in the returned body
                    // point to the stored local records.
                    media.id = photo.id
                    dailyDocumentMediaDao._update(photo)
                }
            }
        }

        return parsed
    }

}

/*
 * Sends DVIR forms to the server and prepares downloaded ones for local use. Create and update
 * both build one multipart request holding the form JSON plus the files of point media that have
 * no server id yet. When the reply comes back, returned media are matched to the uploaded ones by
 * name, and the new server ids are written to the local media rows through the DAO. Downloaded and
 * deleted-form lists go through processConvertedValues, which checks the media files of each form
 * and of its points.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.graphics.Bitmap


import com.google.gson.Gson
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.media.DvirPointToMedia
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.DvirPointMediaDao_Impl

import java.io.File



import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MultipartBody

class DvirFormApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    val dvirPointMediaDao: DvirPointMediaDao_Impl,
    val parserUtils: ParserUtils
) : OkHttpApiRequest<DvirForm>(okHttpHelper, apiPath, JsonConverter(DvirForm::class.java, gson, dispatcherProvider)) {

    /**
     * Create and update share one path; the server method is picked later from the form's
     * serverId, not from which of these two was called.
     */
    override suspend fun create(account: Account, modelToSave: DvirForm): VtResponseBody<DvirForm?> {
        return uploadDvirForm(account, modelToSave)
    }

    override suspend fun update(account: Account, modelToSave: DvirForm): VtResponseBody<DvirForm?> {
        return uploadDvirForm(account, modelToSave)
    }

    /**
     * Reached for normal fetch results and also from getDeletedData, so each form in the list gets
     * its media files checked.
     */
    override suspend fun processConvertedValues(
        deviceDataRecords: MutableList<DvirForm>,
        account: Account
    ) {
        for (iModel in deviceDataRecords) {
            val dvirForm = iModel

            // Deleted templates are skipped
            if (dvirForm.isTemplate && dvirForm.deletedAt != null) {
                continue
            }

            // Check the media files of the form and of its points
            for (dvirMedia in dvirForm.media) {
                parserUtils.checkMediaFileExists(dvirMedia, account, Bitmap.CompressFormat.JPEG)
            }
            // Form-level media are checked in the loop above; media attached to individual points
            // need this separate walk through areas and points.
            checkForDvirPointMedias(parserUtils, dvirForm, account)
        }
    }

    override suspend fun getDeletedData(account: Account, extraParams: Map<String, Any?>?): VtResponseBody<List<DvirForm>>? {
        // try to get deleted forms
        val requestForForms = okHttpHelper.buildGetRequest(account, apiRequestPath, extraParams)
        val responseForForms = okHttpHelper.executeCall(requestForForms)
        // Only the id and last-changed date are parsed, and items that are not DvirForm are
        // dropped; the result is copied into an ArrayList because processConvertedValues takes a
        // MutableList.
        val deletedForms = ArrayList(converter.parseIdLastChangedDateOnly(responseForForms).filterIsInstance<DvirForm>())
        processConvertedValues(deletedForms, account)
        return VtResponseBody(responseForForms, deletedForms)
    }

    suspend fun getByFormId(account: Account, formId: Long): Any {
        // The form id is added as a path segment, so formId 42 requests apiRequestPath/42 with no
        // extra query parameters.
        val request = okHttpHelper.buildGetRequest(account, "$apiRequestPath/$formId", null)
        val response = okHttpHelper.executeCall(request)
        return getSingleModelFromResponse(response, account)
    }

    suspend fun uploadDvirForm(account: Account, dvirForm: DvirForm): VtResponseBody<DvirForm?> {
        val formConverted = converter.convertRequestBody(mutableListOf(dvirForm))
        val postBuilder = MultipartBody.Builder()
        postBuilder.setType(MultipartBody.FORM)
        // The whole form goes as a one-item list in a part named "json", next to the file parts
        // added below.
        postBuilder.addFormDataPart("json", null, formConverted)
        // Upload all media
        val mediaToFileName = HashMap<String, DvirPointToMedia>()
        for (dvirArea in dvirForm.areas) {
            for (dvirPoint in dvirArea.dvirPoints) {
                for (dvirPointMedia in dvirPoint.media) {
                    // Media that already have a serverId are not sent again; a media whose file is
                    // missing on disk is skipped and never enters the map, so it gets no server id
                    // from this upload.
                    if (dvirPointMedia.serverId == null) {
                        val dvirPointMediaFile = File(dvirPointMedia.absolutePath)
                        if (dvirPointMediaFile.exists()) {
                            postBuilder.addFormDataPart(
                                dvirPointMedia.name,
                                dvirPointMedia.name,
                                dvirPointMediaFile.asRequestBody(OkHttpHelper.MEDIA_TYPE_JPEG)
                            )

                            // Entries are keyed by media name; if two point media share a name,
                            // both files are sent but only the later entry stays in the map.
                            mediaToFileName[dvirPointMedia.name] = dvirPointMedia
                        }
                    }
                }
            }
        }
        // A form with no serverId gives "POST" and a form with one gives "PUT", passed as a
        // _method parameter on a request built with buildPostRequest.
        val params = hashMapOf("_method" to if (dvirForm.serverId == null) "POST" else "PUT")
        val request = okHttpHelper.buildPostRequest(
            account,
            apiRequestPath,
            postBuilder.build(),
            params,
            2
        )
        val response = okHttpHelper.executeCall(request)
        val singleModelFromResponse = getSingleModelFromResponse(response, account)

        // If the upload was successful, some model needs to have a new serverId, so we save their serverId locally
        val dvirFormReturned = singleModelFromResponse.body
        if (dvirFormReturned != null) {
            for (dvirArea in dvirFormReturned.areas) {
                for (dvirPoint in dvirArea.dvirPoints) {
                    for (dvirMedia in dvirPoint.media) {
                        // Returned media are linked to local ones only by name; a returned media
                        // with no uploaded match is left unchanged.
                        val dvirPointMedia = mediaToFileName[dvirMedia.name]

                        if (dvirPointMedia != null) {
                            dvirPointMedia.serverId = dvirMedia.serverId
                            // The returned media takes the local row id, so the returned form
                            // points at the same local record that now holds the server id.
                            dvirMedia.id = dvirPointMedia.id
                            dvirPointMediaDao.update(dvirPointMedia)
                        }
                    }
                }
            }
        }
        return singleModelFromResponse
    }

    suspend fun checkForDvirPointMedias(parserUtils: ParserUtils, dvirForm: DvirForm, account: Account) {
        for (dvirArea in dvirForm.areas) {
            for (dvirPoint in dvirArea.dvirPoints) {
                for (dvirMedia in dvirPoint.media) {
                    // Each point media is checked as JPEG, the same format used for the form-level
                    // media.
                    parserUtils.checkMediaFileExists(dvirMedia, account, Bitmap.CompressFormat.JPEG)
                }
            }
        }
    }
}

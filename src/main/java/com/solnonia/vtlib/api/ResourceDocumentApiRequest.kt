/*
 * Downloads resource-document media and lists resource documents through authenticated GET
 * requests, then reconciles the listed media with locally stored media records.
 * fetchMediaFileFromApi buffers the whole response body in memory together with its content type,
 * and downloadAndSaveMediaFile writes that to the downloads folder and reports the outcome through
 * an optional callback. getResourceDocument parses the JSON list and hands it to
 * syncResourceDocumentsWithDb. That method swaps each document's media for a stored or freshly
 * built record, deletes stored records the response no longer lists, and then inserts the
 * refreshed set.
 */
package com.solnonia.vtlib.api

import android.accounts.Account
import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.solnonia.evvivan.R
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.VtParseException
import com.solnonia.vtlib.model.impl.ResourceDocumentMedia
import com.solnonia.vtlib.model.impl.ResourceDocumentModel
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.ResourceDocumentMediaDao_Impl
import com.solnonia.vtlib.util.VtFileUtils
import com.solnonia.vtlib.util.extensions.TAG
import java.io.ByteArrayInputStream
import java.io.Reader
import okhttp3.Response
import timber.log.Timber

class ResourceDocumentApiRequest(
    context: Context,
    private val gson: Gson,
    private val okHttpHelper: OkHttpHelper,
    private val resourceDocumentMediaDao: ResourceDocumentMediaDao_Impl
) {
    /**
     * Only the application context is kept; it supplies the API path strings and is passed to the
     * file utilities.
     */
    private val appContext: Context = context.applicationContext

    /**
     * The stream wraps bytes that were already read, so it stays readable after the HTTP response
     * is closed.
     */
    data class MediaDownloadResult(
        val inputStream: ByteArrayInputStream,
        val mimeType: String
    )

    suspend fun downloadAndSaveMediaFile(
        account: Account?,
        mediaId: Long,
        mediaName: String?,
        isGlobalResource: Boolean,
        callback: ((Boolean, Uri?, String?) -> Unit)?
    ) {
        /**
         * Null stands for every failure: a non-success status, a network error or a body read
         * error.
         */
        val result = fetchMediaFileFromApi(account, mediaId, isGlobalResource)
        if (result != null) {
            val mimeType = result.mimeType
            val inputStream = result.inputStream
            val fileUri = VtFileUtils.saveToDownloadsFolder(
                appContext,
                mediaName ?: mediaId.toString(),
                mimeType,
                inputStream
            )
            // Success means only that saving produced a URI; the MIME type is still passed when
            // saving failed.
            callback?.invoke(fileUri != null, fileUri, result.mimeType)
        } else {
            callback?.invoke(false, null, null)
        }
    }

    /**
     * Fetches a media file from the API.
     * @param account The account to authenticate the request
     * @param mediaId The media ID to fetch
     * @param isGlobalResource Whether this is a global resource
     * @return The file contents and MIME type if successful, null otherwise
     */
    suspend fun fetchMediaFileFromApi(
        account: Account?,
        mediaId: Long,
        isGlobalResource: Boolean
    ): ResourceDocumentApiRequest.MediaDownloadResult? {
        // Build the API path with the media ID
        val apiPath = "${appContext.getString(R.string.api_media)}/$mediaId"
        
        // Prepare request parameters for global resources
        val getParams = if (isGlobalResource) {
            mapOf("isGlobalResource" to "true")
        } else {
            null
        }
        
        // Build the API request
        val request = okHttpHelper.buildGetRequest(account, apiPath, getParams)

        // Declared outside the try so that finally can close it even when executeCall or the body
        // read throws.
        var response: Response? = null
        return try {
            response = okHttpHelper.executeCall(request)
            if (!response.isSuccessful) {
                Timber.tag(TAG).e("API response failed: ${response.code}")
                // This early return still runs the finally block, which closes the failed
                // response.
                return null
            }
            val responseBody = response.body
            // A body without a Content-Type header is labelled application/octet-stream.
            val mimeType = response.body.contentType()?.toString() ?: "application/octet-stream"
            // The body is read fully here because the finally block closes the response before the
            // caller sees the result.
            val inputStream = ByteArrayInputStream(responseBody.bytes())

            return MediaDownloadResult(inputStream, mimeType)
        } catch (e: Exception) {
            Timber.tag(TAG).e(e, "Error fetching media from API")
            null
        } finally {
            response?.close()
        }
    }

    suspend fun getResourceDocument(session: UserSession): List<ResourceDocumentModel> {
        val account: Account? = session.androidAccount
        val apiPath = appContext.getString(R.string.api_resource_document)
        val request = okHttpHelper.buildGetRequest(account, apiPath, null)
        val resourceDocuments: List<ResourceDocumentModel>

        // Exceptions from executeCall are not caught here and propagate to the caller.
        val response = okHttpHelper.executeCall(request)
        val responseBody = response.body

        try {
            val reader: Reader = responseBody.charStream()
            // The anonymous TypeToken subclass keeps the generic List element type, which is
            // otherwise erased at runtime.
            val type = object : TypeToken<List<ResourceDocumentModel?>?>() {}.type
            resourceDocuments = gson.fromJson<List<ResourceDocumentModel>>(reader, type)

            val allMediaInDb = resourceDocumentMediaDao.getAllResourceMedia(session.getUserServerId())

            syncResourceDocumentsWithDb(
                session.getUserServerId(),
                resourceDocuments,
                allMediaInDb
            )
        } catch (e: JsonSyntaxException) {
            // Only JSON syntax errors are wrapped; DAO and other exceptions propagate unchanged,
            // and the body is still closed.
            throw VtParseException(ErrorCode.ParsingException, "Error parsing JSON.", e)
        } finally {
            responseBody.close()
        }

        // The returned documents carry the media lists that the sync step replaced.
        return resourceDocuments
    }

    fun syncResourceDocumentsWithDb(
        userId: Long,
        resourceDocuments: List<ResourceDocumentModel>,
        allMediaInDb: List<ResourceDocumentMedia>
    ) {
        // Collects media records across all documents for one insert at the end.
        val refreshedMediaList = mutableListOf<ResourceDocumentMedia>()

        // Only media in this new list will be kept in the database.
        // Collect the (resourceId, mediaId) pairs received in the response.
        val mediaIdsReceivedInResponse: MutableSet<Pair<Long, Long>> = LinkedHashSet()
        for (resource in resourceDocuments) {
            val resourceId = resource.id
            resource.media?.forEach { media ->
                mediaIdsReceivedInResponse.add(Pair(resourceId, media.id))
            }
        }
        // If stored records share a key, associateBy keeps the last one.
        val mediaInDbMap = allMediaInDb.associateBy { Pair(it.resourceId, it.id) }
        for (resourceDocument in resourceDocuments) {
            val resourceId: Long = resourceDocument.id
            val localMedia = mutableListOf<ResourceDocumentMedia>()
            resourceDocument.media?.forEach { media ->
                val dbMedia = mediaInDbMap[Pair(resourceId, media.id)]
                val filePathOnLocal = dbMedia?.filePathOnLocal

                // Reuse the stored record only if its local file still exists.
                val mediaToKeep: ResourceDocumentMedia =
                    // Check if file exists on local storage
                    if (dbMedia == null || filePathOnLocal.isNullOrBlank() || !VtFileUtils.doesFileExist(
                            appContext, filePathOnLocal
                        )
                    ) {
                        val newDbMedia = ResourceDocumentMedia()
                        newDbMedia.userId = userId
                        newDbMedia.id = media.id
                        newDbMedia.resourceId = resourceId
                        newDbMedia.name = media.name
                        newDbMedia.filename = media.filename
                        newDbMedia.filePathOnLocal = null
                        newDbMedia
                    } else {
                        // The stored record is reused as it is, keeping its stored name and
                        // filename even if the response changed them.
                        dbMedia
                    }
                refreshedMediaList.add(mediaToKeep)
                localMedia.add(mediaToKeep)
            }
            // A document whose media was null ends up with an empty list.
            resourceDocument.media = localMedia
        }

        // Stored records whose (resourceId, id) pair is absent from the response are removed.
        val mediaToDelete =
            allMediaInDb.filter {
                !mediaIdsReceivedInResponse.contains(
                    Pair(
                        it.resourceId,
                        it.id
                    )
                )
            }
        // Deletion runs before the insert of the refreshed records.
        resourceDocumentMediaDao.deleteAllResourceMedia(mediaToDelete)
        resourceDocumentMediaDao.insertResourceMediaAlreadyInTransaction(
            refreshedMediaList
        )
    }
}

/*
 * Fetches, filters and uploads work orders through an OkHttp-backed request class that uses a JSON
 * converter. Downloaded work orders are matched to a local job site, which is fetched from the
 * server when absent, and are then rewritten to point at that local job site. Work orders with no
 * resolvable job site are dropped. An upload sends the model as a JSON form part along with each
 * media file not yet on the server, then copies the server ids from the response back onto the
 * stored media rows.
 */
package com.solnonia.vtlib.api

import com.solnonia.hos.model.IModel
import android.accounts.Account
import android.graphics.Bitmap
import com.google.gson.Gson
import com.solnonia.hos.model.IHasServerId
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.WorkOrderMedia
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao_Impl
import com.solnonia.vtlib.sync.JobSiteSync
import java.io.File
import java.util.HashMap
import java.util.TimeZone
import kotlinx.datetime.Clock

import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class WorkOrderApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    val jobSiteDao: JobSiteDao_Impl,
    val jobSiteSync: JobSiteSync,
    val workOrderMediaDao: WorkOrderMediaDao_Impl,
    val parserUtils: ParserUtils
) : OkHttpApiRequest<WorkOrder>(okHttpHelper, apiPath, JsonConverter(WorkOrder::class.java, gson, dispatcherProvider)) {
    override suspend fun getDeletedData(account: Account, paramsMap: Map<String, Any?>?): VtResponseBody<List<WorkOrder>> {
        val call = okHttpHelper.buildGetRequest(account, apiRequestPath, paramsMap)
        val httpResponse = okHttpHelper.executeCall(call)
        // Only the id and last-changed date are parsed, and filterIsInstance keeps just the
        // WorkOrder elements of that list.
        val deletedList = ArrayList(converter.parseIdLastChangedDateOnly(httpResponse).filterIsInstance<WorkOrder>())
        // Deleted records carry no job site, so they skip processConvertedValues, which would drop them.
        return VtResponseBody(httpResponse, deletedList)
    }

    override suspend fun processConvertedValues(convertedList: MutableList<WorkOrder>, account: Account) {
        val listToRemove = ArrayList<WorkOrder>()

        for (wo in convertedList) {
            // At this point jobSiteId still holds the server's id, so the lookup is by server id,
            // with a server fetch as the fallback.
            val jobSite = jobSiteDao.getByServerId(wo.jobSiteId)
                ?: getMissingDependentObjectFromServer(account, jobSiteSync, wo.jobSiteId, ModelChanges.Builder())
            
            if (jobSite == null) {
                listToRemove.add(wo)
                continue
            }

            // From here on jobSiteId holds the local id rather than the server id, so this object
            // must not go through this lookup again.
            wo.jobSiteId = jobSite.id
            wo.media.forEach { media ->
                parserUtils.checkMediaFileExists(media, account, Bitmap.CompressFormat.JPEG)
            }
        }

        // Removal waits until after the loop because removing from convertedList while iterating
        // it would throw ConcurrentModificationException.
        convertedList.removeAll(listToRemove)
    }

    override suspend fun update(account: Account, model: WorkOrder): VtResponseBody<WorkOrder?> {
        return uploadWorkOrder(account, model)
    }

    suspend fun uploadWorkOrder(account: Account, model: WorkOrder): VtResponseBody<WorkOrder?> {
        val postContent = converter.convertRequestBody(mutableListOf(model))
        val builder = MultipartBody.Builder()

        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("json", null, postContent)

        val mediaIdMap = HashMap<String, Media>()

        for (m in model.media) {
            // Only media without a server id are sent, and files missing on disk are skipped.
            // Skipped media are never put in mediaIdMap, so they never receive a server id.
            if (m.serverId == null) {
                val file = File(m.absolutePath)
                if (file.exists()) {
                    builder.addFormDataPart(m.name, m.name, file.asRequestBody(OkHttpHelper.MEDIA_TYPE_JPEG))
                    // The map is keyed by name, so a later media item with the same name replaces
                    // an earlier one.
                    mediaIdMap[m.name] = m
                }
            }
        }

        val urlParams = HashMap<String, String>()
        // The real request is always a POST, and this field carries the intended verb. The
        // timezone value below uses integer division, so an offset of 19800000 ms (UTC+5:30)
        // becomes 5.
        urlParams["_method"] = if (model.serverId == null) "POST" else "PUT"
        // Current offset of the device time zone in whole hours
        urlParams["timezone"] = (TimeZone.getDefault().getOffset(Clock.System.now().toEpochMilliseconds()) / 3600000).toString()

        val multipartBody = builder.build()

        val call = okHttpHelper.buildPostRequest(account, apiRequestPath, multipartBody, urlParams, 1)
        val httpResponse = okHttpHelper.executeCall(call)
        val vtResponse = getSingleModelFromResponse(httpResponse, account)

        // Response media are paired with uploaded ones by name. The local row gets the server id,
        // and the returned media gets the local id.
        for (m in vtResponse.body?.media ?: emptyList()) {
            (mediaIdMap[m.name] as? WorkOrderMedia)
                ?.let { matchingMedia ->
                    matchingMedia.serverId = m.serverId
                    m.id = matchingMedia.id
                    workOrderMediaDao.update(matchingMedia)
                }
        }

        return vtResponse
    }
}

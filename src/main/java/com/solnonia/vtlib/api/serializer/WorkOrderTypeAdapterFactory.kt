/*
 * Customizes Gson handling of WorkOrder for three fields: jobSiteId, media and signature. It names
 * these fields in getCustomFields and handles them in deserializeCustomFields and
 * getMapToSerialize. On reading, JSON values become local state: the job site id is stored as
 * sent, the base64 signature is decoded and saved through the work order, and each media entry
 * becomes a Media under the app's media directory, reusing a local id when its server id is
 * already stored. On writing, the local job site id is swapped for its server id, the signature
 * bitmap is base64 encoded, and only media that have a server id are listed.
 */
package com.solnonia.vtlib.api.serializer

import android.content.Context

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl
import com.solnonia.vtlib.room.dao.WorkOrderMediaDao_Impl
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.extensions.toBase64String

import java.io.File

class WorkOrderTypeAdapterFactory(
    val context: Context,
    val jobSiteDao: JobSiteDao_Impl,
    val workOrderDao: WorkOrderDao_Impl,
    val workOrderMediaDao: WorkOrderMediaDao_Impl,
    val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<WorkOrder>(WorkOrder::class.java) {

    private val customFields: List<String> = listOf("jobSiteId", "media", "signature")

    override fun getCustomFields() = customFields

    override fun deserializeCustomFields(modelObject: WorkOrder, customFieldsMap: HashMap<String, JsonElement>): WorkOrder {
        val workOrder = modelObject

        // Keys other than the three custom names match no branch and are ignored.
        for ((key, jsonElement) in customFieldsMap) {
            // jobSiteId is stored as received with no lookup, whereas serialization converts the
            // local id to the job site's server id.
            when (key) {
                "jobSiteId" -> workOrder.jobSiteId = jsonElement.asLong
                "signature" -> {
                    // The stored signature filename is looked up by the work order's server id and
                    // set before setSignature receives the decoded bitmap.
                    workOrder.signatureFilename = workOrderDao.getSignatureFilename(workOrder.serverId)
                    val signatureBase64String = jsonElement.asString
                    val bitmap = AppUtils.base64StringToBitmap(signatureBase64String)
                    workOrder.setSignature(context, bitmap)
                }
                "media" -> {
                    val tempMediaList = mutableListOf<Media>()
                    // Looked up again by key; the empty-array fallback covers a null lookup.
                    val mediaArrayJsonElement = customFieldsMap["media"]
                        ?: JsonArray()
                    for (mediaObject in mediaArrayJsonElement.asJsonArray) {
                        val jsonMediaObject = mediaObject.asJsonObject
                        // Each entry needs id and filename keys; a missing one yields a null
                        // element, and the as-call on it throws.
                        val mediaServerId = jsonMediaObject["id"].asLong
                        val filename = jsonMediaObject["filename"].asString

                        val mediaStorageDirectory = Media.getMediaStorageDirectory(parserUtils.appContext)
                        val media = Media().apply {
                            serverId = mediaServerId
                            // For example, the directory /x/media and filename a.jpg give
                            // /x/media/a.jpg.
                            absolutePath = mediaStorageDirectory.path + File.separator + filename
                        }
                        // Reuse the local id of media already stored with this server id
                        val localMedia = workOrderMediaDao.getByServerId(media.serverId)
                        if (localMedia != null) {
                            media.id = localMedia.id
                        }
                        tempMediaList.add(media)
                        // The same list is assigned on every pass, so after the loop
                        // workOrder.media holds every entry. An empty array assigns nothing and
                        // leaves the earlier media in place.
                        workOrder.media = tempMediaList
                    }
                }
            }
        }

        return workOrder
    }

    /**
     * Produces only the custom values; a field is left out of the map when its value cannot be
     * produced.
     */
    override fun getMapToSerialize(modelObject: WorkOrder, customFields: List<String>): Map<String, JsonElement> {
        val workOrder = modelObject
        val map = HashMap<String, JsonElement>()

        for (customField in customFields) {
            when (customField) {
                "jobSiteId" -> {
                    val jobSite = jobSiteDao.get(workOrder.jobSiteId)
                    if (jobSite != null) {
                        // A job site that is found but has a null serverId makes the !! operator
                        // throw.
                        map[customField] = JsonPrimitive(jobSite.serverId!!)
                    }
                }
                "signature" -> {
                    // Without signature media there is no signature key. A null bitmap or a null
                    // encoding also leaves the key out.
                    if (workOrder.signatureMedia != null) {
                        val bitmap = workOrder.getSignature(context)
                        val signatureString = bitmap?.toBase64String()
                        if (signatureString != null) map[customField] = JsonPrimitive(signatureString)
                    }
                }
                "media" -> {
                    val mediaJsonArray = JsonArray()
                    val mediaArray = workOrder.media

                    for (media in mediaArray) {
                        // Media without a server id are skipped. The name is sent as both name and
                        // filename.
                        if (media.serverId != null) {
                            val mediaJson = JsonObject()
                            mediaJson.addProperty("id", media.serverId)
                            mediaJson.addProperty("name", media.name)
                            mediaJson.addProperty("filename", media.name)
                            mediaJsonArray.add(mediaJson)
                        }
                    }
                    // The array is put in the map even when it is empty.
                    map[customField] = mediaJsonArray
                }
            }
        }

        return map
    }
}

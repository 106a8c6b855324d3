/*
 * Customizes Gson conversion of four DvirPoint fields in both directions. On output a blank
 * comment is skipped, the local dvirAreaId is swapped for the area's serverId, repairedStatus
 * becomes a boolean and media becomes an array of id, name and filename objects. On input the same
 * keys are read back, with each media entry resolved to a file under the media storage directory
 * and linked to any stored row that has the same serverId.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.DvirPointToMedia
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPoint.RepairedStatus
import com.solnonia.vtlib.room.dao.DvirAreaDao
import com.solnonia.vtlib.room.dao.DvirPointMediaDao_Impl
import java.io.File

/**
 * Needs dvirAreaDao to translate area ids on output, the media DAO to link stored rows, and
 * parserUtils for the app context that locates the media directory.
 */
class DvirPointTypeAdapterFactory(
    val dvirAreaDao: DvirAreaDao,
    val dvirPointMediaDao: DvirPointMediaDao_Impl,
    val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirPoint>(DvirPoint::class.java) {

    private val customFields: List<String> = listOf(
        "comment",
        "dvirAreaId",
        "repaired",
        "media"
    )

    override fun getCustomFields() = customFields

    override fun getMapToSerialize(o: DvirPoint, customFields: List<String>): Map<String, JsonElement> {
        val dvirPoint = o
        val customMap = HashMap<String, JsonElement>()
        customFields.forEach {
            when (it) {
                "comment" -> {
                    // Null or blank comments are left out of the output.
                    if (!dvirPoint.comment.isNullOrBlank()) {
                        customMap[it] = JsonPrimitive(dvirPoint.comment)
                    }
                }
                "dvirAreaId" -> {
                    // Looks up the area by the point's local id; the key is omitted when the area
                    // is missing or has no serverId yet.
                    val dvirAreaId = dvirAreaDao.get(dvirPoint.dvirAreaId)
                    if (dvirAreaId?.serverId != null) {
                        customMap[it] = JsonPrimitive(dvirAreaId.serverId)
                    }
                }
                "repaired" -> {
                    // A null status writes nothing; otherwise only REPAIRS_MADE maps to true and
                    // every other status to false.
                    if (dvirPoint.repairedStatus != null) {
                        val repairStatus =
                            dvirPoint.repairedStatus == RepairedStatus.REPAIRS_MADE
                        customMap[it] = JsonPrimitive(repairStatus)
                    }
                }
                "media" -> {
                    // Always written, as an empty array when the point has no media; the media
                    // name fills both name and filename.
                    val mediaArray = JsonArray()
                    dvirPoint.media.forEach { media ->
                        val mediaObject = JsonObject().apply {
                            addProperty("id", media.serverId)
                            addProperty("name", media.name)
                            addProperty("filename", media.name)
                        }
                        mediaArray.add(mediaObject)
                    }
                    customMap[it] = mediaArray
                }
            }
        }

        return customMap
    }

    override fun deserializeCustomFields(o: DvirPoint, map: HashMap<String, JsonElement>): DvirPoint {
        val dvirPoint = o
        map.forEach { entry ->
            val fieldName = entry.key
            val fieldValue = entry.value

            when (fieldName) {
                "comment" -> {
                    dvirPoint.comment = fieldValue.asString
                }
                "dvirAreaId" -> {
                    // The number is stored as received, with no lookup from a server id to a local
                    // area id.
                    dvirPoint.dvirAreaId = fieldValue.asLong
                }
                "repaired" -> {
                    // false maps to REPAIRS_NOT_NEEDED, so only these two statuses can come from
                    // the incoming value.
                    val repairedStatus: RepairedStatus =
                        if (fieldValue.asBoolean)
                            RepairedStatus.REPAIRS_MADE
                        else
                            RepairedStatus.REPAIRS_NOT_NEEDED

                    dvirPoint.repairedStatus = repairedStatus
                }
                "media" -> {
                    val media = mutableListOf<DvirPointToMedia>()
                    val mediaObjects = map["media"]?.asJsonArray ?: JsonArray()
                    val totalObjects = mediaObjects.size()
                    // Each element must be an object with id and filename; filename locates the
                    // file while id links it to stored media.
                    for (i in 0 until totalObjects) {
                        val mediaObject = mediaObjects[i].asJsonObject
                        val mediaId = mediaObject.get("id").asLong
                        val mediaName = mediaObject.get("filename").asString
                        val storedMedia = dvirPointMediaDao::getByServerId
                        val mediaDir = Media.getMediaStorageDirectory(parserUtils.appContext)
                        // Entries whose filename resolves outside the media directory are skipped
                        // instead of failing the whole list.
                        val mediaPath = mediaPathInDir(mediaDir, mediaName) ?: continue
                        val dvirPointMedia = DvirPointToMedia().also {
                            it.serverId = mediaId
                            it.absolutePath = mediaPath
                            // Copies the stored row's local id so the entry refers to the existing
                            // record.
                            storedMedia(it.serverId)?.also { model ->
                                it.id = model.id
                            }
                        }
                        media.add(dvirPointMedia)
                    }

                    // Replaces the point's media list rather than merging with it.
                    dvirPoint.media = media
                }

            }
        }

        return dvirPoint
    }

    /**
     * Same containment check as in the form factory: for example ../x returns null, while
     * photo.jpg returns dir/photo.jpg.
     */
    private fun mediaPathInDir(mediaDir: File, mediaName: String): String? {
        val path = mediaDir.path + File.separator + mediaName
        val basePath = mediaDir.canonicalFile.path.trimEnd(File.separatorChar) + File.separator
        val targetPath = File(path).canonicalFile.path
        return if (targetPath.startsWith(basePath)) path else null
    }

}

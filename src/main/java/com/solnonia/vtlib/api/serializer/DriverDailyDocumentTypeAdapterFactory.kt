/*
 * Converts DriverDailyDocumentDto to and from server JSON for the four fields named in
 * customFields. Reading maps the document type label to a DocumentType and swaps server ids for
 * local row ids of the driver daily and the asset through their DAOs. It also turns each media
 * entry into a DriverDailyDocumentMedia whose path lies under the media storage directory. Writing
 * reverses the id swap through the same DAOs. Media lookups run under runBlocking, so
 * deserialization waits on the database on the calling thread.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solnonia.hos.model.impl.RestState
import com.solnonia.vtlib.dto.DriverDailyDocumentDto
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DocumentType
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DriverDailyDao
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao_Impl
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class DriverDailyDocumentTypeAdapterFactory constructor(
    val driverDailyDao: DriverDailyDao,
    val dailyDocumentMediaDao: DriverDailyDocumentMediaDao_Impl,
    val assetDao: AssetDao,
    val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DriverDailyDocumentDto>(DriverDailyDocumentDto::class.java) {

    /**
     * Returned by getCustomFields; getMapToSerialize acts only on the names it is given, so a name
     * dropped from here is no longer written by this class.
     */
    private val customFields = listOf("assetId", "documentType", "driverDailyId", "media")

    override fun deserializeCustomFields(instance: DriverDailyDocumentDto, map: HashMap<String, JsonElement>): DriverDailyDocumentDto {
        val doc = instance

        map.forEach { (key, value) ->
            when (key) {
                "documentType" -> {
                    val name = value.getAsString()
                    // Unknown labels fall back to OTHER
                    val documentType = DocumentType.entries.firstOrNull { it.label == name }
                        ?: DocumentType.OTHER.also {
                            Timber.tag(DocumentType.TAG)
                            Timber.w("Error parsing enum from name '$name' using supplied default.")
                        }
                    doc.documentType = documentType
                }

                "driverDailyId" -> {
                    // If no local daily row has this server id, driverDailyId keeps the value the
                    // instance already had; the same holds for assetId below.
                    driverDailyDao.getByServerId(value.getAsLong())?.let { doc.driverDailyId = it.id }
                }

                "assetId" -> {
                    assetDao.getByServerId(value.getAsLong())?.let { doc.assetId = it.id }
                }

                "media" -> {
                    val docMediaList = arrayListOf<DriverDailyDocumentMedia>()
                    // A JSON null under "media" is not an array, so asJsonArray throws rather than
                    // giving an empty list.
                    val mediaArray = map["media"]?.asJsonArray ?: JsonArray()

                    mediaArray.forEach { mediaElem ->
                        val obj = mediaElem.asJsonObject
                        // Each entry must carry "id" and "filename"; a missing key makes get
                        // return null, and the accessor then fails with a NullPointerException.
                        val id = obj.get("id").asLong
                        val fileName = obj.get("filename").asString

                        val dir = Media.getMediaStorageDirectory(parserUtils.appContext)
                        // Entries whose name resolves outside the storage directory are skipped,
                        // so docMediaList can be shorter than the JSON array.
                        if (!isInsideDirectory(dir, fileName)) {
                            Timber.w("Ignoring media with file name outside the media directory: '$fileName'")
                            return@forEach
                        }
                        val filePath = dir.path + File.separator + fileName
                        val docMedia = DriverDailyDocumentMedia().apply {
                            serverId = id
                            absolutePath = filePath
                        }

                        // Reuse the local id of media already stored under this server id
                        runBlocking { dailyDocumentMediaDao.getByServerId(docMedia.serverId)?.let {
                                docMedia.id = it.id
                            }
                        }

                        docMediaList.add(docMedia)
                    }

                    // The list replaces doc.media wholesale; media already on the instance are not
                    // merged in.
                    doc.media = docMediaList
                }
            }
        }

        // restState is set to NONE on every call, whichever keys the map held.
        doc.restState = RestState.NONE

        return doc
    }

    /**
     * Both paths are resolved canonically, so ".." segments and symlinks are followed before
     * comparing. With dir /m, "a/b.jpg" gives /m/a/b.jpg and is inside, "../x.jpg" gives /x.jpg
     * and is outside, and "." resolves to /m itself, which the equality check rejects.
     */
    private fun isInsideDirectory(dir: File, fileName: String): Boolean {
        val base = dir.canonicalFile
        val target = File(dir, fileName).canonicalFile
        return target != base && target.toPath().startsWith(base.toPath())
    }

    override fun getCustomFields() = customFields

    /**
     * Local ids become server ids by loading each row through its DAO, and a missing row leaves
     * that key out of the map; documentType is written as the enum constant's name.
     */
    override fun getMapToSerialize(instance: DriverDailyDocumentDto, customFields: List<String>): Map<String, JsonElement> {
        val doc = instance
        val myMap: MutableMap<String, JsonElement> = hashMapOf()
        customFields.forEach { field ->
            when (field) {
                "documentType" -> myMap[field] = JsonPrimitive(doc.documentType.name)
                "driverDailyId" -> driverDailyDao.get(doc.driverDailyId)?.let { driverDaily ->
                    myMap[field] = JsonPrimitive(driverDaily.serverId)
                }

                "assetId" -> assetDao.get(doc.assetId)?.let { asset ->
                    myMap[field] = JsonPrimitive(asset.serverId)
                }

                "media" -> {
                    val mediaArray = JsonArray()
                    // Each media becomes an object whose "id" comes from serverId and whose "name"
                    // and "filename" both come from name; absolutePath is not written.
                    doc.media.forEach { docMedia ->
                        val mediaObj = JsonObject()
                        mediaObj.addProperty("id", docMedia.serverId)
                        mediaObj.addProperty("name", docMedia.name)
                        mediaObj.addProperty("filename", docMedia.name)
                        mediaArray.add(mediaObj)
                    }

                    myMap[field] = mediaArray
                }
            }
        }

        return myMap
    }
}

/*
 * Customizes Gson conversion of DvirForm for three fields, then aligns a parsed form's points with
 * its stored template. On output only equipmentId is written, translated from the local asset id
 * to that asset's serverId. On input the reverse lookup is done, a single media object becomes a
 * DvirFormMediaMap under the media storage directory, and startTime is parsed. After every input
 * field is read, getTemplateAreas rebuilds each matching area's points in template order and uses
 * startTime for any point it has to create.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.form.model.DvirPointType
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.DvirFormMediaMap
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.room.dao.DvirFormMediaDao_Impl
import com.solnonia.vtlib.util.DateParser
import com.solnonia.vtlib.util.extensions.TAG
import java.io.File

/**
 * Needs the DAOs for id translation and template lookup, and parserUtils only for its appContext,
 * which locates the media directory.
 */
class DvirFormTypeAdapterFactory(
    val assetDao: AssetDao,
    val dvirFormDao: DvirFormDao,
    val dvirFormMediaDao: DvirFormMediaDao_Impl,
    val parserUtils: ParserUtils
) : CustomizedTypeAdapterFactory<DvirForm>(DvirForm::class.java) {

    /**
     * Field names handed to the base class through getCustomFields; both map methods below switch
     * on exactly these keys.
     */
    private val customFields: List<String> = listOf(
        "equipmentId",
        "media",
        "startTime"
    )

    override fun getCustomFields() = customFields

    override fun getMapToSerialize(o: DvirForm, customFields: List<String>): Map<String, JsonElement> {
        val dvirForm = o
        val customMap = HashMap<String, JsonElement>()
        // Only equipmentId has a branch here, so media and startTime put nothing in the map on
        // output.
        customFields.forEach { fieldName ->
            when (fieldName) {
                "equipmentId" -> {
                    // A null equipmentId, or an id with no stored asset, leaves the key out
                    // instead of writing a null.
                    dvirForm.equipmentId?.also {
                        assetDao.get(it)?.also { asset ->
                            customMap[fieldName] = JsonPrimitive(asset.serverId)
                        }
                    }
                }
            }
        }
        return customMap
    }

    override fun deserializeCustomFields(o: DvirForm, map: HashMap<String, JsonElement>): DvirForm {
        val dvirForm = o

        // Held outside the loop so getTemplateAreas receives it no matter where startTime appears
        // in the map.
        var startTime: KotlinxDateTime? = null

        map.forEach { entry ->
            val fieldName = entry.key
            val fieldValue = entry.value

            when (fieldName) {
                "equipmentId" -> {
                    // The incoming value is the server's id; if no local asset has it, equipmentId
                    // keeps whatever value it already had.
                    val serverId = fieldValue.asLong
                    assetDao.getByServerId(serverId)?.also {
                        dvirForm.equipmentId = it.id
                    }
                }
                "media" -> {
                    val media = mutableListOf<DvirFormMediaMap>()
                    // Media arrives here as one JSON object, not an array, so the resulting list
                    // holds at most one entry.
                    val mediaObject =
                        map["media"]?.asJsonObject ?: throw RuntimeException("$TAG mediaObject")
                    val mediaId = mediaObject.get("id").asLong
                    val mediaName = mediaObject.get("filename").asString
                    // Function reference, called below with the parsed serverId to find an already
                    // stored row.
                    val storedMedia = dvirFormMediaDao::getByServerId
                    val mediaDir = Media.getMediaStorageDirectory(parserUtils.appContext)
                    // Null when the filename resolves outside the media directory, in which case
                    // the form is given an empty media list.
                    val mediaPath = mediaPathInDir(mediaDir, mediaName)
                    if (mediaPath != null) {
                        val dvirFormMedia = DvirFormMediaMap().also {
                            it.serverId = mediaId
                            it.absolutePath = mediaPath
                            // Reusing the stored row's id makes the mapping match the existing
                            // record instead of appearing new.
                            storedMedia(it.serverId)?.also { model ->
                                it.id = model.id
                            }
                        }
                        media.add(dvirFormMedia)
                    }

                    dvirForm.media = media
                }
                "startTime" -> {
                    startTime = fieldValue.asString.let { time ->
                        DateParser.parseRDateTime(time)
                    }
                }
            }
        }


        // Runs after the loop so every field, including startTime, is already set.
        getTemplateAreas(dvirForm, startTime)

        return dvirForm
    }

    /**
     * Builds the path from the name, then compares canonical forms: the target must start with the
     * canonical directory plus one separator. For example ../x canonicalizes to the directory's
     * parent and yields null, while photo.jpg returns the uncanonicalized dir/photo.jpg.
     */
    private fun mediaPathInDir(mediaDir: File, mediaName: String): String? {
        val path = mediaDir.path + File.separator + mediaName
        val basePath = mediaDir.canonicalFile.path.trimEnd(File.separatorChar) + File.separator
        val targetPath = File(path).canonicalFile.path
        return if (targetPath.startsWith(basePath)) path else null
    }

    private fun getTemplateAreas(dvirForm: DvirForm, startTime: KotlinxDateTime?) {

        // Templates themselves are left as parsed; only filled-in forms are matched against the
        // template with the same name.
        if (!dvirForm.isTemplate) {
            val formTemplate = dvirFormDao.getFormTemplateByNameQuery(dvirForm.name)

            formTemplate?.also { dvirFormDao.loadRelations(it) }

            // Keyed by area name, so if two template areas share a name the later one wins.
            val templateAreaMap = hashMapOf<String, DvirArea>()

            formTemplate?.areas?.forEach {
                templateAreaMap[it.name] = it
            }

            // Areas whose name has no template match keep their points unchanged.
            dvirForm.areas.forEach { area ->
                if (templateAreaMap.containsKey(area.name)) {
                    val templateArea = templateAreaMap[area.name]
                    //get point templates for current area
                    val pointsTemplate = templateArea?.dvirPoints

                    // The result follows the template's point order: each template point is
                    // matched by name to an existing point or created if missing, and existing
                    // points with no template counterpart are dropped. For example template [A, B]
                    // against form points [B, C] gives [new A, existing B].
                    val dvirPoints = pointsTemplate?.mapNotNullTo(mutableListOf()) { template ->
                        area.dvirPoints.find { it.name == template.name }
                            ?: run {
                                DvirPoint().apply {
                                    dvirAreaId = area.id
                                    index = template.index
                                    name = template.name
                                    value = TriStateValue.PASSED
                                    // A created point takes the form's startTime, falling back to
                                    // lastChangedDate when none was sent.
                                    timestamp = startTime ?: lastChangedDate
                                    type = DvirPointType.TRISTATE
                                }
                            }.also {
                                // Applies to reused and created points alike, so an existing
                                // point's server severity is kept.
                                if (it.severity == null) {
                                    /*  If the server doesn't send a severity, then set it to the default which
                                    *   is what the template provided for this point. If that's also null,
                                    *   then use MINOR. */
                                    it.severity = template.severity ?: DvirPointSeverity.MINOR
                                }
                            }
                    }
                    // A matching template area with null dvirPoints leaves this area with an empty
                    // point list.
                    area.dvirPoints = dvirPoints ?: arrayListOf()
                }
            }
        }
    }
}

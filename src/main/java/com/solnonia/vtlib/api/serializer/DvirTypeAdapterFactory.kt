/*
 * Converts Dvir objects to and from JSON on top of the shared custom-field Gson adapter, handling
 * the signature and form fields itself. On read, signature objects become DvirSignature records
 * pointing at an encr_-prefixed file in the signature directory, and the image is written there
 * from base64 when that file is missing. Form entries are matched to locally stored forms, or
 * downloaded by server id. On write, each signature becomes an id/name object and forms are
 * reduced to their server ids. The gson property must be set before anything is read.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.internal.bind.JsonTreeReader
import com.google.gson.reflect.TypeToken
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.VtFileUtils

import java.io.File
import java.util.HashMap

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class DvirTypeAdapterFactory(
    private val dvirUtil: DvirUtil,
    private val dvirFormDao: DvirFormDao,
    private val parserUtils: ParserUtils
) :
    CustomizedTypeAdapterFactory<Dvir>(Dvir::class.java) {

    companion object {
        private const val SIGNATURE = "signature"
        private const val MECHANIC_SIGNATURE = "mechanicSignature"
        private const val REVIEWING_DRIVER_SIGNATURE = "reviewingDriverSignature"

        private const val SIGNATURE_MEDIA_ID = "signatureMediaId"
        private const val MECHANIC_SIGNATURE_MEDIA_ID = "mechanicSignatureMediaId"
        private const val REVIEWING_DRIVER_SIGNATURE_MEDIA_ID = "reviewingDriverSignatureMediaId"

        private const val DVIR_FORM_IDS = "dvirFormIds"
        private const val DVIR_FORMS = "dvirForms"

        /**
         * Builds the outbound signature object; "name" and "filename" always carry the same value,
         * and "id" is the server id.
         */
        @JvmStatic
        fun serializeSignature(signature: DvirSignature): JsonObject {
            val jsonObject = JsonObject()
            // Server expects the plain file name, without the local encryption prefix
            val name = signature.name.removePrefix("encr_")
            jsonObject.addProperty("id", signature.serverId)
            jsonObject.addProperty("name", name)
            jsonObject.addProperty("filename", name)
            return jsonObject
        }
    }


    /**
     * Field names handed to the base factory through getCustomFields; values under these keys
     * arrive in customFieldMap and are written from getMapToSerialize.
     */
    private val customFields: List<String> = listOf(
        DVIR_FORM_IDS,
        DVIR_FORMS,
        SIGNATURE_MEDIA_ID,
        SIGNATURE,
        MECHANIC_SIGNATURE_MEDIA_ID,
        MECHANIC_SIGNATURE,
        REVIEWING_DRIVER_SIGNATURE_MEDIA_ID,
        REVIEWING_DRIVER_SIGNATURE
    )

    override fun getCustomFields() = customFields

    /**
     * Parses embedded DvirForm objects; reading a form object before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gson: Gson

    override fun deserializeCustomFields(modelObject: Dvir, customFieldMap: HashMap<String, JsonElement>): Dvir {
        val dvir = modelObject
        // Branches leave values on modelObject; a JSON null value fails in asJsonObject or
        // asJsonArray and is not skipped.
        for (entry in customFieldMap.entries) {
            when (entry.key) {
                SIGNATURE -> {
                    dvir.signature =
                        createSignatureFromJsonObject(
                            entry.value?.asJsonObject!!,
                            DvirSignatureType.DRIVER
                        )
                }

                MECHANIC_SIGNATURE -> {
                    dvir.mechanicSignature =
                        createSignatureFromJsonObject(
                            entry.value?.asJsonObject!!,
                            DvirSignatureType.MECHANIC
                        )
                }

                REVIEWING_DRIVER_SIGNATURE -> {
                    dvir.reviewingDriverSignature =
                        createSignatureFromJsonObject(
                            entry.value?.asJsonObject!!,
                            DvirSignatureType.REVIEWER
                        )
                }

                // Both keys are read the same way, each element being either a full form object or
                // a bare server id. If both keys are present, the one processed last replaces
                // dvirForms, and HashMap iteration order decides which that is.
                DVIR_FORM_IDS, DVIR_FORMS -> {
                    val jsonArray = entry.value?.asJsonArray!!
                    val dvirForms = mutableListOf<DvirForm>()
                    for (value in jsonArray) {
                        if (value is JsonObject) {
                            val form =
                                gson.fromJson(JsonTreeReader(value), TypeToken.get(DvirForm::class.java))
                            // A form with no server id gives an empty set, so its local id falls
                            // back to 0, as it does when no stored form matches.
                            val localId =
                                dvirFormDao.getLocalIdsByServerIds(setOfNotNull(form.serverId))
                                    .firstOrNull()?.id ?: 0L
                            form.id = localId
                            dvirForms.add(form)
                        } else {
                            val serverId = value.asLong
                            val foundForm = dvirFormDao.getByServerId(serverId)
                            if (foundForm != null) {
                                dvirForms.add(foundForm)
                            } else {
                                // Form is not stored locally; download it, giving up after a minute
                                runBlocking {
                                    withTimeoutOrNull(60 * 1000) {
                                        dvirUtil.downloadDvirForm(serverId)?.let {
                                            dvirForms.add(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    dvir.dvirForms = dvirForms
                }

            }
        }
        return dvir
    }

    /**
     * Requires "filename" and "id" in the object; "media" is optional. Example: filename
     * "a/sig_7.png" gives name "sig_7.png", absolutePath "<signature dir>/encr_sig_7.png" and
     * nameWithoutPng "sig_7". The local id is taken from the stored media with the same server id,
     * else 0.
     */
    fun createSignatureFromJsonObject(
        jsonObject: JsonObject,
        signatureType: DvirSignatureType
    ): DvirSignature {
        val name = File(jsonObject.get("filename").asString).name
        val base64 = jsonObject.get("media")?.asString
        val serverId = jsonObject.get("id").asLong
        val ctx = parserUtils.appContext
        val path = VtFileUtils.getDvirSignatureDir(ctx).path
        val encryptedName = "encr_" + name
        val absolutePath = path + File.separator + encryptedName
        val dvirSignature = DvirSignature()
        dvirSignature.serverId = serverId
        dvirSignature.absolutePath = absolutePath
        val driverSignatureById = parserUtils.driverSignatureMediaDao.getByServerId(dvirSignature.serverId)
        dvirSignature.id = driverSignatureById?.id ?: 0
        dvirSignature.signatureType = signatureType
        val exists = File(dvirSignature.absolutePath).exists()
        val nameWithoutPng = name.removeSuffix(".png")
        // The image is decoded and stored only when the encr_ file is absent, base64 is present
        // and the name stays inside the signature directory. The DvirSignature produced by that
        // call is not used; the returned object is the one built above.
        if (!exists && base64 != null && isInSignatureDir(ctx, nameWithoutPng)) {
            val bitmap = AppUtils.base64StringToBitmap(base64)
            AppUtils.bitmapSignatureToMedia(
                ctx,
                bitmap,
                nameWithoutPng,
                VtFileUtils.getDvirSignatureDir(ctx)
            ) { DvirSignature() }
        }
        return dvirSignature
    }

    /**
     * Resolves the name against the canonical signature directory and accepts it only if its
     * parent is that directory exactly. For example, ".." resolves above it and is rejected.
     */
    private fun isInSignatureDir(ctx: android.content.Context, fileName: String): Boolean {
        val dir = VtFileUtils.getDvirSignatureDir(ctx).canonicalFile
        return File(dir, fileName).canonicalFile.parentFile == dir
    }

    override fun getMapToSerialize(modelObject: Dvir, customFields: List<String>): Map<String, JsonElement> {
        val dvir = modelObject
        val customFieldMap = HashMap<String, JsonElement>()
        // Fields with no branch here add nothing, and a missing signature leaves its key out of
        // the map.
        for (field in customFields) {
            when (field) {
                SIGNATURE -> {
                    dvir.signature?.let {
                        customFieldMap[field] = serializeSignature(it)
                    }
                }

                MECHANIC_SIGNATURE -> {
                    dvir.mechanicSignature?.let {
                        customFieldMap[field] = serializeSignature(it)
                    }
                }

                REVIEWING_DRIVER_SIGNATURE -> {
                    dvir.reviewingDriverSignature?.let {
                        customFieldMap[field] = serializeSignature(it)
                    }
                }
                // Forms without a server id are skipped, and the key is always written, as an
                // empty array when nothing qualifies.
                DVIR_FORM_IDS -> {
                    val dvirFormIds = JsonArray()
                    dvir.dvirForms.forEach {
                        if (it.serverId != null)
                            dvirFormIds.add(it.serverId)
                    }
                    customFieldMap[field] = dvirFormIds
                }
            }
        }
        return customFieldMap
    }

}

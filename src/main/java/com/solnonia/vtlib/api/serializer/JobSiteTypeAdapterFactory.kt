/*
 * Packs a JobSite's address parts into a nested "fields" JSON object and unpacks them again.
 * Reading hands every entry of the incoming object to putField, which assigns the matching address
 * property and ignores unknown names. Writing builds a new object from getFields. The two name
 * sets differ: fullAddress is accepted on input, but getFields does not emit it, so it is never
 * sent back.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.JobSite

class JobSiteTypeAdapterFactory : CustomizedTypeAdapterFactory<JobSite>(
    JobSite::class.java
) {
    private val customFields: List<String> = listOf(
        CUSTOM_FIELD_FIELDS
    )

    override fun getCustomFields() = customFields

    companion object {
        private const val CUSTOM_FIELD_FIELDS = "fields"
    }

    override fun deserializeCustomFields(modelObject: JobSite, customFieldsJson: HashMap<String, JsonElement>): JobSite {
        for ((key, value) in customFieldsJson) {
            when (key) {
                CUSTOM_FIELD_FIELDS -> {
                    val fields = value.asJsonObject.entrySet()

                    fields.forEach {
                        // A JSON null becomes an empty string, so a null in the payload clears
                        // that property instead of leaving it as it was; a nested object or array
                        // makes asString throw.
                        modelObject.putField(it.key, it.value?.takeUnless { v -> v.isJsonNull }?.asString ?: "")
                    }
                }
            }
        }

        return modelObject
    }

    override fun getMapToSerialize(modelObject: JobSite, customFields: List<String>): Map<String, JsonElement> {
        val map = mutableMapOf<String, JsonElement>()

        for (customField in customFields) {
            when (customField) {
                CUSTOM_FIELD_FIELDS -> {
                    // "fields" is always written, even when every address part is empty.
                    val jsonObject = JsonObject()

                    modelObject.getFields().forEach {
                        jsonObject.addProperty(it.key, it.value)
                    }

                    map[customField] = jsonObject
                }
            }
        }

        return map
    }
}

/** The address parts of a job site under the names of the server's "fields" object. */
private fun JobSite.getFields(): Map<String, String> = mapOf(
    "street" to street,
    "city" to city,
    "state" to state,
    "postalCode" to postalCode,
    "country" to country
)

/** Sets the address part [name] of the "fields" object; other names are not kept. */
private fun JobSite.putField(name: String, value: String) {
    when (name) {
        "fullAddress" -> fullAddress = value
        "street" -> street = value
        "city" -> city = value
        "state" -> state = value
        "postalCode" -> postalCode = value
        "country" -> country = value
    }
}

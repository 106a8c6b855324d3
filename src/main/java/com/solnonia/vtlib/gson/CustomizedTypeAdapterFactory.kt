package com.solnonia.vtlib.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

@Suppress("UNCHECKED_CAST")
abstract class CustomizedTypeAdapterFactory<C>(val customizedClass: Class<*>) : TypeAdapterFactory {

    /**
     * Override when adding custom serialization
     *
     * Example:
     *
     *     override fun getMapToSerialize(instance: C, customFields: List<String>): Map<String, JsonElement?> {
     *       val map = hashMapOf<String, JsonElement?>()
     *       map["testProperty"] = JsonPrimitive(instance.getTestProperty())
     *       return map
     *     }
     *
     *     override fun getCustomFields(): List<String> {
     *        return listOf("testProperty")
     *     }
     *
     */
    open fun getMapToSerialize(instance: C, customFields: List<String>): Map<String, JsonElement?> = emptyMap()

    abstract fun getCustomFields(): List<String>

    /**
     * Override when adding custom deserialization
     *
     * Example:
     *
     *     override fun deserializeCustomFields(instance: C, deserializedCustomFields: HashMap<String, JsonElement>): C {
     *          return instance.apply {
     *              testProperty = deserializedCustomFields["testProperty"]?.asString
     *        }
     *     }
     *
     */
    open fun deserializeCustomFields(instance: C, deserializedCustomFields: HashMap<String, JsonElement>): C = instance

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Only the exact class matches. A subclass has a different raw type, so this returns null
        // and Gson moves on to its other factories.
        if (type.rawType != customizedClass) return null
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
        // otherwise pick, and create is not re-entered for the same type.
        val delegate = gson.getDelegateAdapter(this, type)
        val jsonElement = gson.getAdapter(JsonElement::class.java)
        return object : TypeAdapter<T>() {
            // The custom fields replace those of the object the delegate writes; one the map leaves out is not sent.
            override fun write(out: JsonWriter, value: T?) {
                val tree = delegate.toJsonTree(value)
                if (value != null && tree.isJsonObject) {
                    getCustomFields().forEach { name -> tree.asJsonObject.remove(name) }
                    getMapToSerialize(value as C, getCustomFields()).forEach { (name, element) ->
                        tree.asJsonObject.add(name, element ?: JsonNull.INSTANCE)
                    }
                }
                jsonElement.write(out, tree)
            }

            // The custom fields are taken out before the delegate reads the rest, then handed over.
            override fun read(reader: JsonReader): T? {
                val tree = jsonElement.read(reader)
                val customFields = HashMap<String, JsonElement>()
                if (tree.isJsonObject) {
                    getCustomFields().forEach { name -> tree.asJsonObject.remove(name)?.let { customFields[name] = it } }
                }
                val instance = delegate.fromJsonTree(tree) ?: return null
                return deserializeCustomFields(instance as C, customFields) as T
            }
        }
    }
}

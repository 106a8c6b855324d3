package com.solnonia.vtlib.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.bind.TypeAdapterRuntimeTypeWrapper
import com.google.gson.reflect.TypeToken

abstract class CustomizedTypeAdapterFactory<C>(val customizedClass: Class<C>) : TypeAdapterFactory {

    /**
     * Override when adding custom serialization
     *
     * Example:
     *
     *     override fun getMapToSerialize(instance: C, customFields: List<String>): Map<String, Any> {
     *       val map = hashMapOf<String, Any>()
     *       map["testProperty"] = instance.getTestProperty()
     *       return map
     *     }
     *
     *     override fun getCustomFields(): List<String> {
     *        return listOf("testProperty")
     *     }
     *
     */
    open fun getMapToSerialize(instance: C, customFields: List<String>): Map<String, Any> = emptyMap()

    abstract fun getCustomFields(): List<String>

    /**
     * Override when adding custom deserialization
     *
     * Example:
     *
     *     override fun deserializeCustomFields(instance: C, deserializedCustomFields: HashMap<String, String>?): C {
     *          return instance.apply {
     *              testProperty = deserializedCustomFields?.get("testProperty")
     *        }
     *     }
     *
     */
    open fun deserializeCustomFields(instance: C, deserializedCustomFields: HashMap<String,String>?): C = instance

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Only the exact class matches. A subclass has a different raw type, so this returns null
        // and Gson moves on to its other factories.
        if (type.rawType != customizedClass) return null
        // getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
        // otherwise pick, and create is not re-entered for the same type.
        val delegate = gson.getDelegateAdapter(this, type)
        val jsonElement = gson.getAdapter(JsonElement::class.java)
        return TypeAdapterRuntimeTypeWrapper(delegate, this, jsonElement)
    }
}

/*
 * Turns the name string of a JSON object into the UserPermission constant of that name through
 * EnumUtils, passing null as the default.
 */
package com.solnonia.vtlib.gson.serializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.util.EnumUtils
import java.lang.reflect.Type

/**
 * Only the name member is read; any other members of the object are ignored.
 */
class UserPermissionDeserializer : JsonDeserializer<UserPermission> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UserPermission =
            EnumUtils.getEnum(UserPermission::class.java, json.asJsonObject["name"].asString, null)
}

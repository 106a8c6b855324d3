/*
 * Gson adapter factory for User that routes the permissions and enabledFeatures JSON fields to
 * custom code. That code turns their entries into enum values and adds them to the User object
 * passed in. Permission names that match no constant are logged and dropped.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber

class UserTypeAdapterFactory : CustomizedTypeAdapterFactory<User>(User::class.java) {
    /**
     * Built from property references, so these keys follow the User property names.
     */
    private val customFields: List<String> = listOf(User::permissions.name, User::enabledFeatures.name)

    override fun getCustomFields() = customFields

    override fun deserializeCustomFields(modelObject: User, map: HashMap<String, JsonElement>): User {

        val user = modelObject
        // Keys other than the two custom fields are ignored; each matching value is read as a JSON
        // array.
        for ((key, jsonObject) in map) {
            if (key == User::permissions.name) {
                for (element in jsonObject.asJsonArray) {
                    val jsonObj = element.asJsonObject
                    // Each permission entry is an object whose name field holds the constant, so
                    // {"name": "X"} maps to UserPermission.X.
                    val strName = jsonObj["name"].asString

                    var name: UserPermission? = null

                    try {
                        name = UserPermission.valueOf(strName)
                    } catch (e: IllegalArgumentException) {
                        Timber.tag(TAG).w(e, "Invalid UserPermission :$strName")
                    }

                    if (name != null) user.addPermission(name)
                }
            } else if (key == User::enabledFeatures.name) {
                for (element in jsonObject.asJsonArray) {
                    val feature = EnumUtils.getEnum(VtFeature::class.java, element.asString, null)
                    // Feature entries are plain strings; any element for which getEnum returns
                    // null is skipped.
                    if (feature != null) user.enabledFeatures.add(feature)
                }
            }
        }

        // This is the same instance as modelObject, mutated in place.
        return user
    }
}

package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IUser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.util.UserUtils
import java.io.Serializable

class User : Model(), Serializable, IUser {
    override lateinit var email: String
    override var firstName = ""
    override var lastName = ""
    var suffix = ""
    override var alias = ""
    var deletedAt: RDateTime? = null
    var homeTerminalId = 0L
    private var visibilitySetIds: LongArray? = null
    override var permissions: MutableSet<UserPermission> = mutableSetOf()
    var active = true
    var enabledFeatures: MutableSet<VtFeature> = mutableSetOf()

    /**
     * A single space always separates first and last name, even when one is empty. The suffix is
     * added only when it has non-blank text, e.g. "Ann", "Lee", "Jr" gives "Ann Lee Jr".
     */
    val fullName: String
        get() = firstName + " " + lastName + if (suffix.isNotBlank()) " $suffix" else ""

    /** First and last name with one space, without the suffix, e.g. "Ann Lee". */
    val firstAndLastName: String
        get() = "$firstName $lastName"

    override fun addAllPermission(permissions: Set<UserPermission?>?) {
        this.permissions.addAll(permissions.orEmpty().filterNotNull())
    }

    fun addPermission(permission: UserPermission) {
        permissions.add(permission)
    }

    /**
     * The name as the other log screens show it; a user row that holds no name is looked up by
     * its server id.
     */
    fun getDriverNameFormatted(userUtils: UserUtils): String =
        fullName.trim().ifEmpty { serverId?.let { userUtils.getFullName(it) }.orEmpty() }

    val isDriver: Boolean
        get() = permissions.contains(UserPermission.PERM_IS_DRIVER)

    /** The cycle belongs to HOS: it is shown for drivers whose features include ELD. */
    fun showCycle(): Boolean = isDriver && VtFeature.ELD in enabledFeatures

    val isInactiveOrDeleted: Boolean
        get() = !active || deletedAt != null

    /**
     * Returns an empty string when no ids are set. Otherwise the ids are joined by commas with no
     * spaces, e.g. [3, 7] gives "3,7".
     */
    fun getVisibilitySetIdsAsString(): String = visibilitySetIds?.joinToString(VISIBILITY_SET_ID_DELIMITER) ?: ""

    companion object {

        const val PERMISSIONS_DELIMITER = ","
        const val VISIBILITY_SET_ID_DELIMITER = ","
    }
}

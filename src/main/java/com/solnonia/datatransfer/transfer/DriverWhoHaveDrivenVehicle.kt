/*
 * Data model for a driver linked to a vehicle's records: name parts, user id, e-mail, alias, and
 * an insertion-ordered permission set; eventTime is the only var field.
 */
package com.solnonia.datatransfer.transfer

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.model.impl.Model
import java.util.LinkedHashSet

data class DriverWhoHaveDrivenVehicle(
    var eventTime: RDateTime = RDateTime.now(),
    val firstName: String = "",
    val lastName: String = "",
    val userId: Long = -1,
    val email: String = "",
    val alias: String = "",
    val permissions: MutableSet<UserPermission> = LinkedHashSet()
) : Model() {
    /**
     * Adding a permission that is already present changes nothing.
     */
    fun addPermission(permission: UserPermission) {
        permissions.add(permission)
    }
}

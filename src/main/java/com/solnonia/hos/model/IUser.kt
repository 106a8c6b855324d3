/*
 * Serializable user model that adds contact names, an alias and a nullable permission set, which
 * callers extend through addAllPermission.
 */
package com.solnonia.hos.model

import com.solnonia.hos.model.impl.UserPermission
import java.io.Serializable

interface IUser : IModel, Serializable {

    val email: String?
    val firstName: String?
    val lastName: String?
    val alias: String?
    val permissions: Set<UserPermission?>?
    fun addAllPermission(permissions: Set<UserPermission?>?)

}

/*
 * Answers user lookups and permission checks by combining the Room UserDao, for stored users and
 * features, with AccountGeneral, for the permissions on a user's account. The permission helpers
 * go through hasAnyPermission, which treats a missing account as having no permissions.
 * isDriverUser instead falls back to the stored showDriverLogs preference when no account is
 * found. canAccessEldFeatures adds the enabled-feature list on top of the driver check.
 */
package com.solnonia.vtlib.util

import androidx.lifecycle.LiveData

import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.room.dao.UserDao

/**
 * Utility methods for working with [IUser] objects.
 */
open class UserUtils(
    private val userDao: UserDao,
    private val accountGeneral: AccountGeneral
) {

    /** The seat a session's driver holds in a team: the primary driver or a co-driver. */
    enum class DriverRole { PRIMARY, CODRIVER }

    fun getFullName(userServerId: Long): String {
        val user = getUserByServerId(userServerId)
        // Returns an empty string, not null, when no user row matches the id.
        return user?.fullName ?: ""
    }

    fun getUserByServerId(userServerId: Long?): User? {
         return userDao.getByServerId(userServerId)
    }

    fun observeModel(userServerId: Long): LiveData<User?> {
        return userDao.observeModel(userServerId)
    }

    fun getEnabledFeatures(userServerId: Long) =
        userDao.getEnabledFeaturesByUserServerId(userServerId)

    fun hasAnyPermission(userServerId: Long, vararg permission: UserPermission): Boolean {
        val account = accountGeneral.getAccountByUserServerId(userServerId)
        val userPermissions = account?.let { accountGeneral.getUserPermissions(it) } ?: emptySet()

        // True if at least one of the user's permissions is among those passed. A call with no
        // permissions always yields false.
        return userPermissions.any { it in permission }
    }

    fun isAuthorizedToEdit(userServerId: Long) =
        hasAnyPermission(userServerId, UserPermission.PERM_IS_ACCOUNT_ADMIN, UserPermission.PERM_IS_USER_ADMIN)

    /**
     * Requires both a management role (fleet manager or asset admin) and at least one add, edit or
     * delete permission for vehicles or trailers. Either group alone is not enough.
     */
    fun isAuthorizedManageEquipment(userServerId: Long) =
        hasAnyPermission(userServerId, UserPermission.PERM_IS_FLEET_MANAGER, UserPermission.PERM_IS_ASSET_ADMIN) &&
                hasAnyPermission(userServerId,
                    UserPermission.PERM_ADD_VEHICLE,
                    UserPermission.PERM_ADD_TRAILER,
                    UserPermission.PERM_EDIT_VEHICLE,
                    UserPermission.PERM_EDIT_TRAILER,
                    UserPermission.PERM_DELETE_VEHICLE,
                    UserPermission.PERM_DELETE_TRAILER)

    fun isDriverUser(userPrefs: IUserPreferenceUtil): Boolean {
        val userServerId = userPrefs.userServerId
        val userAccount = accountGeneral.getAccountByUserServerId(userServerId)

        // When an account is found, PERM_IS_DRIVER alone decides, even if showDriverLogs differs.
        // The preference is read only when no account exists for the id.
        return userAccount?.let { accountGeneral.getUserPermissions(it).contains(UserPermission.PERM_IS_DRIVER) }
            ?: userPrefs.showDriverLogs
    }

    /** The ELD screens are open to a driver whose enabled features include ELD. */
    fun canAccessEldFeatures(userPrefs: IUserPreferenceUtil): Boolean =
        isDriverUser(userPrefs) && VtFeature.ELD in getEnabledFeatures(userPrefs.userServerId)

}

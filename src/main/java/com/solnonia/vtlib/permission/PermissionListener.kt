package com.solnonia.vtlib.permission

/**
 * Told the outcome of a PermissionHelper request: allowed when every asked permission was granted,
 * denied otherwise.
 */
interface PermissionListener {
    fun permissionAllowed(permissionList: ArrayList<VtPermission>, requestCode: Int)

    fun permissionDenied(permissionList: ArrayList<VtPermission>, requestCode: Int)
}

package com.solnonia.vtlib.permission

/** A request PermissionHelper has sent to the system and waits on: what was asked and who is told. */
class PermissionRequest(
    val vtPermissions: Array<VtPermission>,
    val permissionListener: PermissionListener
)

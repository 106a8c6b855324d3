package com.solnonia.vtlib.util

import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.AppType
import com.solnonia.vtlib.model.impl.User

/**
 * Users of the XRS host app: that host keeps their logs, so this app's unidentified-driver
 * calculation leaves their history changes alone.
 */
object XrsUtil {
    /** The host app this app runs under; NONE when it runs on its own. */
    @Volatile
    var selectedAppType: AppType = AppType.NONE

    fun isXrsUser(appType: AppType, user: User?): Boolean = appType == AppType.XRS && user != null
}

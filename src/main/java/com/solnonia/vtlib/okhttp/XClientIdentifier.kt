package com.solnonia.vtlib.okhttp

import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.VtGlobals

/**
 * The X-Client-Identifier header every request sends: the app's package and version, e.g.
 * "com.solnonia.evvivan/4.2.0".
 */
fun getXClientIdentifier(): String {
    val app = VtApplication.instance
    return "${app.packageName}/${VtGlobals.getAppVersionName(app)}"
}

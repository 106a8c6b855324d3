/*
 * Tracks runtime permission requests and reports each outcome to a listener. requestPermissions
 * stores the ungranted permissions and the listener under the request code in a map shared by all
 * helpers, then asks the system. The activity must pass the system's answer to
 * onRequestPermissionsResult, which maps the names back to VtPermission values, calls the listener
 * and frees the code.
 */
package com.solnonia.vtlib.permission

import android.content.pm.PackageManager
import androidx.collection.LongSparseArray
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

// Pending requests, keyed by request code, are shared by every helper instance
private val sharedPermissionRequests = LongSparseArray<PermissionRequest>()

class PermissionHelper(@JvmField val activity: FragmentActivity) {

    // Every instance gets the same map, so a helper made after the activity is rebuilt can still
    // answer an earlier request.
    @JvmField
    val permissionRequests: LongSparseArray<PermissionRequest> = sharedPermissionRequests

    fun onRequestPermissionsResult(requestCode: Int, manifestPermissions: Array<out String>, grantResults: IntArray) {

        // A result whose code has no stored request is ignored.
        val pr = permissionRequests[requestCode.toLong()]
        if (pr != null) {
            val listener = pr.permissionListener

            val permissions = arrayListOf<VtPermission>()
            manifestPermissions.forEach { manifestPermission ->
                val p = VtPermission.entries.firstOrNull { manifestPermission in it }
                if (p != null) permissions.add(p)
            }

            // An empty result array, as when the request is interrupted, counts as denied, and so
            // does one refusal among several grants.
            if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
                listener.permissionDenied(permissions, requestCode)
            } else {
                listener.permissionAllowed(permissions, requestCode)
            }

            permissionRequests.remove(requestCode.toLong())
        }
    }

    /** As below, with [onResult] run once the answer comes back, whether allowed or denied. */
    fun requestPermissions(vtPermissions: Array<VtPermission>, requestCode: Int, onResult: () -> Unit) =
        requestPermissions(vtPermissions, requestCode, object : PermissionListener {
            override fun permissionAllowed(permissionList: ArrayList<VtPermission>, requestCode: Int) = onResult()
            override fun permissionDenied(permissionList: ArrayList<VtPermission>, requestCode: Int) = onResult()
        })

    fun requestPermissions(vtPermissions: Array<VtPermission>, requestCode: Int, listener: PermissionListener) {
        // While a request with this code is pending, further calls with the same code are dropped
        // without notice.
        if (permissionRequests[requestCode.toLong()] == null) {

            // Keep only the permissions that are not granted yet
            val ungrantedVtPermissions = vtPermissions.filter { !activity.applicationContext.isPermissionGranted(it) }.toTypedArray()

            // When everything is already granted, nothing is stored and the listener is never
            // called.
            if (ungrantedVtPermissions.isEmpty()) {
                return
            }

            val pr = PermissionRequest(ungrantedVtPermissions, listener)
            // Stored before the system is asked, so the result callback can find it.
            permissionRequests.put(requestCode.toLong(), pr)

            val manifestPermissions = mutableListOf<String>()
            ungrantedVtPermissions.forEach {
                manifestPermissions.addAll(it.manifestPermissions)
            }

            ActivityCompat.requestPermissions(activity, manifestPermissions.toTypedArray(), requestCode)
        }
    }
}

/*
 * Shows the required permissions as a list with a green or red indicator per row, and lets the
 * user tap a row to request a missing permission. The private isPermissionOn extension decides
 * both the indicator and whether a request is still needed. The click handler shows explanation
 * dialogs for foreground and background location, then hands off to checkForPermissions. That
 * method either opens the battery-optimization settings screen or asks PermissionHelper for a
 * runtime grant. The adapter is refreshed after each request and on every resume, so indicators
 * follow changes made outside the app.
 */
package com.solnonia.vtlib.authentication

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.solnonia.evvivan.R
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.permission.isPermissionGranted

import timber.log.Timber

/**
 * Storage counts as granted from Android 11 on; battery optimization is checked through the
 * power manager, everything else as a runtime permission.
 */
private fun Context.isPermissionOn(vtPermission: VtPermission): Boolean {
    // From API 30 (Android 11) this returns true before any lookup, so the Storage row shows green
    // and tapping it requests nothing.
    if (vtPermission == VtPermission.Storage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        return true
    }
    // Battery optimization is not a runtime permission; it counts as on when the power manager
    // reports this package as exempt from optimizations.
    if (vtPermission == VtPermission.BatteryOptimization) {
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(packageName)
    }
    // All other entries are checked through the manifest permission string that
    // vtPermission.permission provides.
    return ContextCompat.checkSelfPermission(this, vtPermission.permission) == PackageManager.PERMISSION_GRANTED
}

class PermissionsFragment : Fragment(), AdapterView.OnItemClickListener {

    /**
     * Set in onAttach; onCreateView hands it to the adapter, so onAttach must have run first.
     */
    lateinit var appContext: Context
    /**
     * Both this and adapter are assigned in onCreateView, which precedes the onResume refresh and
     * any item click.
     */
    lateinit var permissionHelper: PermissionHelper
    lateinit var adapter: PermissionsAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        permissionHelper = PermissionHelper(requireActivity())
        val view = inflater.inflate(R.layout.fragment_permissions, container, false)
        val listView = view.findViewById<ListView>(R.id.permission_list_view)
        listView.onItemClickListener = this
        // The array order is the row order, so a click position indexes straight into
        // adapter.permissions.
        adapter = PermissionsAdapter(appContext, VtPermission.requiredPermissions)
        listView.adapter = adapter
        return view
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val permission = adapter.permissions[position]

        // The explanation appears only while foreground location is off; Accept continues the
        // request and cancelling does nothing. Once it is granted, a tap falls through to
        // checkForPermissions, which returns early.
        if (permission == VtPermission.Location && !appContext.isPermissionOn(permission)) {
            // The format call inserts the app name into the location message.
            val description = String.format(
                appContext.getString(R.string.location_permission_message),
                appContext.getString(com.pt.sdk.R.string.app_name)
            )

            val dialog = AlertDialog.Builder(requireActivity())
                .setTitle(R.string.location_permission_title)
                .setMessage(description)
                .setPositiveButton(R.string.accept) { _: DialogInterface?, _: Int ->
                    checkForPermissions(permission, position)
                }
                .setCancelable(true)
                .create()
            dialog.show()
            return
        }

        // Background location gets this handling only on API 29 and above; on older versions the
        // tap goes straight to checkForPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && permission == VtPermission.LocationBackground) {
            // Background location is requested only after foreground location is granted;
            // otherwise an error dialog is shown and the tap ends here.
            if (!appContext.isPermissionGranted(VtPermission.Location)) {
                val dialog = AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.error)
                    .setMessage("Please grant location permission first.")
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(true)
                    .create()
                dialog.show()
                return
            }

            // Already granted, so no dialog is shown.
            if (appContext.isPermissionGranted(VtPermission.LocationBackground)) {
                return
            }

            var description = String.format(
                appContext.getString(R.string.location_permission_message),
                appContext.getString(com.pt.sdk.R.string.app_name)
            )
            // The background-specific text follows the shared location message after a blank line.
            description += "\n\n" + appContext.getString(R.string.background_location_permission_message)

            val dialog = AlertDialog.Builder(requireActivity())
                .setTitle(R.string.background_location_permission_title)
                .setMessage(description)
                .setPositiveButton(R.string.accept) { _: DialogInterface?, _: Int ->
                    checkForPermissions(permission, position)
                }
                .setCancelable(true)
                .create()
            dialog.show()
            return
        }

        checkForPermissions(permission, position)
    }

    override fun onResume() {
        super.onResume()
        // Redraws every row so the indicators reflect anything changed in system settings while
        // the fragment was paused.
        adapter.notifyDataSetChanged()
    }

    fun checkForPermissions(permission: VtPermission, position: Int) {
        // A granted entry returns here, so tapping a green row has no effect.
        if (appContext.isPermissionOn(permission)) {
            return
        }

        if (permission == VtPermission.BatteryOptimization) {
            try {
                val intent = Intent()
                // The activity is started from the application context, which requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.action = "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
                intent.data = Uri.parse("package:" + appContext.packageName)
                // Any exception from starting the settings screen is logged and swallowed, and the
                // refresh below still runs.
                appContext.startActivity(intent)
            } catch (e: Exception) {
                Timber.tag("PermissionHelper")
                Timber.e(e, "Error in requestIgnoreBatteryOptimizations")
            }
            // This redraw runs before the user has answered the settings screen; the onResume
            // refresh picks up the result on return.
            adapter.notifyDataSetChanged()
        } else {
            // The row position is passed as the second argument, and the list redraws when the
            // callback fires.
            permissionHelper.requestPermissions(
                arrayOf(permission),
                position
            ) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    class PermissionsAdapter(private val context: Context, val permissions: Array<VtPermission>) :
        BaseAdapter() {

        override fun getCount(): Int {
            return permissions.size
        }

        override fun getItem(position: Int): VtPermission {
            return permissions[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A recycled convertView is reused and inflation happens only when none is supplied; every
         * call rebinds the label and the indicator.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            var retval = convertView
            if (retval == null) {
                val vi = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                retval = vi.inflate(R.layout.permission_list_cell, parent, false)
            }

            val permission = permissions[position]
            val groupName = retval!!.findViewById<View>(R.id.permission_cell_group_name) as TextView
            // Two entries get readable labels; all others show their enum name.
            groupName.text = when (permission) {
                VtPermission.LocationBackground -> "Background Location"
                VtPermission.BatteryOptimization -> "Background Mode"
                else -> permission.name
            }

            val groupImg = retval.findViewById<View>(R.id.permission_cell_group_img) as ImageView
            // Reads the live state on every bind, so a notifyDataSetChanged call is enough to
            // update the icons.
            val isPermissionOn = context.isPermissionOn(permission)

            if (isPermissionOn) groupImg.setImageResource(R.drawable.ic_alert_green500)
            else groupImg.setImageResource(R.drawable.ic_alert_red500)

            return retval
        }
    }
}

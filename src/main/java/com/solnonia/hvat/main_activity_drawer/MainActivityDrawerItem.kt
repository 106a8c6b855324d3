/*
 * Describes one entry in the main drawer: its numeric id, title, icon and the fragment class it
 * opens. isEnabled maps the id to a rule over enabled features, device preferences and sign-in
 * state, so the id alone decides which checks apply. createFragment builds the screen for the
 * entry by reflection.
 */
package com.solnonia.hvat.main_activity_drawer

import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirEnabled
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.model.impl.isWorkOrderEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.getTAG
import timber.log.Timber

class MainActivityDrawerItem(
    val drawerItemId: Int,
    val title: String,
    @DrawableRes val icon: Int,
    val fragmentClass: Class<*>?
) {

    fun isEnabled(
        acctPropUtils: AccountPropertyUtil,
        devicePrefs: VtDevicePreferences,
        enabledFeatures: Set<VtFeature>,
        authenticated: Boolean,
        canShowLegacyReports: Boolean
    ): Boolean {
        // Ids with no branch here, such as 4 and 5, are always enabled.
        return when (drawerItemId) {
            //  Documents List
            0 -> {
                enabledFeatures.isHosEnabled(devicePrefs) && acctPropUtils.showDocuments &&
                        authenticated
            }

            // Ids 1, 8 and 9 share this rule: the HOS feature must be on and the user signed in.
            1 -> enabledFeatures.isHosEnabled(devicePrefs) && authenticated

            2 -> enabledFeatures.isHosEnabled(devicePrefs)

            //  Work Orders
            3, 7 ->
                enabledFeatures.isWorkOrderEnabled(devicePrefs)

            //  DVIRs
            6 -> {
                // A DVIR entry stays available without sign-in when legacy reports may be shown.
                enabledFeatures.isDvirEnabled(devicePrefs) &&
                        (authenticated || canShowLegacyReports)
            }

            8 -> enabledFeatures.isHosEnabled(devicePrefs) && authenticated

            9 -> enabledFeatures.isHosEnabled(devicePrefs) && authenticated

            10 -> enabledFeatures.isHosEnabled(devicePrefs)

            else -> true
        }
    }

    /**
     * Returns null when fragmentClass is null or when reflection cannot instantiate it;
     * newInstance needs an accessible no-argument constructor.
     */
    fun createFragment(): Fragment? {
        var toRet: Fragment? = null

        try {
            if (fragmentClass != null) {
                toRet = fragmentClass.newInstance() as Fragment
            }
        } catch (e: InstantiationException) {
            Timber.tag(getTAG()).e(e, "Error creating fragment for drawerItem.")
        } catch (e: IllegalAccessException) {
            Timber.tag(getTAG()).e(e, "Error creating fragment for drawerItem.")
        }

        return toRet
    }

}

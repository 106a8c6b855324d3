/*
 * Runs vbus handling for one selected vehicle as a service component. onStart builds a fresh
 * device manager. Only if that manager's connection preconditions pass does it create stream
 * processing. It also creates cache processing when HOS is enabled and an account property does
 * not disable caching. onStop disposes and clears both processors. Both methods are synchronized
 * on the instance, so a start and a stop never interleave.
 */
package com.solnonia.vtlib.services.service_vbus

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler

import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.AbstractServiceComponent
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.AbstractVbusDeviceManager
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory

import timber.log.Timber

class VbusCore(
    context: Context,
    workerHandler: Handler,
    userSession: UserSession,
    devicePrefs: VtDevicePreferences,
    sharedPrefs: SharedPreferences,
    val selectedVehicle: VbusVehicle,
    val vbusManagerFactory: VbusManagerFactory,
    val vbusProcessingFactory: VbusProcessingFactory,
) :
    AbstractServiceComponent(context, workerHandler, userSession, devicePrefs, sharedPrefs) {

    /**
     * Assigned on each onStart and not cleared by onStop; reading it before the first onStart
     * throws.
     */
    lateinit var vbusManager: AbstractVbusDeviceManager
    var vbusCacheProcessing: VbusCacheProcessing? = null
    var vbusProcessing: VbusStreamProcessing? = null
    /**
     * Read only in onStart, so a change applies from the next start.
     */
    var connectionDelayMillis = 0L

    @Synchronized
    override fun onStart() {
        vbusManager = vbusManagerFactory.create(selectedVehicle, workerHandler)
        if (vbusManager.connectionPreConditionPassed()) {
            vbusProcessing = vbusProcessingFactory.create(userSession, vbusManager, selectedVehicle, connectionDelayMillis)

            val appComponent = VtApplication.instance.appComponent
            if (appComponent.userUtils.getEnabledFeatures(userSession.userPrefs.userServerId).isHosEnabled(devicePrefs) &&
                !appComponent.accountPropertyUtil.disableCacheProcessing
            ) {
                vbusCacheProcessing = VbusCacheProcessing(
                    vbusProcessingFactory.applicationScope,
                    vbusProcessingFactory.assetDao,
                    vbusProcessingFactory.devicePrefs,
                    vbusProcessingFactory.dispatcherProvider,
                    vbusProcessingFactory.eventFactory,
                    selectedVehicle,
                    vbusProcessingFactory.vehicleEvents.vehicleUpdatedEvents,
                    vbusManager,
                )
            }
        } else {
            // On failure only a log is written, and no processor is created in this call.
            Timber.tag(TAG).e("VBusManager connection preconditions failed.")
        }
    }

    @Synchronized
    override fun onStop() {
        // Cache processing is disposed before stream processing. Nulling both means a repeated
        // onStop does nothing.
        vbusCacheProcessing?.dispose()
        vbusCacheProcessing = null

        vbusProcessing?.dispose()
        vbusProcessing = null
    }
}

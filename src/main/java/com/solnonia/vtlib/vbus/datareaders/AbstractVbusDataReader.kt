/*
 * Turns partly filled VbusData builders into published records. Each builder passed to
 * processVbusDataBuilder has its VIN checked and, for manual-hours vehicles, gets derived engine
 * hours. It is then announced as unverified and built against the set of required variables. Only
 * a successful build is published as verified and sent to vbusDataObserver, after which the caller
 * gets a fresh builder seeded from that record. The required set is the device preferences minus
 * excludeRequiredVbusVars and is rebuilt when the matching preference changes, through a listener
 * that stays registered until dispose.
 */
package com.solnonia.vtlib.vbus.datareaders

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import androidx.preference.PreferenceManager
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.stream.UnverifiedVbusChangedEvent
import com.solnonia.vtlib.events.stream.VbusDataEvent
import com.solnonia.vtlib.events.stream.VbusEvents
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.ConnectionStatus
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.services.service_vbus.VbusVehicle
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.VinUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars
import com.solnonia.vtlib.vbus.utils.VbusDataUtils
import io.reactivex.rxjava3.core.Observer
import java.util.EnumSet
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import timber.log.Timber

abstract class AbstractVbusDataReader(
        appContext: Context,
        devicePrefs: VtDevicePreferences,
        userSession: UserSession,
        workerHandler: Handler?,
        vbusVehicle: VbusVehicle,
        protected val managerName: String?,
        vbusCacheDataObserver: Observer<in VbusData>,
        vbusDataObserver: Observer<in VbusData>,
        errorHandler: IVbusDataStreamErrorHandler?,
        vbusEvents: VbusEvents,
        protected val excludeRequiredVbusVars: EnumSet<VbusRequiredVars>
) : IVbusDataReader, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Supplies an empty exclusion set, so every required variable from the preferences applies.
     * Note that the argument order differs from the primary constructor.
     */
    constructor(
            appContext: Context,
            workerHandler: Handler?,
            vbusEvents: VbusEvents,
            userSession: UserSession,
            devicePreferences: VtDevicePreferences,
            vehicle: VbusVehicle,
            errorHandler: IVbusDataStreamErrorHandler?,
            vbusCachedDataObserver: Observer<in VbusData>,
            vbusDataObserver: Observer<in VbusData>,
            managerName: String?
    ) : this(appContext, devicePreferences, userSession, workerHandler, vehicle, managerName,
            vbusCachedDataObserver, vbusDataObserver, errorHandler, vbusEvents,
            EnumSet.noneOf(VbusRequiredVars::class.java))

    protected val appState: ApplicationState
    protected val appContext: Context
    protected val workerHandler: Handler?
    val errorHandler: IVbusDataStreamErrorHandler?
    protected val vbusEvents: VbusEvents
    private val userSession: UserSession
    protected val devicePrefs: VtDevicePreferences
    val vbusVehicle: VbusVehicle
    protected val vbusCacheDataObserver: Observer<in VbusData>
    protected val vbusDataObserver: Observer<in VbusData>

    private val vbusDataUtils: VbusDataUtils
    private val sharedPrefs: SharedPreferences

    /**
     * Set when the first verified record is published, so DATA_RECEIVED is announced only once; a
     * subclass can clear it to announce again.
     */
    protected var vbusProgressDialogActivityUpdated = false

    @JvmField
    var vbusDataBuilder: VbusData.Builder
    protected var vbusCacheDataBuilder: VbusData.Builder
    /**
     * Snapshot of the last builder that produced a record. It supplies the VIN and firmware
     * version to each fresh builder.
     */
    protected var prevVbusDataBuilder: VbusData.Builder
    private var requiredVars: EnumSet<VbusRequiredVars>

    init {
        val app = VtApplication.instance
        appState = app.appComponent.applicationState
        this.errorHandler = errorHandler
        this.appContext = appContext
        this.workerHandler = workerHandler
        this.vbusEvents = vbusEvents
        this.userSession = userSession
        this.devicePrefs = devicePrefs
        this.vbusVehicle = vbusVehicle
        this.vbusCacheDataObserver = vbusCacheDataObserver
        this.vbusDataObserver = vbusDataObserver

        vbusDataUtils = VbusDataUtils()
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(appContext)
        // From here on, every preference change reaches onSharedPreferenceChanged until dispose
        // unregisters this reader.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this)

        vbusDataBuilder = VbusData.Builder().also { it.managerName = managerName }
        vbusCacheDataBuilder = VbusData.Builder().also { it.managerName = managerName }
        // Until the first record is published, this snapshot holds only the manager name set
        // above.
        prevVbusDataBuilder = vbusDataBuilder.copy()
        requiredVars = devicePrefs.getVbusRequiredVars()
        // removeAll changes, in place, the set returned by the preferences.
        requiredVars.removeAll(excludeRequiredVbusVars)
    }

    /**
     * Carries the VIN and firmware version forward from the last published record so a new builder
     * still has them if the stream does not repeat them. Subclasses can override this to seed more
     * fields.
     */
    protected open fun initVbusData(): VbusData.Builder {
        // re-initialize the dataBuilder adding any values that might not be overwritten in the stream.
        val bldr = VbusData.Builder()
        bldr.managerName = managerName
        bldr.vin = prevVbusDataBuilder.vin
        bldr.firmwareVersion = prevVbusDataBuilder.firmwareVersion
        return bldr
    }

    fun processVbusDataBuilder(vbusDataBuilder: VbusData.Builder): VbusData.Builder {
        // An invalid VIN is blanked rather than kept, so the blank value goes into both events and
        // the built record.
        if (!VinUtil.isValidVin(vbusDataBuilder.vin)) {
            vbusDataBuilder.vin = ""
        }

        if (vbusVehicle.useManualEngineHours) {
            val now = RDateTime.now()
            var lastRecordedEngineHours = 0.01
            // runBlocking blocks the calling thread until the application state returns the last
            // asset status.
            val assetStatus: AssetStatus? = runBlocking { appState.getLastRecordedEngineHours() }
            val lastEngineHoursTimestamp: RDateTime
            if (assetStatus == null) {
                appState.requestAssetStatusUpdate(null)
                // With no status, an update is requested and the elapsed time becomes zero, so the
                // engine hours fall back to the 0.01 default.
                lastEngineHoursTimestamp = now
            } else {
                lastEngineHoursTimestamp = assetStatus.eventTime
                // Dividing a millisecond duration by 3.6E06 gives hours; for example, 9,000,000 ms
                // becomes 2.5 h.
                val totalEngineHours = assetStatus.totalEngineHours.millis / 3.6E06
                // a zero total falls back to the minimal default
                if (!OdometerUtil.isZero(totalEngineHours)) {
                    lastRecordedEngineHours = totalEngineHours
                }
            }
            val engineHours = lastRecordedEngineHours + KotlinxDuration(lastEngineHoursTimestamp, now).millis / 3.6E06
            vbusDataBuilder.engineHours = if (appState.isVehiclePowerOn) engineHours else lastRecordedEngineHours
            vbusDataBuilder.engineHoursTimestamp = now
        }

        Timber.tag(TAG).d("publishUnverifiedVbusDataEvent")
        // Every builder passed in is announced as unverified, whether or not it goes on to build.
        vbusEvents._unverifiedVbusChangedEvents.value = UnverifiedVbusChangedEvent(vbusDataBuilder)

        // When build returns null, the same builder goes back to the caller, so later stream
        // values keep filling it.
        val vb = vbusDataBuilder.build(requiredVars)
        if (vb != null) {
            Timber.tag(TAG).d("publishVbusDataEvent [rpm: ${vb.engineRpm}, odometer: ${vb.odometerKm}, engineHrs: ${vb.engineHours}, speed: ${vb.speedKph}]")
            vbusEvents._vbusDataEvents.value = VbusDataEvent(vb)

            // Active connection received
            if (!vbusProgressDialogActivityUpdated) {
                vbusEvents.publishConnectionChangedEvent(ConnectionStatus.DATA_RECEIVED)
                vbusProgressDialogActivityUpdated = true
            }

            // Must run before prevVbusDataBuilder is replaced, because it compares against the
            // previous record's odometer.
            updateOdometer(vbusDataBuilder)

            // The snapshot is taken before initVbusData so that the fresh builder inherits this
            // record's VIN and firmware version.
            prevVbusDataBuilder = vbusDataBuilder.copy()
            vbusDataObserver.onNext(vb)
            return initVbusData()
        }
        return vbusDataBuilder
    }

    private fun updateOdometer(vbusDataBuilder: VbusData.Builder) {
        if (vbusDataBuilder.odometerKm != prevVbusDataBuilder.odometerKm) {

            appState.eldPos.let { eldPos ->
                // check that the GPS coordinates are valid

                if (abs(eldPos.latitude) <= 180 && abs(eldPos.longitude) <= 180) {
                    eldPos.latitude
                    eldPos.longitude
                }
            }
        }
    }

    /**
     * Only unregisters the preference listener. Subclasses release their own connection first and
     * then call this.
     */
    override fun dispose() {
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Other keys are ignored. On a match, the required set is reloaded and the exclusions are
        // applied again, as in init.
        if (key == appContext.getString(R.string.preference_required_vars_key)) {
            requiredVars = devicePrefs.getVbusRequiredVars()
            requiredVars.removeAll(excludeRequiredVbusVars)
        }
    }
}

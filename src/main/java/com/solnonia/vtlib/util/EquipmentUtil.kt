/*
 * Creates, looks up, updates and soft-deletes vehicle and trailer assets through AssetDao, marking
 * each write DIRTY so a later sync uploads it. A VIN lookup tries the local table first and then
 * falls back to a blocking API call. The co-driver methods copy the foreground session's vehicle
 * and trailers into each co-driver's daily log and preferences. They fire select-vehicle and
 * switch-trailer events on applicationScope, using the latest vbus snapshot from the shared
 * StateFlow. The companion keeps placeholder assets, and constructing an instance relocalizes the
 * shared trailer placeholder.
 */
package com.solnonia.vtlib.util

import android.content.Context

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.AssetApiRequest
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.AssetDisplayQueryResult
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.TAG

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

import timber.log.Timber

class EquipmentUtil @Inject constructor(
    private val applicationScope: CoroutineScope,
    private val assetDao: AssetDao,
    private val assetApiRequest: AssetApiRequest,
    private val dvirFormDao: DvirFormDao,
    private val eventFactory: EventFactory,
    private val syncHelper: SyncHelper,
    private val driverDailyUtil: Provider<DriverDailyUtil>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * Read from the application singleton, so VtApplication.instance must already exist when this
     * class is constructed; it is used only for string resources in init.
     */
    private val appContext: Context = VtApplication.instance.applicationContext

    init {
        // Localize the dummy trailer's display values
        val resources = appContext.resources
        // DUMMY_TRAILER_NONE is one companion-level object, so every construction rewrites the
        // same instance, while DUMMY_VEHICLE_NONE keeps its literal name.
        DUMMY_TRAILER_NONE.apply {
            name = resources.getString(R.string.none)
            vin = resources.getString(R.string.none)
        }
    }

    /**
     * With a non-null userSession and no local match, this can block the calling thread for up to
     * one minute through getEquipmentByVinNumber.
     */
    fun isEquipmentVinExists(vin: String?, userSession: UserSession?, coroutineScope: CoroutineScope = applicationScope): Boolean {
        val equipment = getEquipmentByVinNumber(vin, userSession, coroutineScope)
        return equipment != null
    }

    fun addEquipment(
        assetType: AssetType,
        name: String?,
        eldValues: HashMap<String, String>,
        firmwareVersion: String?,
        formIds: java.util.ArrayList<Long>,
        gpsSource: GpsSource,
        homeTerminalId: Long,
        licensePlate: String?,
        licensePlateState: RStateCountry?,
        regulationMode: RegulationMode,
        vbusConnectionRequired: Boolean,
        odometerOffsetKm: Double,
        odometerOffsetUnit: OdometerUnits,
        useGpsOdometer: Boolean,
        useManualEngerineHours: Boolean,
        vin: String?,
        visibilitySetIds: LongArray?
    ): Boolean {
        // A null name or vin becomes an empty string and null visibility sets become an empty
        // array; formIds is cleared first so only the given ids remain.
        val newVehicle = Asset().apply {
            this.assetType = assetType
            this.name = name.orEmpty()
            this.firmwareVersion = firmwareVersion
            this.formIds.clear()
            this.formIds.addAll(formIds)
            this.gpsSource = gpsSource
            this.homeTerminalId = homeTerminalId
            this.licensePlate = licensePlate
            this.licensePlateState = licensePlateState
            this.odometerOffsetKm = odometerOffsetKm
            this.odometerOffsetUnit = odometerOffsetUnit
            updateEldValues(eldValues)
            this.regulationMode = regulationMode
            this.vbusConnectionRequired = vbusConnectionRequired
            this.useGpsOdometer = useGpsOdometer
            this.useManualEngineHours = useManualEngerineHours
            this.vin = vin.orEmpty()
            this.visibilitySetIds = visibilitySetIds ?: LongArray(0)
            restState = RestState.DIRTY
        }
        assetDao.insert(newVehicle)
        // Success is judged only by the id on newVehicle after insert, so a row with a
        // non-positive id reports false.
        return newVehicle.id > 0
    }

    /**
     * Soft delete: the row stays with deletedAt set and DIRTY state, is written with its related
     * data, and then an incremental asset sync is requested.
     */
    fun deleteEquipment(vehicle: Asset) {
        vehicle.deletedAt = RDateTime.now()
        vehicle.restState = RestState.DIRTY
        assetDao._update(vehicle)
        assetDao.insertOrUpdateRelatedData(vehicle)
        syncAssets()
    }

    fun getBatchAssetDisplayWrapperWithVisibilitySets(offset: Int, visibilitySetId: LongArray): List<AssetDisplayWrapper> =
        assetDao.getBatchAssetDisplayWrapperWithVisibilitySets(offset, visibilitySetId).map { it.toDisplayWrapper() }

    fun getEquipmentByAssetIds(assetIds: List<Long>): List<Asset> =
        assetDao.getEquipmentByAssetIds(assetIds)

    fun getEquipmentById(id: Long?): Asset? =
        assetDao.get(id)

    fun getEquipmentByName(equipmentName: String): Asset? =
        assetDao.getEquipmentByName(equipmentName)

    /**
     * Only the single asset returned for the name is checked, so a same-named asset of another
     * type yields null rather than a further search.
     */
    fun getEquipmentByName(equipmentName: String, equipmentType: AssetType): Asset? =
        getEquipmentByName(equipmentName).let { if (it?.assetType == equipmentType) it else null }

    fun getEquipmentByServerId(serverId: Long): Asset? =
        assetDao.getByServerId(serverId)

    /**
     * Relations are loaded only for a local hit; the API is asked only on a local miss with a
     * session, and a null vin skips the API and returns null.
     */
    fun getEquipmentByVinNumber(vin: String?, userSession: UserSession?, coroutineScope: CoroutineScope): Asset? {
        var asset = assetDao.getByVin(vin)
        asset?.let { assetDao.loadRelations(it) }

        if (asset == null && userSession != null) {
            // The timeout abandons only the wait; the async job belongs to coroutineScope, not to
            // runBlocking, so it is not cancelled with it.
            runBlocking {
                // Give up on the API lookup after one minute
                asset = withTimeoutOrNull(60_000L) {
                    return@withTimeoutOrNull coroutineScope.async {
                        return@async try {
                            assetApiRequest.getEquipmentByVin(userSession.androidAccount, vin ?: return@async null)

                        } catch (e: Exception) {
                            // Errors are logged and turned into null, so callers cannot tell an
                            // API failure from a VIN that is not found.
                            Timber.tag(TAG)
                                .e(e, "Retrieving Equipment With VIN From API Failed")
                            null
                        }
                    }.await()
                }
            }
        }

        return asset
    }

    fun getEquipmentCountWithVisibilitySet(visibilitySetIds: LongArray): Int =
        assetDao.getEquipmentCountWithVisibilitySet(visibilitySetIds)

    fun getEquipmentsLiveDataWithVisibilitySet(visibilitySetIds: LongArray) =
        assetDao.getEquipmentsLiveDataWithVisibilitySet(visibilitySetIds)

    fun getEquipmentsWithVisibilitySet(visibilitySetIds: LongArray): List<Asset> =
        assetDao.getEquipmentsWithVisibilitySet(visibilitySetIds)

    fun getSelectedVehicle(userSession: UserSession): Asset? =
        assetDao.get(userSession.userPrefs.vehicleAssetId)

    fun setCoDriverVehicleTrailer(foregroundSession: UserSession, coDriverSession: UserSession) {
        val today = RDateTime.now()
        // Today is converted to a local date through the co-driver's own HOS algorithm, so the
        // daily picked follows that driver's day boundary.
        val driverDate = coDriverSession.rHosAlg.toRLocalDate(today)
        val coDriverDaily = coDriverSession.driverDailyCache.getDaily(driverDate)

        val prevAttachedTrailers = coDriverDaily.trailersAttached
        val prevVehicle = coDriverDaily.vehicle
        // Without a foreground vehicle the co-driver gets the DUMMY_VEHICLE_NONE placeholder, and
        // it is compared by id like a real asset.
        val coDriverVehicle = assetDao.get(foregroundSession.userPrefs.vehicleAssetId) ?: DUMMY_VEHICLE_NONE
        val coDriverTrailers = assetDao.getEquipmentByAssetIds(foregroundSession.userPrefs.attachedTrailerIds)
        // The vbus value is read once here, so both launched events carry the same snapshot even
        // if the flow changes before they run.
        val vbusData = vbusChangedEvents.value.vbusData

        // Record the vehicle change when the co-driver's daily has another vehicle
        if (prevVehicle == null || coDriverVehicle.id != prevVehicle.id) {
            DriverDailyUtil.setEquipmentHistoryForDaily(coDriverVehicle, coDriverDaily)
            // The event is launched and not awaited, so it may be saved after the preference copy
            // and sync request below.
            applicationScope.launch {
                eventFactory.saveSelectVehicleEvent(
                    userSession = coDriverSession,
                    vbusData = vbusData,
                    vehicle = coDriverVehicle,
                    previousVehicle = prevVehicle
                )
            }
        }

        // The comparison ignores order, so only a different set of trailers counts as a change.
        // That records trailer history again and emits a switch-trailer remark, which uses live
        // vbus data like the vehicle event above.
        if (coDriverTrailers.size != prevAttachedTrailers.size || !prevAttachedTrailers.containsAll(coDriverTrailers)) {
            // Example: previous [A, B] and new [A] differ in size, so a remark with
            // isAttachTrailer true is made; new [] makes one with isAttachTrailer false.
            Timber.tag(TAG)
                .i("Set CO-DRIVER attached trailers: ${coDriverTrailers.map { "{${it.name}, ${it.serverId}}" }} | Prev attached trailers: ${prevAttachedTrailers.map { "{${it.name}, ${it.serverId}}" }} for Log: ${coDriverDaily.logDate}")
            coDriverTrailers.forEach { DriverDailyUtil.setEquipmentHistoryForDaily(it, coDriverDaily) }
            applicationScope.launch {
                eventFactory.createSwitchTrailerRemarkEvent(
                    userSession = coDriverSession,
                    vbusData = vbusData,
                    trailers = coDriverTrailers,
                    isAttachTrailer = coDriverTrailers.isNotEmpty()
                )
            }
        }

        // Preferences are copied only after both comparisons, which read the daily log rather than
        // these preferences.
        coDriverSession.userPrefs.apply {
            vehicleAssetId = foregroundSession.userPrefs.vehicleAssetId
            attachedTrailerIds = foregroundSession.userPrefs.attachedTrailerIds
        }

        syncHelper.createSyncRequest(coDriverSession.androidAccount, ServerObjectType.USER_PREFERENCE, SyncRequestType.INCREMENTAL_SYNC)
        // The Provider is resolved at call time, then the daily vehicles are rebuilt from the
        // preferences just written.
        driverDailyUtil.get().updateDriverDailyVehiclesFromPref(coDriverSession)
    }

    /**
     * Records [trailers] as detached on the log of the driver in [role]: the viewed session for
     * PRIMARY, the background session for CODRIVER when that is another driver.
     */
    suspend fun removeUnAttachedAssets(
        userSession: UserSession,
        backgroundSession: UserSession,
        role: UserUtils.DriverRole,
        trailers: List<Asset>,
        vbusData: VbusData
    ) {
        // Example: with role CODRIVER and a background session identical to the viewed one, there
        // is no second driver, so nothing is recorded; PRIMARY always uses userSession.
        val session = if (role == UserUtils.DriverRole.PRIMARY) userSession else backgroundSession
        if (trailers.isEmpty() || (role == UserUtils.DriverRole.CODRIVER && session === userSession)) return
        eventFactory.createSwitchTrailerRemarkEvent(session, vbusData, trailers, isAttachTrailer = false)
    }

    /**
     * Records [trailers] as attached on the viewed session's log and, when the background session
     * (the one the vbus service records for) is another driver, on its log too.
     */
    suspend fun attachBackgroundForService(
        userSession: UserSession,
        backgroundSession: UserSession,
        trailers: List<Asset>,
        vbusData: VbusData
    ) {
        if (trailers.isEmpty()) return
        eventFactory.createSwitchTrailerRemarkEvent(userSession, vbusData, trailers, isAttachTrailer = true)
        // Identity, not equality, decides this, so a distinct session object always receives its
        // own attach remark.
        if (backgroundSession !== userSession) {
            eventFactory.createSwitchTrailerRemarkEvent(backgroundSession, vbusData, trailers, isAttachTrailer = true)
        }
    }

    /**
     * The foreground session is read from application state at each call, not captured at
     * construction.
     */
    fun syncAssets() =
        syncHelper.syncAssets(SyncRequestType.INCREMENTAL_SYNC, VtApplication.instance.appComponent.applicationState.foregroundSession)

    fun syncDailyVehicleVin(foregroundSession: UserSession, newVin: String?) {
        // If today's daily has no vehicle, the return inside apply exits the whole method, so
        // nothing is saved and the lateinit is never read.
        lateinit var vehicleUpdated: Asset
        foregroundSession.driverDailyCache.getDaily(RDateTime.now()).apply {
            vehicle?.apply {
                // The new VIN is written onto the daily's own vehicle object, which is then
                // persisted as DIRTY through updateEquipment.
                vin = newVin.orEmpty()
            }
            vehicleUpdated = vehicle ?: return
        }.also { currentDriverDaily ->
            DriverDailyUtil.setEquipmentHistoryForDaily(vehicleUpdated, currentDriverDaily)
            updateEquipment(vehicleUpdated)
            driverDailyUtil.get().updateDaily(currentDriverDaily, foregroundSession)
        }
    }

    fun updateCoDriverVehiclesAndTrailers(foregroundSession: UserSession) {
        // Each co-driver is handled in turn, so one vehicle change can launch one event per
        // co-driver.
        foregroundSession.coDrivers.forEach { coDriverSession ->
            setCoDriverVehicleTrailer(foregroundSession, coDriverSession)
        }
    }

    /**
     * The row count comes from _update alone; related data is written even when no row matched.
     */
    fun updateEquipment(equipment: Asset): Int {
        equipment.restState = RestState.DIRTY
        val updatedRows = assetDao._update(equipment)
        assetDao.insertOrUpdateRelatedData(equipment)
        return updatedRows
    }

    companion object {
        // dummy vehicle none
        @JvmField
        val DUMMY_VEHICLE_NONE = Asset().apply {
            name = "None"
            assetType = AssetType.Vehicle
            regulationMode = RegulationMode.ELD
        }

        // dummy trailer none
        @JvmField
        val DUMMY_TRAILER_NONE = Asset().apply {
            name = "None"
            assetType = AssetType.Trailer
            regulationMode = RegulationMode.ELD
        }

        @JvmField
        val DUMMY_VEHICLE_NOT_SELECTED = Asset().apply {
            // Unlike the other placeholders it has an explicit id and an empty name.
            id = Long.MAX_VALUE
            name = ""
            assetType = AssetType.Vehicle
            regulationMode = RegulationMode.ELD
        }

        const val VIN_PREFIX = "-"
    }

    data class AssetDisplayWrapper(
        val name: String,
        val id: Long,
        val assetType: AssetType,
        val isActive: Boolean
    )

    /**
     * A null asset type is shown as AssetType.User, and every row from this query is marked
     * active.
     */
    private fun AssetDisplayQueryResult.toDisplayWrapper(): AssetDisplayWrapper =
        AssetDisplayWrapper(name, id, assetType ?: AssetType.User, isActive = true)

    fun getForm(formId: Long): DvirForm? =
        dvirFormDao.get(formId)
}

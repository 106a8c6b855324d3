/*
 * Keeps local vehicle and trailer assets in step with the server through the generic DAO sync
 * base, changing only its query parameters, deletion handling and conflict handling. Full syncs
 * and fetches by id send a "*" from-deleted-at parameter, and server deletions are written back
 * through createOrUpdateLocalModels rather than removed. After the base class applies changes,
 * updated assets that are inactive are treated as deleted: the foreground session loses that
 * vehicle as its selection, or that trailer from today's daily. A VIN unique-constraint conflict
 * is settled by taking the server copy's VIN before falling back to the base handling.
 */
package com.solnonia.vtlib.sync

import com.solnonia.hos.model.IModel
import android.accounts.Account
import android.content.Context
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.AssetApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.UniqueConstraintViolationException
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DriverDailyUtil
import com.solnonia.vtlib.util.EquipmentUtil
import com.solnonia.vtlib.util.extensions.TAG
import java.util.HashMap
import timber.log.Timber

class AssetSync(
    context: Context,
    val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    assetApiRequest: AssetApiRequest,
    assetDao: AssetDao,
    val driverDailyUtil: DriverDailyUtil,
    requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<Asset, AssetDao>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.ASSET,
    assetApiRequest,
    assetDao,
    requestMetricDao
) {

    /**
     * Registers the object types tied to assets with the base sync and turns off per-user
     * filtering for asset requests.
     */
    init {
        addDependentObjectType(ServerObjectType.DRIVER_DAILY)
        addDependentObjectType(ServerObjectType.DRIVER_HISTORY)
        addDependentObjectType(ServerObjectType.DVIR_FORM_RECORD)
        addDependentObjectType(ServerObjectType.DVIR)
        addDependentObjectType(ServerObjectType.ELD_MALFUNCTION)
        addDependentObjectType(ServerObjectType.VBUS_DATA)

        isUserFilteredRequest = false
    }

    override fun addQueryStringParams(
        account: Account,
        queryParams: HashMap<String, String>,
        type: SyncRequestType
    ) {
        // Only full syncs get the "*" from-deleted-at bound; it is set before the base call adds
        // the remaining parameters.
        if (type == SyncRequestType.FULL_SYNC) {
            queryParams["from-deleted-at"] = "*"
        }

        super.addQueryStringParams(account, queryParams, type)
    }

    /**
     * Deleted assets are not removed from the local store; they are stored again through
     * createOrUpdateLocalModels with whatever state they carry.
     */
    override suspend fun deleteModelsByServerId(
        account: Account,
        existingModels: List<Asset>,
        changes: ModelChanges.Builder<Asset>
    ) {
        createOrUpdateLocalModels(account, existingModels, changes)
    }

    override suspend fun getAndSaveFromServer(
        account: Account,
        serverIdFilter: List<Long>,
        changes: ModelChanges.Builder<Asset>
    ): List<Asset> {
        // Uses the same deleted-rows bound as a full sync. A null response body becomes an empty
        // list, so nothing is saved and an empty list is returned.
        val queryParams = mapOf(
            "from-deleted-at" to "*"
        )

        val assets =
            apiRequest.getData(account, queryParams, serverIdFilter).body ?: emptyList()
        createOrUpdateLocalModels(account, assets, changes)
        return assets
    }

    /**
     * Time zero is returned as the retention bound, so a full sync applies no age cutoff to
     * assets.
     */
    override fun getFullSyncDataRetentionDate(account: Account): RDateTime = RDateTime(0L)

    /**
     * The base class applies the changes first. Updated assets are checked only while a foreground
     * session exists, but any change at all, including one with no updates, calls
     * applySelectedVehicle(null).
     */
    override suspend fun onApplyChanges(account: Account, changes: ModelChanges<Asset>) {
        super.onApplyChanges(account, changes)

        if (changes.updateList.isNotEmpty()) {
            appState.optionalForegroundSession?.let { foregroundSession ->
                updateSelectedVehicleAndTrailers(foregroundSession, changes.updateList)
            }
        }

        if (changes.hasChanges) {
            appState.applySelectedVehicle(null)
        }
    }

    /**
     * Acts only on inactive assets. An inactive vehicle whose id equals the selected vehicle id
     * clears the vbus event, selects the dummy "none" vehicle and records that choice in device
     * prefs for the session's user. An inactive trailer that is attached to the current daily is
     * detached from it. Active assets and other asset types are skipped.
     */
    suspend fun updateSelectedVehicleAndTrailers(
        foregroundSession: UserSession,
        updateList: List<Asset>
    ) {
        val now = RDateTime.now()
        val appComponent = VtApplication.getInstance().appComponent
        // The daily that covers the current time, taken from the session's cache.
        val dailyRecord = foregroundSession.driverDailyCache.getDaily(now)!!

        updateList.forEach { updatedAsset ->
            if (!updatedAsset.isActive) {
                Timber.tag(TAG)
                    .d("Equipment has been deleted from server. Type: ${updatedAsset.assetType}, Name: ${updatedAsset.name}")

                if (updatedAsset.assetType == AssetType.Vehicle) {
                    val selectedVehicleServerId = appState.selectedVehicleId
                    val updatedAssetServerId = updatedAsset.id
                    if (selectedVehicleServerId != null && selectedVehicleServerId == updatedAssetServerId) {
                        appComponent.vbusEvents.publishVbusChangedEvent(null)
                        appState.applySelectedVehicle(EquipmentUtil.DUMMY_VEHICLE_NONE.id)
                        appComponent.devicePrefs.setVehicleNoneSelected(
                            foregroundSession.getUserServerId(),
                            true
                        )
                    }
                }

                if (updatedAsset.assetType == AssetType.Trailer) {
                    // Works on a copy, so the daily's own list stays the same until the assignment
                    // below.
                    val attachedTrailers = dailyRecord.trailersAttached.toMutableList()
                    if (attachedTrailers.isEmpty()) return@forEach

                    // Trailers that are not attached leave the daily, prefs and events untouched.
                    if (attachedTrailers.none { updatedAsset.id == it.id }) return@forEach

                    // Vbus data is read before the trailer lists change and is passed to the
                    // remark event.
                    val currentVbusData =
                        appComponent.vbusEvents.vbusChangedEvents.value.vbusData
                    // removeAll returns true when it removes at least one entry with this id.
                    // Example: attached [A, B] with B inactive leaves [A]. The prefs then store
                    // [A.id], equipment history is set for A, the daily holds [A], and a remark
                    // event is raised for [B] with the flag false.
                    val trailersStillAttached =
                        attachedTrailers.removeAll { it.id == updatedAsset.id }

                    if (trailersStillAttached) {
                        foregroundSession.userPrefs.attachedTrailerIds = attachedTrailers.map { it.id }
                        attachedTrailers.forEach { attachedTrailer ->
                            DriverDailyUtil.setEquipmentHistoryForDaily(
                                attachedTrailer,
                                dailyRecord
                            )
                        }
                        dailyRecord.trailersAttached = attachedTrailers

                        val trailerList = listOf(updatedAsset)
                        if (trailerList.isNotEmpty()) {
                            appComponent.eventFactory.createSwitchTrailerRemarkEvent(
                                foregroundSession,
                                currentVbusData,
                                trailerList,
                                false
                            )
                        }

                        // Runs after the daily's trailer list is replaced, then the changed daily
                        // is saved through updateDaily.
                        appComponent.equipmentUtil.updateCoDriverVehiclesAndTrailers(
                            foregroundSession
                        )
                        driverDailyUtil.updateDaily(dailyRecord, foregroundSession)
                    }
                }
            }
        }
    }

    /**
     * Handles only conflicts on vin. If the asset has a server id and the server returns a copy,
     * the asset takes that copy's VIN and is marked DIRTY. It is then passed to updateExisting as
     * both the existing and the new model, and the method returns without calling the base
     * handler. Otherwise the vbus service is stopped when the asset is the selected vehicle, and
     * the base handler runs.
     */
    override suspend fun onUniqueConstraintViolationExceptionOccurred(
        account: Account,
        modelWithUniqueConstraintViolation: Asset,
        uniqueConstraintViolationException: UniqueConstraintViolationException,
        changes: ModelChanges.Builder<Asset>
    ) {
        if (uniqueConstraintViolationException.propertyNames.contains(Asset::vin.name)) {
            logException(
                uniqueConstraintViolationException,
                "Unique constraint violation exception",
                true
            )

            modelWithUniqueConstraintViolation.serverId
                ?.let { assetServerId ->
                    val serverExistingModels =
                        apiRequest.getData(account, null, listOf(assetServerId)).body
                    serverExistingModels?.firstOrNull()
                }
                ?.also { existingModel ->
                    modelWithUniqueConstraintViolation.vin = existingModel.vin
                    modelWithUniqueConstraintViolation.restState = RestState.DIRTY

                    updateExisting(
                        account,
                        modelWithUniqueConstraintViolation,
                        modelWithUniqueConstraintViolation,
                        changes
                    )
                    return
                }

            if (appState.selectedVehicleId == modelWithUniqueConstraintViolation.id) {
                appState.appUtils.stopVbusService(appState.backgroundSession, false)
            }
        }

        super.onUniqueConstraintViolationExceptionOccurred(
            account,
            modelWithUniqueConstraintViolation,
            uniqueConstraintViolationException,
            changes
        )
    }
}

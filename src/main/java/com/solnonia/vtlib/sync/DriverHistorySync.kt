package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.DriverHistoryApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.DateParser

/**
 * Syncs driver history for an account. Driver calc and vehicle bus data are registered as
 * dependent object types, and the request item limit is raised to 3000.
 */
class DriverHistorySync(
    context: Context,
    val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    driverHistoryApiRequest: DriverHistoryApiRequest,
    driverHistoryDao: DriverHistoryDao,
    requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<DriverHistory, DriverHistoryDao>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.DRIVER_HISTORY,
    driverHistoryApiRequest,
    driverHistoryDao,
    requestMetricDao,
) {

    init {
        addDependentObjectType(ServerObjectType.DRIVER_CALC)
        addDependentObjectType(ServerObjectType.VBUS_DATA)

        //
        // There could be many driver history objects over a sync period, so raise this limit.
        //
        requestItemCountLimit = 3000
    }

    override fun addQueryStringParams(
        account: Account,
        queryStringParams: HashMap<String, String>,
        type: SyncRequestType,
    ) {

        // The lower bound starts at local midnight, not now. With hosSyncDays = 8 and a sync at
        // 14:30, events are requested from midnight eight days earlier.
        val formatter = DateParser.getIso8601F()
        val retentionDateTime = getFullSyncDataRetentionDate(account)

        queryStringParams["from-event-time"] = formatter.print(retentionDateTime)

        // The key is set before the base call. If the base class writes "from-event-time" too, its
        // value replaces this one.
        super.addQueryStringParams(account, queryStringParams, type)
    }

    override fun doBeforeInsert(serverModel: DriverHistory, account: Account, updateBuilder: ModelChanges.Builder<DriverHistory>) {
        val validEndTime = serverModel.validEndTime

        //
        // For an open record, check and see if there's an existing driver history
        // record (where server id is null) that needs to be closed before inserting this new one.
        //
        // This step is skipped for Unidentified Driver accounts.
        //
        if (validEndTime == null && !accountGeneral.isUnidentifiedDriverAccount(account)) {
            dao.getActive(serverModel.userServerId, serverModel.uuid)?.let { currentActive ->
                // Only local records that have not been inserted with a server id yet are closed out.
                if (currentActive.serverId == null) {
                    // Ends the local open record at the current time. Records that already hold a
                    // server id are left unchanged.
                    currentActive.validEndTime = RDateTime.now()
                    // The record is written to the database now, and added to updateBuilder so the
                    // batch reports it as updated.
                    dao.update(currentActive)
                    updateBuilder.update(currentActive)
                }
            }
        }
    }

    override suspend fun getAndSaveFromServer(
        account: Account,
        localModels: List<Long>,
        modelChanges: ModelChanges.Builder<DriverHistory>,
    ): List<DriverHistory> {
        //
        // Fetch driver history from the server, including deleted records, and save it locally.
        //
        val queryStringParams = hashMapOf("from-deleted-at" to "*")

        val response = apiRequest.getData(account, queryStringParams, localModels)

        // A null body counts as no records. Nothing is saved and an empty list is returned.
        val result = response.body ?: emptyList()

        createOrUpdateLocalModels(account, result, modelChanges)

        return result
    }

    override fun getFullSyncDataRetentionDate(account: Account): KotlinxDateTime {
        val fullSyncLookbackStartDate = accountPropertyUtil.hosSyncDays
        // The start-of-day is taken before subtracting days, so the window always begins at
        // midnight. With 0 days it begins at today's midnight.
        return RDateTime.now().withTimeAtStartOfDay().minusDays(fullSyncLookbackStartDate)
    }

    override suspend fun onApplyChanges(account: Account, changes: ModelChanges<DriverHistory>) {
        //
        // Created records that already have a server id take the local id stored for that server id.
        //
        changes.createList.asSequence()
            .filterIsInstance<DriverHistory>()
            .forEach { createItem ->
                if (createItem.serverId != null) {
                    // Reuse the local id of the record already saved for this server id
                    val existingModel = dao.getLocalIdByServerId(createItem.serverId!!)
                    // If no local record has this server id, the created item keeps its own id.
                    if (existingModel != null) {
                        createItem.id = existingModel
                    }
                }
            }

        // With no session for this account name, the recalculation is skipped.
        val recalcManager = appState.getUserSessionByAccountName(account.name)?.let { userSession ->
            userSession.hosAlgUpdateManager
        }
        recalcManager?.recalcAfterDriverHistoryChanges(changes)
    }

    override fun updateServerModelFromLocalModel(serverModel: DriverHistory, localModelToUpdate: DriverHistory) {
        serverModel.rejectedByUserServerIds.addAll(localModelToUpdate.rejectedByUserServerIds)
        super.updateServerModelFromLocalModel(serverModel, localModelToUpdate)
    }
}

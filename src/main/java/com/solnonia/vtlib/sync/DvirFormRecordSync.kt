/*
 * Syncs DVIR form records that are not templates through the shared DAO sync base. Every request
 * is narrowed with query parameters, and the local status is kept when a server copy is merged
 * with its local counterpart.
 */
package com.solnonia.vtlib.sync

import android.accounts.Account
import android.content.Context

import com.solnonia.hos.model.IModel
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.room.dao.ReadWriteDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil

class DvirFormRecordSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    serverObjectType: ServerObjectType,
    apiRequest: IRestfulApiRequest<DvirForm>,
    dao: ReadWriteDao<DvirForm>,
    requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<DvirForm, ReadWriteDao<DvirForm>>(
    context,
    accountGeneral,
    accountPropertyUtil,
    serverObjectType,
    apiRequest,
    dao,
    requestMetricDao
) {

    override fun addQueryStringParams(
        account: Account,
        queryStringParams: HashMap<String, String>,
        type: SyncRequestType
    ) {
        // These entries are set before delegating, so they are already in the map when the base
        // adds its own parameters.
        queryStringParams["is-template"] = "false"
        queryStringParams["should-include-signatures"] = "true"

        super.addQueryStringParams(account, queryStringParams, type)
    }

    override fun updateServerModelFromLocalModel(serverModel: DvirForm, localModelToUpdate: DvirForm) {
        // The device's status replaces the server's before the base merge runs, so the merged
        // model carries the local status.
        serverModel.status = localModelToUpdate.status
        super.updateServerModelFromLocalModel(serverModel, localModelToUpdate)
    }
}

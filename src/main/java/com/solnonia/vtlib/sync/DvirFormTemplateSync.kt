/*
 * Syncs DVIR form templates by forcing is-template=true onto every request: normal sync, full
 * sync, server deletes and fetches by local id. Deletions reported by the server are saved like
 * ordinary updates rather than removing rows. Full syncs and id fetches also ask for deleted
 * templates. Saving wraps the base path so SQLite constraint failures are logged and reported,
 * while other SQL errors still propagate.
 */
package com.solnonia.vtlib.sync

import com.solnonia.vtlib.model.impl.DvirForm
import android.accounts.Account
import android.content.Context
import android.database.sqlite.SQLiteConstraintException

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.room.dao.ReadWriteDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG

import timber.log.Timber

class DvirFormTemplateSync(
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
        // The base runs first, so the is-template value written afterwards replaces any value it
        // put under that key.
        super.addQueryStringParams(account, queryStringParams, type)
        queryStringParams["is-template"] = "true"
        // Only full syncs add the deleted-records wildcard; other request types keep whatever the
        // base set.
        if (type == SyncRequestType.FULL_SYNC) {
            queryStringParams["from-deleted-at"] = "*"
        }
    }

    override suspend fun applyDeletesFromServer(
        account: Account,
        modelChanges: ModelChanges.Builder<DvirForm>,
        queryStringParams: HashMap<String, String>
    ) {
        // The delete query gets the same template filter before the base handles it.
        queryStringParams["is-template"] = "true"
        super.applyDeletesFromServer(account, modelChanges, queryStringParams)
    }

    override suspend fun createOrUpdateLocalModels(
        account: Account,
        models: List<DvirForm>,
        modelChanges: ModelChanges.Builder<DvirForm>,
    ) {
        //
        // Constraint errors while saving templates are logged, reported and ignored;
        // any other SQL error is rethrown.
        //
        try {
            super.createOrUpdateLocalModels(account, models, modelChanges)
        } catch (vtSqlException: VtSqlException) {
            // Only a constraint violation as the cause is swallowed, so the caller carries on as
            // if the save finished.
            if (vtSqlException.cause is SQLiteConstraintException) {
                // Timber.tag applies to the next log call only, so it must stay directly before
                // Timber.d.
                Timber.tag(TAG)
                Timber.d(vtSqlException, "Constraint Exception")
                FirebaseCrashlytics.getInstance().recordException(
                    VtReportErrorException(
                        "$TAG: Constraint Exception",
                        vtSqlException
                    )
                )
            } else {
                throw vtSqlException
            }
        }
    }

    /**
     * Calls the base save directly, not this class's override, so constraint errors here are not
     * caught.
     */
    override suspend fun deleteModelsByServerId(
        account: Account,
        models: List<DvirForm>,
        modelChanges: ModelChanges.Builder<DvirForm>,
    ) {
        //
        // Templates deleted on the server are not removed locally; they are saved like any other server model.
        //
        super.createOrUpdateLocalModels(account, models, modelChanges)
    }

    override suspend fun getAndSaveFromServer(
        account: Account,
        localModels: List<Long>,
        modelChanges: ModelChanges.Builder<DvirForm>,
    ): List<DvirForm> {
        val queryStringParams = hashMapOf(
            "is-template" to "true",
            "from-deleted-at" to "*"
        )

        val response = apiRequest.getData(account, queryStringParams, localModels)

        // A null body counts as no results: nothing is saved and an empty list is returned.
        val result = response.body ?: emptyList()

        // Goes through this class's override, so constraint errors from these rows are logged
        // instead of thrown.
        createOrUpdateLocalModels(account, result, modelChanges)

        return result
    }

    /**
     * A fixed time built from zero, so template retention depends on neither the account nor the
     * current date.
     */
    override fun getFullSyncDataRetentionDate(account: Account): RDateTime = RDateTime(0L)
}

package com.solnonia.vtlib.sync

import com.solnonia.hos.model.IModel
import android.accounts.Account
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.util.extensions.applicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.room.dao.AccountPropertyDao
import com.solnonia.vtlib.room.dao.ReadWriteDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber

class AccountPropertySync(
    appContext: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    serverObjectType: ServerObjectType,
    requestHosObject: IRestfulApiRequest<AccountProperty>,
    dao: ReadWriteDao<AccountProperty>,
    requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<AccountProperty, ReadWriteDao<AccountProperty>>(
    appContext,
    accountGeneral,
    accountPropertyUtil,
    serverObjectType,
    requestHosObject,
    dao,
    requestMetricDao
) {

    override suspend fun onApplyChanges(account: Account, changes: ModelChanges<AccountProperty>) {
        val appState = VtApplication.instance.applicationState
        // Only updated properties matter here. Inserts and deletes alone never trigger a
        // recalculation.
        if (changes.updateList.isEmpty()) return

        // Today's daily log is rebuilt only when the carrier information property changed, and
        // only if a foreground session exists.
        if (changes.updateList.any { it.name == appState.appContext.getString(R.string.account_prop_hos_carrier_information) }) {
            appState.optionalForegroundSession?.let { appState.driverDailyUtil.updateDailyForTodayWithNewSettings(it) }
        }
    }

    /**
     * Time zero as the retention date, so a full sync sets no age cutoff for account properties.
     */
    override fun getFullSyncDataRetentionDate(account: Account): RDateTime = RDateTime(0)

    override suspend fun getMatchingLocalModels(serverModels: List<AccountProperty>): List<ServerToLocalModel<AccountProperty, AccountProperty>> {
        // The stored row with the server's id, or else the one with the same name.
        val localModels = serverModels.mapNotNull { (dao as AccountPropertyDao).run { getByServerId(it.serverId) ?: getByName(it.name) } }
        // associateBy keeps the last model for a duplicate name or server ID.
        val localModelsbyNameMap = localModels.associateBy { it.name }
        val localModelsServerIdMap = localModels.associateBy { it.serverId }

        return serverModels.map {
            var localPm = localModelsServerIdMap[it.serverId]
            // server may have a new ID, but we want to keep some local properties
            if (localPm == null) {
                // Fall back to a name match only when no fetched local row has this server ID, so
                // the local row is reused instead of inserting a duplicate name.
                localPm = localModelsbyNameMap[it.name]
            }
            ServerToLocalModel(it, localPm)
        }
    }

    override suspend fun createOrUpdateLocalModels(
        account: Account,
        serverModels: List<AccountProperty>,
        changesBuilder: ModelChanges.Builder<AccountProperty>
    ) {
        //  SQL exception can happen if our server model has a new ID, but has the same name that is already stored locally. The DAO will try to insert our new ID, thinking it doesn't exist, but it does, causing this exception. The constraint failure is logged and reported instead of being rethrown.
        try {
            super.createOrUpdateLocalModels(account, serverModels, changesBuilder)
        } catch (e: VtSqlException) {
            // Only constraint failures are swallowed. The sync carries on and the error is logged
            // and reported; any other SQL error still propagates.
            if (e.cause is SQLiteConstraintException) {
                Timber.tag(TAG).d(e, "Constraint Exception")
                FirebaseCrashlytics.getInstance()
                    .recordException(
                        VtReportErrorException(
                            "$TAG: Constraint Exception",
                            e
                        )
                    )
            } else {
                throw e
            }
        }
    }
}

/*
 * Keeps local Terminal records in step with the server by overriding hooks of AbstractDaoSync.
 * Fetch requests send "from-deleted-at" set to "*", both in getAndSaveFromServer and on full syncs
 * in addQueryStringParams. Models reported as deleted are written through
 * createOrUpdateLocalModels rather than removed. During local writes, a VtSqlException caused by
 * an SQLite constraint violation is logged and reported to Crashlytics instead of propagating.
 */
package com.solnonia.vtlib.sync

import com.solnonia.vtlib.model.impl.Terminal
import android.accounts.Account
import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.KotlinxDateTime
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
import com.solnonia.hosrules.time.RDateTime
import timber.log.Timber

class TerminalSync(
  context: Context,
  accountGeneral: AccountGeneral,
  accountPropertyUtil: AccountPropertyUtil,
  objectType: ServerObjectType,
  apiRequest: IRestfulApiRequest<Terminal>,
  dao: ReadWriteDao<Terminal>,
  requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<Terminal, ReadWriteDao<Terminal>>(
  context,
  accountGeneral,
  accountPropertyUtil,
  objectType,
  apiRequest,
  dao,
  requestMetricDao
) {

  /**
   * Builds its own query map rather than going through addQueryStringParams, then passes the
   * localModels ids to getData and writes whatever comes back.
   */
  override suspend fun getAndSaveFromServer(
    account: Account,
    localModels: List<Long>,
    changesBuilder: ModelChanges.Builder<Terminal>
  ): List<Terminal> {

    val queryParams = HashMap<String, String>()
    queryParams += "from-deleted-at" to "*"

    // A null response body becomes an empty list, so nothing is written and an empty list is
    // returned.
    val serverModels =
      apiRequest.getData(account, queryParams, localModels).body ?: emptyList()

    // Dispatches to this class's override, so constraint failures while saving are reported
    // instead of thrown.
    createOrUpdateLocalModels(account, serverModels, changesBuilder)

    return serverModels
  }

  /**
   * Calls the base createOrUpdateLocalModels directly, so a VtSqlException raised here skips the
   * constraint handling in the override below and reaches the caller.
   */
  override suspend fun deleteModelsByServerId(
    account: Account,
    serverModels: List<Terminal>,
    changesBuilder: ModelChanges.Builder<Terminal>
  ) {
    // Don't delete terminals, just update them.
    return super.createOrUpdateLocalModels(account, serverModels, changesBuilder)
  }

  override fun addQueryStringParams(
    account: Account,
    queryParams: HashMap<String, String>,
    requestType: SyncRequestType
  ) {
    // Only FULL_SYNC gets the wildcard, and it is put in the map before the base class adds its
    // own parameters.
    if (requestType == SyncRequestType.FULL_SYNC) {
      queryParams += Pair("from-deleted-at", "*")
    }

    super.addQueryStringParams(account, queryParams, requestType)
  }

  @SuppressLint("TimberArgCount")
  override suspend fun createOrUpdateLocalModels(
    account: Account,
    serverModels: List<Terminal>,
    changesBuilder: ModelChanges.Builder<Terminal>
  ) {
    try {
      super.createOrUpdateLocalModels(account, serverModels, changesBuilder)
    } catch (e: VtSqlException) {
      // Only a constraint violation wrapped in VtSqlException is swallowed. Other VtSqlException
      // causes are rethrown, and other exception types never reach this catch.
      if (e.cause is SQLiteConstraintException) {
        Timber.tag(TAG).d(e, "Constraint Exception")
        FirebaseCrashlytics.getInstance().recordException(
          VtReportErrorException("$TAG: Constraint Exception", e)
        )
      } else {
        throw e
      }
    }
  }

  override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
    // The same fixed RDateTime(0) is returned for every account, whatever its properties.
    return RDateTime(0)
  }
}

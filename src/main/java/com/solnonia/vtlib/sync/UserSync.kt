/*
 * Keeps local User records in step with the server through AbstractDaoSync. Failures in request
 * handling are logged and rethrown. Users the server reports as deleted are written through the
 * normal create-or-update path rather than removed. The full-sync retention date is fixed at
 * RDateTime(0).
 */
package com.solnonia.vtlib.sync

import com.solnonia.vtlib.model.impl.User
import android.accounts.Account
import android.annotation.SuppressLint
import android.content.Context
import com.solnonia.hos.model.IModel
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.room.dao.ReadWriteDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.ServerRequestParams
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.hosrules.time.RDateTime
import timber.log.Timber

class UserSync(
  context: Context,
  accountGeneral: AccountGeneral,
  accountPropertyUtil: AccountPropertyUtil,
  objectType: ServerObjectType,
  apiRequest: IRestfulApiRequest<User>,
  dao: ReadWriteDao<User>,
  requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<User, ReadWriteDao<User>>(
  context,
  accountGeneral,
  accountPropertyUtil,
  objectType,
  apiRequest,
  dao,
  requestMetricDao
) {

  @SuppressLint("TimberArgCount")
  override suspend fun handleRequest(account: Account, requestParams: ServerRequestParams) {
    // Every exception from the base request, including CancellationException, is logged and
    // rethrown.
    try {
      super.handleRequest(account, requestParams)
    } catch (e: Exception) {
      Timber.tag(TAG).e(e, "Unknown Exception Occurred")
      throw e
    }
  }

  override suspend fun deleteModelsByServerId(
    account: Account,
    serverModels: List<User>,
    changesBuilder: ModelChanges.Builder<User>
  ) {
    // Deleted users are updated locally instead of removed.
    return super.createOrUpdateLocalModels(account, serverModels, changesBuilder)
  }

  override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
    // The retention date ignores the account and is always RDateTime(0).
    return RDateTime(0)
  }
}

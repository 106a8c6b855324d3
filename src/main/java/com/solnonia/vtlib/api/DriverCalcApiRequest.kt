/*
 * Sends DriverCalc records through the OkHttp request base with JSON conversion and adds two
 * steps. Delete first fetches the record by server id and deletes it only if the server returns
 * it. Otherwise it reports the missing object, with its driver history server id, to Crashlytics
 * and rethrows. Converted calcs arrive holding a driver history server id, which is replaced with
 * the local id. A history missing locally is fetched from the server, and calcs with no resolvable
 * history are removed.
 */
package com.solnonia.vtlib.api

import android.accounts.Account

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.exceptions.ObjectNotFoundException
import com.solnonia.vtlib.exceptions.VtReportErrorException
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.room.dao.DriverHistoryDao
import com.solnonia.vtlib.sync.DriverHistorySync
import com.solnonia.vtlib.util.extensions.TAG



import timber.log.Timber

class DriverCalcApiRequest(
    apiPath: String,
    okHttpHelper: OkHttpHelper,
    gson: Gson,
    dispatcherProvider: CoroutineDispatcherProvider,
    private val appState: ApplicationState,
    private val driverHistoryDao: DriverHistoryDao,
    private val driverHistorySync: DriverHistorySync
) : OkHttpApiRequest<DriverCalc>(
    okHttpHelper,
    apiPath,
    JsonConverter(DriverCalc::class.java, gson, dispatcherProvider)
) {

    override suspend fun delete(account: Account, model: DriverCalc): VtResponseBody<DriverCalc?> {
        try {
            val serverId = model.serverId ?: -1L
            // Make sure the object still exists on the server before deleting it
            val resp = getData(account, null, listOf(serverId))
            // A null body or an empty list both count as not found. Only a non-empty body leads to
            // the real delete.
            if (resp.body?.isEmpty() == false) {
                return super.delete(account, model)
            } else {
                throw ObjectNotFoundException("Delete DriverCalc with server id: ${model.serverId}")
            }
        } catch (e: ObjectNotFoundException) {
            // In this method driverHistoryId is looked up as a local id. A missing history reports
            // -1.
            val driverHistoryServerId = driverHistoryDao.get(model.driverHistoryId)?.serverId ?: -1
            val exception = VtReportErrorException("Object not found. Account = ${account.name}, " +
                    "User Id = ${model.userServerId}, Entity = DRIVER_CALC, Model Id = ${model.serverId}, " +
                    "DriverHistory Id = ${driverHistoryServerId}", e)
            FirebaseCrashlytics.getInstance().recordException(exception)
            Timber.tag(TAG).d(e, "DRIVER_CALC not found during delete.")
            // The exception is rethrown after reporting, so the caller still sees the delete as
            // failed.
            throw e
        }
    }

    override suspend fun processConvertedValues(models: MutableList<DriverCalc>, account: Account) {
        val iterator = models.iterator()

        while (iterator.hasNext()) {
            val driverCalc = iterator.next()

            val driverHistoryId = driverCalc.driverHistoryId
            // On entry driverHistoryId still holds the server id from the response.
            var associatedDriverHistory = driverHistoryDao.getByServerId(driverHistoryId)

            if (associatedDriverHistory == null) {
                val builder = ModelChanges.Builder<DriverHistory>()

                associatedDriverHistory = getMissingDependentObjectFromServer(account, driverHistorySync, driverHistoryId, builder)

                // The recalculation runs only when a session exists for the account. It runs even
                // if the fetch returned null.
                appState.getUserSessionByAccountName(account.name)?.hosAlgUpdateManager?.recalcAfterDriverHistoryChanges(ModelChanges(builder))
            }

            // Drop calcs whose driver history can't be resolved locally or on the server
            if (associatedDriverHistory == null) {
                // Removing through the iterator keeps the loop valid while it shrinks the caller's
                // list.
                iterator.remove()
            } else {
                // The field now holds the local id instead of the server id.
                driverCalc.driverHistoryId = associatedDriverHistory.id
            }
        }
    }
}

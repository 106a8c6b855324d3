/*
 * Synchronizes work orders through the generic DAO sync base class and widens its queries with an
 * allUsers flag. Before the base class copies local data into a server model, the view timestamp
 * and actual start time are carried over. When the account's user is authorized to edit, pending
 * creates, deletes and updates come from DAO queries called with -1L instead of from the base
 * selection. After server models are stored locally, a notification may be posted for each newly
 * created work order that belongs to the current user and is flagged as a first view.
 */
package com.solnonia.vtlib.sync

import com.solnonia.hos.model.IModel
import android.accounts.Account
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.ModelChanges
import com.solnonia.hvat.workorder.WorkOrderListActivity
import com.solnonia.vtlib.api.WorkOrderApiRequest
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.room.dao.JobSiteDao_Impl
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils

class WorkOrderSync(
    context: Context,
    val appState: ApplicationState,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    val appUtils: AppUtils,
    val userServerId: UserUtils,
    workOrderApiRequest: WorkOrderApiRequest,
    workOrderDao: WorkOrderDao_Impl,
    val jobSiteDao: JobSiteDao_Impl,
    requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<WorkOrder, WorkOrderDao_Impl>(
    context,
    accountGeneral,
    accountPropertyUtil,
    ServerObjectType.WORK_ORDER,
    workOrderApiRequest,
    workOrderDao,
    requestMetricDao
) {

    override fun addQueryStringParams(account: Account, params: HashMap<String, String>, type: SyncRequestType) {
        super.addQueryStringParams(account, params, type)
        // This is set after the super call, so it replaces any allUsers value the base class may
        // have added.
        params["allUsers"] = "true"
    }

    override fun updateServerModelFromLocalModel(serverModelToUpdate: WorkOrder, localModel: WorkOrder) {
        // These two fields are copied explicitly before the base class runs its own copying.
        serverModelToUpdate.viewTimeStamp = localModel.viewTimeStamp
        serverModelToUpdate.actualStartTime = localModel.actualStartTime
        super.updateServerModelFromLocalModel(serverModelToUpdate, localModel)
    }

    override suspend fun getModelsToCreate(account: Account): List<WorkOrder> {
        val userId = accountGeneral.getUserServerIdFromAccount(account)
        val authorizedToEdit = userServerId.isAuthorizedToEdit(userId)

        // The same authorization check picks the query in the create, delete and update selectors.
        return if (authorizedToEdit) dao.getPendingCreates(-1L) else super.getModelsToCreate(
            account
        )
    }

    override suspend fun getModelsToDelete(account: Account): List<WorkOrder> {
        val userId = accountGeneral.getUserServerIdFromAccount(account)
        val authorizedToEdit = userServerId.isAuthorizedToEdit(userId)

        return if (authorizedToEdit) {
            dao.getPendingDeletes(-1L)
        } else {
            super.getModelsToDelete(account)
        }
    }

    override suspend fun getModelsToUpdate(account: Account): List<WorkOrder> {
        val userId = accountGeneral.getUserServerIdFromAccount(account)
        val authorizedToEdit = userServerId.isAuthorizedToEdit(userId)

        return if (authorizedToEdit) {
            dao.getPendingUpdates(-1L)
        } else {
            super.getModelsToUpdate(account)
        }
    }

    override suspend fun createOrUpdateLocalModels(
        account: Account,
        models: List<WorkOrder>,
        changesBuilder: ModelChanges.Builder<WorkOrder>
    ) {
        super.createOrUpdateLocalModels(account, models, changesBuilder)
        val curUserId = accountGeneral.getUserServerIdFromAccount(account)
        // The notification switch comes from a boolean resource and is read once for each call.
        val showNotifications = appContext.resources.getBoolean(R.bool.preference_show_workorder_activity)

        // Only models that the super call recorded in createList are considered, so this loop must
        // run after that call.
        for (workOrder in changesBuilder.createList) {
            // Work orders without a user server id are skipped.
            val workOrderUserId = workOrder.userServerId ?: continue
            if (workOrderUserId == curUserId && showNotifications && workOrder.isFirstView) {
                // The current time in milliseconds, truncated to an Int, serves as the
                // PendingIntent request code, so the code changes from one call to the next.
                val requestId = System.currentTimeMillis().toInt()
                val notificationBuilder = NotificationCompat.Builder(appContext, "vt_alert_channel").apply {
                    setContentTitle(appContext.resources.getString(R.string.workorder_notification_title))

                    val jobSiteId = workOrder.jobSiteId
                    // If no job site is found, the content text is set to null.
                    val jobSite = jobSiteDao.get(jobSiteId)
                    setContentText(jobSite?.fullAddress)
                    setSmallIcon(R.drawable.ic_stat_action_workorder_white)
                    setSubText(workOrder.description)

                    val notifyIntent = Intent(appContext, WorkOrderListActivity::class.java).apply {
                        // These flags open the work order list in a fresh task rather than on top
                        // of an existing one.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }
                    val notifyPendingIntent = PendingIntent.getActivity(
                        appContext,
                        requestId,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    setContentIntent(notifyPendingIntent)
                    setAutoCancel(true)

                    // A sound is set only when at least one user session exists and the foreground
                    // session is not muted.
                    if (appState.allUserSessions.isNotEmpty() && !appUtils.isMute(appState.foregroundSession)) {
                        val uri =
                            Uri.parse("android.resource://${appContext.packageName}/2131820562")
                        setSound(uri)
                    }
                }

                val businessNotificationManager = NotificationManagerCompat.from(appContext)
                // Every notification is posted with id 0, so each one replaces the previous one,
                // and only the last from this loop stays visible.
                businessNotificationManager.notify(0, notificationBuilder.build())
            }
        }
    }
}

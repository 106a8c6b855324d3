/*
 * Syncs job sites through a generic DAO and API request, with the object type supplied by the
 * caller. Apart from the retention date, it adds no behaviour to AbstractDaoSync. Full syncs use a
 * retention date of the epoch.
 */
package com.solnonia.vtlib.sync

import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.hos.model.IModel
import android.accounts.Account
import android.content.Context

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.IRestfulApiRequest
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.room.dao.ReadWriteDao
import com.solnonia.vtlib.room.dao.RequestMetricDao_Impl
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.util.AccountPropertyUtil

class JobSiteSync(
    context: Context,
    accountGeneral: AccountGeneral,
    accountPropertyUtil: AccountPropertyUtil,
    serverObjectType: ServerObjectType,
    serverApiRequest: IRestfulApiRequest<JobSite>,
    dao: ReadWriteDao<JobSite>,
    requestMetricDao: RequestMetricDao_Impl
) : AbstractDaoSync<JobSite, ReadWriteDao<JobSite>>(
    context,
    accountGeneral,
    accountPropertyUtil,
    serverObjectType,
    serverApiRequest,
    dao, requestMetricDao
) {
    /**
     * The account argument is ignored, so every account gets the same fixed cutoff.
     */
    override fun getFullSyncDataRetentionDate(account: Account): RDateTime {
        // Start at the epoch so nothing is left out of a full sync
        return RDateTime(0L)
    }
}

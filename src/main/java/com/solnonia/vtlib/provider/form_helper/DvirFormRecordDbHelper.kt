/*
 * Restricts the shared form helper to filled-in records. Every server-id and pending query passes
 * the template flag as false and passes on the user id, so results can be limited to that user's
 * records.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context

class DvirFormRecordDbHelper(
    context: Context,
    dvirAreaDbHelper: DvirAreaDbHelper,
    dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper) {

    override fun getAllServerIds(userServerId: Long, pageSize: Int, callback: (Set<Long>) -> Unit) =
        getAllDvirFormRecordServerIds(userServerId, pageSize, callback)

    override fun getPendingCreates(userServerId: Long?) =
        getPendingDvirFormCreates(userServerId, false)

    override fun getPendingUpdates(userServerId: Long?) =
        getPendingDvirFormUpdates(userServerId, false)

    override fun getPendingDeletes(userServerId: Long?) =
        getPendingDvirFormDeletes(userServerId, false)

}

/*
 * Restricts the shared form helper to templates. The pending queries pass the template flag as
 * true and null for the user, and server ids are paged without a user filter, so the userServerId
 * argument is ignored throughout.
 */
package com.solnonia.vtlib.provider.form_helper

import android.content.Context

class DvirFormTemplateDbHelper(
    context: Context,
    dvirAreaDbHelper: DvirAreaDbHelper,
    dvirFormMediaDbHelper: DvirFormMediaDbHelper
) : DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper) {

    override fun getAllServerIds(userServerId: Long, pageSize: Int, callback: (Set<Long>) -> Unit) =
        getAllDvirFormTemplateServerIds(pageSize, callback)

    override fun getPendingCreates(userServerId: Long?) =
        getPendingDvirFormCreates(null, true)

    override fun getPendingUpdates(userServerId: Long?) =
        getPendingDvirFormUpdates(null, true)

    override fun getPendingDeletes(userServerId: Long?) =
        getPendingDvirFormDeletes(null, true)

}

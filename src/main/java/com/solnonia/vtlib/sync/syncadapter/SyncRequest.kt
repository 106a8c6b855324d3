/*
 * Describes one sync request as an immutable value built through the nested Builder, which
 * defaults to an incremental sync that does not cancel on error and copies its fields into the
 * request at build(). Two requests are equal when account and server object type match, whatever
 * their request type, count type or error flag.
 */
package com.solnonia.vtlib.sync.syncadapter

import android.accounts.Account

import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.service.SyncRequestType

class SyncRequest(builder: Builder) {
    val account: Account = builder.account
    val serverObjectType: ServerObjectType = builder.serverObjectType
    val syncCountServerType: ServerObjectType? = builder.syncCountServerType
    val syncRequestType: SyncRequestType = builder.syncRequestType
    val cancelOnError: Boolean = builder.cancelOnError

    override fun equals(other: Any?): Boolean {
        if (other !is SyncRequest) {
            return false
        }

        // A full sync and an incremental sync for the same account and type compare equal, and
        // hashCode uses only those two fields, so they collapse to one entry in a set or map key.
        return if (other === this) {
            true
        } else account == other.account && serverObjectType == other.serverObjectType
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + account.hashCode()
        return 31 * result + serverObjectType.hashCode()
    }

    class Builder {
        /**
         * The no-argument constructor leaves this unassigned, so it must be set before build(), or
         * reading it in the SyncRequest constructor throws.
         */
        lateinit var account: Account
        var serverObjectType: ServerObjectType
        var syncCountServerType: ServerObjectType? = null
        var syncRequestType: SyncRequestType
        var cancelOnError: Boolean = false

        constructor(account: Account, serverObjectType: ServerObjectType) {
            this.syncRequestType = SyncRequestType.INCREMENTAL_SYNC
            SyncHelper.SyncPriority.SYNC_NORMAL
            ServerObjectType.Companion
            this.account = account
            this.serverObjectType = serverObjectType
        }

        constructor() {
            this.serverObjectType = ServerObjectType.ALL
            this.syncRequestType = SyncRequestType.INCREMENTAL_SYNC
            SyncHelper.SyncPriority.SYNC_NORMAL
        }

        fun build() = SyncRequest(this)
    }

}

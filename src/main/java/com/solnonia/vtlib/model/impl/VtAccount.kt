/*
 * Account row stored in the LoggedInUser table, holding the account name and its foreground and
 * background flags.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.room.DaoTable

@DaoTable(tableName = VtAccount.TABLE_NAME)
class VtAccount(
    override val accountName: String,
    isForegroundAccount: Boolean,
    override var isBackgroundAccount: Boolean = false
) : Model(), IVtAccount {

    override var isForegroundAccount: Boolean = isForegroundAccount
        private set

    /**
     * Only this method and setPrimary can change the foreground flag; setPrimary can also clear
     * it.
     */
    override fun setForegroundAccount() {
        isForegroundAccount = true
    }

    override fun setPrimary(value: Boolean) {
        isForegroundAccount = value
    }

    companion object {

        const val TABLE_NAME = "LoggedInUser"
    }
}

package com.solnonia.vtlib.model.impl

import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.room.DaoTable

/**
 * Rows live in the "LoggedInUser" table.
 */
@DaoTable(tableName = VtAccount.TABLE_NAME)
class VtAccount(
    private val accountName: String,
    private var isForegroundAccount: Boolean,
    private var isBackgroundAccount: Boolean
) : Model(), IVtAccount {

    override fun getAccountName(): String = accountName

    override fun isBackgroundAccount(): Boolean = isBackgroundAccount

    override fun isForegroundAccount(): Boolean = isForegroundAccount

    override fun setBackgroundAccount(value: Boolean) {
        isBackgroundAccount = value
    }

    /**
     * Can only set the flag to true, whereas setPrimary can set either value. The foreground and
     * background flags are independent; nothing here keeps them exclusive.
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

/*
 * Stores logged-in accounts as rows keyed by email, each with a foreground flag and a background
 * flag, and maps them to IVtAccount. setForeground and setBackgroundAccount each build one batch.
 * The batch first clears the flag on every other row that has it, then inserts the account if no
 * row has its email, and then sets the flag on that email's row. The batch is applied under
 * VtContract.CONTENT_AUTHORITY. The set-flag update must come after any insert so that it has a
 * row to match. Logging out deletes rows by email.
 */
package com.solnonia.vtlib.provider.helper

import android.accounts.Account
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.provider.VtContract.DbLoggedInUser.Companion.AVAILABLE_COLUMNS
import com.solnonia.vtlib.provider.VtContract.DbLoggedInUser.Companion.LOGGED_IN_USER_CONTENT_URI
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.AppUtils

class LoggedInUserDbHelper(context: Context) : AbstractDbHelper<IVtAccount>(context, LOGGED_IN_USER_CONTENT_URI, AVAILABLE_COLUMNS) {

    override fun cursorToModel(cursor: Cursor): IVtAccount {
        val email = cursor.getString(cursor.getColumnIndex("email"))
        // When the flag is read through getBoolean, true is passed as the fallback for foreground
        // and false for background.
        val isForegroundAccount = getBoolean(cursor, "isForegroundAccount", true)
        val isBackgroundAccount = getBoolean(cursor, "isBackgroundAccount", false)

        val vtAccount = VtAccount(email, isForegroundAccount)
        vtAccount.isBackgroundAccount = isBackgroundAccount
        return vtAccount
    }

    override fun modelToValues(model: IVtAccount): ContentValues {
        // This builds fresh ContentValues rather than calling setupValues, so only these three
        // columns are written.
        val values = ContentValues()
        values.put("email", model.accountName)
        // Flags are stored as 1 or 0, which is what the "1" in the selections below compares
        // against.
        values.put("isForegroundAccount", if (model.isForegroundAccount) 1 else 0)
        values.put("isBackgroundAccount", if (model.isBackgroundAccount) 1 else 0)

        return values
    }

    //Only 1 account can have this flag at a time
    fun setBackgroundAccount(newBackgroundAccount: IVtAccount): IVtAccount {
        val operations = ArrayList<ContentProviderOperationWithModel>()

        val accountName = newBackgroundAccount.accountName
        // Reset the isBackgroundAccount
        val unsetBackgroundOperation = ContentProviderOperation.newUpdate(LOGGED_IN_USER_CONTENT_URI)
                .withValue("isBackgroundAccount", false)
                .withSelection("email != ? AND isBackgroundAccount == ?", arrayOf(accountName, "1")).build()
        operations.add(ContentProviderOperationWithModel(null, unsetBackgroundOperation))

        // The existence check is a separate query that runs before the batch, not a step inside
        // it.
        if (isVtAccountLoggedIn(accountName)) {
            //Set the given account as the background account
            operations.add(getBackgroundChangeOperation(accountName))
        } else {
            //Insert the given account as the background account
            addInsertOperations(operations, newBackgroundAccount)
            // The inserted row carries the model's own flag values. This update then forces the
            // background flag to true whatever the model held.
            operations.add(getBackgroundChangeOperation(accountName))
        }

        executeOperations(operations)
        // The passed-in model is returned as is; nothing is read back from the database.
        return newBackgroundAccount
    }

    private fun getBackgroundChangeOperation(accountName: String?): ContentProviderOperationWithModel {
        // Set the selected account as the new background account
        val op = ContentProviderOperation.newUpdate(LOGGED_IN_USER_CONTENT_URI)
                .withValue("isBackgroundAccount", true).withSelection("email = ?", arrayOf(accountName)).build()

        return ContentProviderOperationWithModel(null, op)
    }

    //Only 1 account can have this flag at a time
    fun setForeground(newPrimaryVtAccount: IVtAccount) {
        val operations = ArrayList<ContentProviderOperationWithModel>()

        val accountName = newPrimaryVtAccount.accountName
        // Reset the foreground account flag from other VtAccount.
        val unsetForegroundOperation = ContentProviderOperation.newUpdate(LOGGED_IN_USER_CONTENT_URI)
                .withValue("isForegroundAccount", false)
                .withSelection("email != ? AND isForegroundAccount == ?", arrayOf(accountName, "1")).build()
        operations.add(ContentProviderOperationWithModel(null, unsetForegroundOperation))

        if (isVtAccountLoggedIn(accountName)) {
            // Set the selected account as the new foreground account
            operations.add(getPrimaryChangeOperation(accountName))
        } else {
            //Insert the given account as the foreground account
            addInsertOperations(operations, newPrimaryVtAccount)
            operations.add(getPrimaryChangeOperation(accountName))
        }

        executeOperations(operations)
    }

    private fun getPrimaryChangeOperation(accountName: String?): ContentProviderOperationWithModel {
        // Set the selected account as the new foreground account
        val op = ContentProviderOperation.newUpdate(LOGGED_IN_USER_CONTENT_URI)
                .withValue("isForegroundAccount", true).withSelection("email = ?", arrayOf(accountName)).build()

        return ContentProviderOperationWithModel(null, op)
    }

    private fun executeOperations(operations: ArrayList<ContentProviderOperationWithModel>): Array<ContentProviderResult> {
        // applyBatch runs the operations in list order, and any failure it raises reaches the
        // caller.
        return contentResolver.applyBatch(VtContract.CONTENT_AUTHORITY, operations.toOperationArrayList())
    }

    fun isVtAccountLoggedIn(accountName: String?): Boolean {
        // A null name returns false without querying.
        if (accountName == null) {
            return false
        }

        var isLoggedIn = false

        val cursor = contentResolver.query(LOGGED_IN_USER_CONTENT_URI, arrayOf("_id"), "email= ?", arrayOf(accountName), null)
        // Elvis binds tighter than the comparison, so a null cursor counts as 0 rows and gives
        // false.
        if (cursor?.count ?: 0 > 0) {
            isLoggedIn = true
        }

        cursor?.close()

        return isLoggedIn
    }

    /**
     * TextUtils.isEmpty catches both null and "", which return 0 without a delete. Otherwise the
     * result is the number of rows removed for that email.
     */
    fun delete(accountName: String): Int = if (TextUtils.isEmpty(accountName)) {
                                           0
                                       } else {
                                           contentResolver.delete(LOGGED_IN_USER_CONTENT_URI, "email= ?", arrayOf(accountName))
                                       }

    /**
     * The Android Account name is matched against the email column. Each account is deleted by its
     * own call rather than in one batch, and the counts are discarded.
     */
    fun logoutAccounts(accounts: ArrayList<Account>) {
        accounts.forEach { account ->
            val accountName = account.name
            delete(accountName)
        }
    }
}

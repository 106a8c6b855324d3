/*
 * Marks one account as the background or foreground account and clears that flag on every other
 * LoggedInUser row. invoke first runs one UPDATE in a write transaction on impl's database, then
 * sets the flag on the account object, passes it to impl.updateOrInsert and returns the same
 * account.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getTotalChangedRows
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.IVtAccount
import com.solnonia.vtlib.model.impl.VtAccount

class BackgroundOrForegroundAccountSetter(private val impl: LoggedInUserDao_Impl, private val account: IVtAccount, private val selector: Int) : (SQLiteConnection) -> Any? {

	override fun invoke(connection: SQLiteConnection): Any? {
		// Selector 0 handles the background flag; every other value, such as 1 or -1, takes the
		// foreground branch.
		when (selector) {
			0 -> {
				val accountName: String = account.accountName
				// The changed-row count is discarded. The row whose email equals accountName is
				// left untouched here and is written afterwards by updateOrInsert.
				performBlocking(impl.__db, false, true) { _connection ->
					val _stmt: SQLiteStatement = _connection.prepare("UPDATE LoggedInUser SET isBackgroundAccount = 0 WHERE email != ?")
					try {
						_stmt.bindText(1, accountName)
						_stmt.step()
						getTotalChangedRows(_connection)
					} finally {
						_stmt.close()
					}
				}
				account.isBackgroundAccount = true
				// The cast throws ClassCastException if the IVtAccount is any other
				// implementation.
				impl.updateOrInsert(account as VtAccount)
				return account
			}

			else -> {
				val accountName: String = account.accountName
				performBlocking(impl.__db, false, true) { _connection ->
					val _stmt: SQLiteStatement = _connection.prepare("UPDATE LoggedInUser SET isForegroundAccount = 0 WHERE email != ?")
					try {
						_stmt.bindText(1, accountName)
						_stmt.step()
						getTotalChangedRows(_connection)
					} finally {
						_stmt.close()
					}
				}
				account.setForegroundAccount()
				impl.updateOrInsert(account as VtAccount)
				return account
			}
		}
	}
}

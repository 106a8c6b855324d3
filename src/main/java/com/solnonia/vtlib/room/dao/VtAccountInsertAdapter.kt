/*
 * Supplies the INSERT statement and its bindings for a VtAccount. Selector chooses the conflict
 * rule: 0 aborts, and any other value replaces the existing row.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.model.impl.VtAccount

class VtAccountInsertAdapter(private val impl: LoggedInUserDao_Impl, private val selector: Int) : EntityInsertAdapter<VtAccount>() {

	override fun createQuery() = when (selector) {
		0 -> "INSERT OR ABORT INTO `LoggedInUser` (`email`,`isForegroundAccount`,`isBackgroundAccount`,`_id`) VALUES (?,?,?,nullif(?, 0))"

		else -> "INSERT OR REPLACE INTO `LoggedInUser` (`email`,`isForegroundAccount`,`isBackgroundAccount`,`_id`) VALUES (?,?,?,nullif(?, 0))"
	}

	override fun bind(statement: SQLiteStatement, entity: VtAccount) {

		val _tmpEmail: String = entity.accountName
		statement.bindText(1, _tmpEmail)
		val _foreground: Int = if (entity.isForegroundAccount) 1 else 0
		statement.bindLong(2, _foreground.toLong())
		val _background: Int = if (entity.isBackgroundAccount) 1 else 0
		statement.bindLong(3, _background.toLong())
		// An id of 0 meets the SQL nullif and is inserted as NULL; any other id, such as 5, is
		// kept.
		statement.bindLong(4, entity.id)
	}
}

/*
 * Runs a prepared SQL query on the given connection, binding the ids as positional parameters from
 * 1 upward and then two trailing values, and turns the first three columns of each row into an
 * AssetDisplayQueryResult.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.room.converters.Converters

class AssetDisplayQuery(private val sql: String, private val ids: LongArray, private val argIndex: Int, private val offset: Int, private val unused: AssetDao_Impl) : Function1<SQLiteConnection, List<AssetDisplayQueryResult>> {
	override fun invoke(connection: SQLiteConnection): List<AssetDisplayQueryResult> {
		val statement = connection.prepare(sql)
		val result = ArrayList<AssetDisplayQueryResult>()
		try {
			var paramIndex = 1
			ids.forEach { id ->
				statement.bindLong(paramIndex, id)
				paramIndex++
			}
			// These two follow the ids only when argIndex equals ids.size; for example, three ids
			// fill 1 to 3, and argIndex 3 puts these at 4 and 5.
			statement.bindLong(argIndex + 1, 250L)
			statement.bindLong(argIndex + 2, offset.toLong())
			while (statement.step()) {
				val id = statement.getLong(0)
				val name = statement.getText(1)
				// A null third column gives null to the converter, not a read text value.
				val typeText = if (statement.isNull(2)) null else statement.getText(2)
				val type = Converters.assetTypeFromString(typeText)
				result.add(AssetDisplayQueryResult(name, id, type))
			}
		} finally {
			statement.close()
		}
		return result
	}
}

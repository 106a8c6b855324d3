/*
 * Each invoke call casts the three stored values to different types depending on class_id, and
 * treats the argument as either an open SQLiteConnection or a chunk of local server ids. In
 * branches 0 to 2, the SQL is prepared on that connection and the raw query's binding function
 * fills its parameters. Every row is then turned into an entity by the DAO's converter, and the
 * statement is closed however the branch ends. In the other branch, ids in the chunk that are
 * missing from the valid set are deleted through the sync's DAO. A counter shared with the caller
 * grows by the chunk size, so an instance invoked once per chunk accumulates a running total.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.RoomRawQuery
import androidx.sqlite.SQLiteConnection
import com.solnonia.vtlib.sync.DriverDailyDocumentSync
import com.solnonia.vtlib.util.extensions.TAG
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * Shared function object for several lambdas; [class_id] selects the body:
 * 0, 1 and 2 run a raw query on the given DAO and map every row to its entity,
 * any other value deletes one chunk of local daily documents whose server ids are no longer valid.
 */
class VbusDataDaoLambda1(
    val sqlOrSync: Any?,
    val queryOrCounter: Any?,
    val daoOrServerIds: Any?,
    val class_id: Int,
) : Function1<Any?, Any?> {

    override fun invoke(argument: Any?): Any? {
        when (this.class_id) {
            0 -> {
                val sql = sqlOrSync as String
                val query = queryOrCounter as RoomRawQuery
                val dao = daoOrServerIds as VbusDataDao_Impl
                val connection = argument as SQLiteConnection
                // Binding has to come after prepare and before the first step, because parameters
                // are applied to the prepared statement before it runs.
                val _stmt = connection.prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result = ArrayList<Any?>()
                    while (_stmt.step()) {
                        _result.add(dao.__entityStatementConverter_comSolnoniaVtlibModelImplVbusData(_stmt))
                    }
                    // When no rows match, the result is an empty list, not null.
                    return _result
                } finally {
                    // Closing in finally releases the statement even when binding or a row
                    // conversion throws.
                    _stmt.close()
                }
            }
            1 -> {
                val sql = sqlOrSync as String
                val query = queryOrCounter as RoomRawQuery
                val dao = daoOrServerIds as WorkOrderCheckDao_Impl
                val connection = argument as SQLiteConnection
                val _stmt = connection.prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result = ArrayList<Any?>()
                    while (_stmt.step()) {
                        _result.add(dao.__entityStatementConverter_comSolnoniaVtlibModelImplWorkOrderCheckInOut(_stmt))
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            2 -> {
                val sql = sqlOrSync as String
                val query = queryOrCounter as RoomRawQuery
                val dao = daoOrServerIds as WorkOrderMediaDao_Impl
                val connection = argument as SQLiteConnection
                val _stmt = connection.prepare(sql)
                try {
                    query.getBindingFunction().invoke(_stmt)
                    val _result = ArrayList<Any?>()
                    while (_stmt.step()) {
                        _result.add(dao.__entityStatementConverter_comSolnoniaVtlibMediaWorkOrderMedia(_stmt))
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                val sync = sqlOrSync as DriverDailyDocumentSync
                val deletedCount = queryOrCounter as Ref.IntRef
                val validDayServerIds = daoOrServerIds as Set<Long>
                val existingDayServerIds = argument as HashSet<Long>
                // deleted = existing - valid
                val deletedDayIds = existingDayServerIds.filter { it !in validDayServerIds }

                sync.dao.deleteBatchByServerIds(deletedDayIds).also {
                    // The counter grows by the whole chunk size, not by the delete call's result;
                    // that result only appears in the log line.
                    deletedCount.element += existingDayServerIds.size
                    Timber.tag(sync.TAG)
                    Timber.d("Count Local Processed: ${existingDayServerIds.size}, Deleted Count: $it, minServerId: ${existingDayServerIds.minOrNull()},maxServerId: ${existingDayServerIds.maxOrNull()}")
                }
                return Unit
            }
        }
    }
}

/*
 * Loads driver daily documents together with their media rows. getViaQuery reads the documents
 * through the document DAO, then opens a read-only blocking connection and seeds a LongSparseArray
 * with an empty list for each document id. It hands that array to the relationship fetcher, which
 * splits large key sets, runs one IN query per chunk over DriverDailyDocumentMedia and appends
 * each row to the list keyed by its modelReferenceId. The seeded array is the shared state that
 * carries the results back. The remaining query methods forward raw queries, with the database, to
 * helpers.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.db.SupportSQLiteQuery
import androidx.room.RoomSQLiteQuery

import androidx.room.util.getColumnIndex

import androidx.collection.LongSparseArray
import androidx.room.RoomRawQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement


import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverDailyDocumentWithMedia
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.room.converters.Converters



public class DriverDailyDocumentReadOnlyDao_Impl(
    __db: AppDatabase
) : DriverDailyDocumentReadOnlyDao(__db) {
    val __converters: Converters = Converters()

    val __db: AppDatabase = __db

    /**
     * Fills the lists already held in map instead of returning a result. A key with no media keeps
     * its empty list, and an empty map returns before any SQL runs.
     */
    fun __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(connec: SQLiteConnection, map: LongSparseArray<MutableList<DriverDailyDocumentMedia>>) {
        if (map.size() == 0) {
            return
        }
        // Large key sets are fetched in chunks of 999 keys
        if (map.size() > 999) {
            // The chunk map holds the same list objects as map, so rows added while a chunk is
            // filled land in the caller's lists. With 2,500 keys the loop fetches 999 keys, then
            // 999, then the remaining 502 after the loop ends.
            val _tmpMap: LongSparseArray<MutableList<DriverDailyDocumentMedia>> = LongSparseArray<MutableList<DriverDailyDocumentMedia>>(999)
            var _tmpIndex: Int = 0
            var _mapIndex: Int = 0
            while (_mapIndex < map.size()) {
                _tmpMap.put(map.keyAt(_mapIndex), map.valueAt(_mapIndex))
                _tmpIndex++
                if (_tmpIndex == 999) {
                    __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(connec, _tmpMap)
                    // Clearing drops only the chunk's references; the lists stay in map with their
                    // rows.
                    _tmpMap.clear()
                    _tmpIndex = 0
                }
                _mapIndex++
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(connec, _tmpMap)
            }
            return
        }
        val _stringBuilder: StringBuilder = StringBuilder()
        _stringBuilder.append("SELECT `absolutePath`,`modelReferenceId`,`_id`,`serverId`,`lastChangedDate`,`restState` FROM `DriverDailyDocumentMedia` WHERE `modelReferenceId` IN (")
        val _inputSize: Int = map.size()
        // One placeholder per key keeps each statement within SQLite's default limit of 999 bound
        // variables, which the chunking above ensures.
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = connec.prepare(_sql)
        // Bind indexes are 1-based, so the first key goes to parameter 1.
        var _argIndex: Int = 1
        for (_mapIndex in 0 until map.size()) {
            val _item: Long = map.keyAt(_mapIndex)
            _stmt.bindLong(_argIndex, _item)
            _argIndex++
        }
        try {
            // The join key's column is looked up by name. If it is absent, nothing is added and
            // the finally block still closes the statement.
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "modelReferenceId")
            if (_itemKeyIndex == -1) {
                return
            }
            // These fixed positions follow the column order of the SELECT built above.
            val _cursorIndexOfAbsolutePath: Int = 0
            val _cursorIndexOfModelReferenceId: Int = 1
            val _cursorIndexOfId: Int = 2
            val _cursorIndexOfServerId: Int = 3
            val _cursorIndexOfLastChangedDate: Int = 4
            val _cursorIndexOfRestState: Int = 5
            while (_stmt.step()) {
                val _tmpKey: Long = _stmt.getLong(_itemKeyIndex)
                // Rows whose modelReferenceId has no entry in map are skipped.
                val _tmpRelation: MutableList<DriverDailyDocumentMedia>? = map.get(_tmpKey)
                if (_tmpRelation != null) {
                    val _item_1: DriverDailyDocumentMedia = DriverDailyDocumentMedia()
                    val _tmp: String
                    _tmp = _stmt.getText(_cursorIndexOfAbsolutePath)
                    _item_1.absolutePath = _tmp
                    val _tmp_1: Long
                    _tmp_1 = _stmt.getLong(_cursorIndexOfModelReferenceId)
                    _item_1.modelReferenceId = _tmp_1
                    val _tmp_2: Long
                    _tmp_2 = _stmt.getLong(_cursorIndexOfId)
                    _item_1.id = _tmp_2
                    if (_stmt.isNull(_cursorIndexOfServerId)) {
                        _item_1.serverId = null
                    } else {
                        val _tmp_3: Long
                        _tmp_3 = _stmt.getLong(_cursorIndexOfServerId)
                        _item_1.serverId = _tmp_3
                    }
                    val _tmp_4: Long?
                    if (_stmt.isNull(_cursorIndexOfLastChangedDate)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_cursorIndexOfLastChangedDate)
                    }
                    val _tmp_5: KotlinxDateTime?
                    _tmp_5 = Converters.dateTimeFromTimestamp(_tmp_4)
                    // A row whose lastChangedDate does not convert stops the whole fetch with this
                    // exception, and the lists are left partly filled. The finally block still
                    // closes the statement.
                    if (_tmp_5 == null) {
                        throw IllegalStateException("Expected NON-NULL 'com.solnonia.hosrules.time.RDateTime', but it was NULL.")
                    } else {
                        _item_1.lastChangedDate = _tmp_5
                        val _tmp_6: String?
                        if (_stmt.isNull(_cursorIndexOfRestState)) {
                            _tmp_6 = null
                        } else {
                            _tmp_6 = _stmt.getText(_cursorIndexOfRestState)
                        }
                        val _tmp_7: RestState?
                        _tmp_7 = Converters.Companion.restStateFromString(_tmp_6)
                        _item_1.restState = _tmp_7
                        _tmpRelation.add(_item_1)
                    }
                }
            }
        } finally {
            _stmt.close()
        }
    }

    /**
     * These four forward the raw query, together with __db, to the matching raw-query helper and
     * load no media.
     */
    public override fun getLocalIdsByServerIdsViaQuery(query: SupportSQLiteQuery): List<ServerIdToLocalId> = rawQueryLocalIds(__db, query)

    public override fun getLongViaQuery(query: SupportSQLiteQuery): Long? = rawQueryLong(__db, query)

    public override fun getServerIdsViaQuery(query: SupportSQLiteQuery): List<Long> = rawQueryLongs(__db, query)

    public override fun getTableInfo(query: SupportSQLiteQuery): List<ModelTableInfo> = rawQueryTableInfo(__db, query)

    /** Each document comes with its media rows, fetched by modelReferenceId in one read. */
    public override fun getViaQuery(query: SupportSQLiteQuery): List<DriverDailyDocumentWithMedia> {
        // The document rows come from the document DAO; only the media lookup runs inside
        // performBlocking.
        val documents: List<DriverDailyDocument> = __db.driverDailyDocumentDao().getViaQuery(query)
        // Runs the block on a read-only connection without a transaction and returns the block's
        // last expression, the mapped list.
        return performBlocking(__db, true, false) { _connection ->
            val _collection = LongSparseArray<MutableList<DriverDailyDocumentMedia>>()
            for (document in documents) {
                // Seeding each id with an empty list makes the fetcher add rows for exactly these
                // documents. Documents that share an id share one list.
                _collection.put(document.id, ArrayList())
            }
            __fetchRelationshipDriverDailyDocumentMediaAscomSolnoniaVtlibMediaDriverDailyDocumentMedia(_connection, _collection)
            // Every document id was seeded above, so the fallback list is not reached for these
            // documents. The output keeps the input order of documents.
            documents.map { DriverDailyDocumentWithMedia(it, _collection.get(it.id) ?: ArrayList()) }
        }
    }
}

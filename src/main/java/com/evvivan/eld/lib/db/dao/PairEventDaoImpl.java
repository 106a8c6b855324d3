/*
 * Implements PairEventDao with Room statement adapters and cursor reads over the ELogsPairEvent
 * table. The constructor prepares one insertion adapter and one deletion adapter bound to the
 * given database. insert, insertAll and delete wrap them in a transaction, while getAll maps
 * cursor rows back to EldUnpairEvent by column name.
 */
package com.evvivan.eld.lib.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evvivan.eld.lib.db.entity.EldUnpairEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings( { "unchecked", "deprecation" })
public final class PairEventDaoImpl implements PairEventDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<EldUnpairEvent> __insertionAdapterOfEldUnpairEvent;

  public final EntityDeletionOrUpdateAdapter<EldUnpairEvent> __deletionAdapterOfEldUnpairEvent;

  public PairEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Parameter positions in bind must match the column list in createQuery: 1 id, 2
    // SERIAL_NUMBER, 3 DRIVER_ID, 4 EVENT_TIME, 5 IS_UNPAIR, 6 CUSTOMER_ID.
    this.__insertionAdapterOfEldUnpairEvent = new EntityInsertionAdapter<EldUnpairEvent>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends a pairingId of 0 as NULL, so an entity still holding the default 0 is
        // not written with an explicit id of 0. OR ABORT makes a constraint clash throw instead of
        // replacing a row.
        return "INSERT OR ABORT INTO `ELogsPairEvent` (`id`,`SERIAL_NUMBER`,`DRIVER_ID`,`EVENT_TIME`,`IS_UNPAIR`,`CUSTOMER_ID`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EldUnpairEvent value) {
        stmt.bindLong(1, value.pairingId);
        // Null strings are written as SQL NULL and read back as null.
        if (value.serialNum == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.serialNum);
        }
        if (value.eldDriverId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.eldDriverId);
        }
        stmt.bindLong(4, value.eventTime);
        final int _tmp;
        // Booleans are stored as 1 or 0; getAll reads any nonzero value back as true.
        _tmp = value.unPair ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.customerId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.customerId);
        }
      }
    };
    this.__deletionAdapterOfEldUnpairEvent = new EntityDeletionOrUpdateAdapter<EldUnpairEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ELogsPairEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EldUnpairEvent value) {
        // Only the id is bound, so deletion matches on id alone; an entity whose id has no row
        // deletes nothing.
        stmt.bindLong(1, value.pairingId);
      }
    };
  }

  @Override
  public List<EldUnpairEvent> getAll() {
    final String _sql = "Select * from ELogsPairEvent order by id";
    // The pooled query object is released in the finally block along with the cursor, even if a
    // column lookup throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so their order in the table does not matter, but a missing
      // column throws.
      final int _cursorIndexOfPairingId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSerialNum = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
      final int _cursorIndexOfEldDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "DRIVER_ID");
      final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "EVENT_TIME");
      final int _cursorIndexOfUnPair = CursorUtil.getColumnIndexOrThrow(_cursor, "IS_UNPAIR");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "CUSTOMER_ID");
      // Pre-sized to the row count; an empty table yields an empty list, never null.
      final List<EldUnpairEvent> _result = new ArrayList<EldUnpairEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EldUnpairEvent _item;
        _item = new EldUnpairEvent();
        _item.pairingId = _cursor.getInt(_cursorIndexOfPairingId);
        if (_cursor.isNull(_cursorIndexOfSerialNum)) {
          _item.serialNum = null;
        } else {
          _item.serialNum = _cursor.getString(_cursorIndexOfSerialNum);
        }
        if (_cursor.isNull(_cursorIndexOfEldDriverId)) {
          _item.eldDriverId = null;
        } else {
          _item.eldDriverId = _cursor.getString(_cursorIndexOfEldDriverId);
        }
        _item.eventTime = _cursor.getLong(_cursorIndexOfEventTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUnPair);
        _item.unPair = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
          _item.customerId = null;
        } else {
          _item.customerId = _cursor.getString(_cursorIndexOfCustomerId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(List<EldUnpairEvent> unpairEvents) {
    __db.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction. If, say, the second of three rows clashes and
    // throws, setTransactionSuccessful is skipped and endTransaction rolls back the first row as
    // well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEldUnpairEvent.insert(unpairEvents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(EldUnpairEvent unpairEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEldUnpairEvent.insert(unpairEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EldUnpairEvent unpairEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEldUnpairEvent.handle(unpairEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empty, because every field maps to a String, long, int or boolean column without type
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

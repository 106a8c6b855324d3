/*
 * Implements StatusChangeEventDao over the ELogsStatusChangeEvent table in the same way as the
 * pairing DAO. The constructor builds an insertion adapter and a deletion adapter, each write runs
 * inside a transaction, and getAll maps the cursor by column name. Each EldStatus becomes one row
 * of nine columns, with its two flags stored as integers and its expiry kept as text.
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

import com.evvivan.eld.lib.db.entity.EldStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings( { "unchecked", "deprecation" })
public final class StatusChangeEventDaoImpl implements StatusChangeEventDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<EldStatus> __insertionAdapterOfEldStatus;

  public final EntityDeletionOrUpdateAdapter<EldStatus> __deletionAdapterOfEldStatus;

  public StatusChangeEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Positions in bind follow createQuery's column list: 1 id, 2 SERIAL_NUMBER, 3 USER_ID, 4
    // STATUS, 5 RECEIVED_AT, 6 BB_STATUS, 7 ECM_STATUS, 8 ORG_ID, 9 EXPIRY_AT. Adding a column
    // means updating both in step.
    this.__insertionAdapterOfEldStatus = new EntityInsertionAdapter<EldStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes a statusId of 0 as NULL rather than 0; OR ABORT makes a duplicate id
        // or other constraint clash throw.
        return "INSERT OR ABORT INTO `ELogsStatusChangeEvent` (`id`,`SERIAL_NUMBER`,`USER_ID`,`STATUS`,`RECEIVED_AT`,`BB_STATUS`,`ECM_STATUS`,`ORG_ID`,`EXPIRY_AT`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EldStatus value) {
        stmt.bindLong(1, value.statusId);
        if (value.serialNumber == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.serialNumber);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.currentStatus == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.currentStatus);
        }
        // receivedAt is a primitive long, so it is always bound, and a value that was never set is
        // stored as 0.
        stmt.bindLong(5, value.receivedAt);
        final int _tmp;
        // bbStatus and ecmStatus become 1 or 0; reading treats any nonzero integer as true, so a
        // stored 2 comes back true.
        _tmp = value.bbStatus ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.ecmStatus ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.orgId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.orgId);
        }
        // whenExpires is stored as text exactly as given, with no date parsing; null becomes SQL
        // NULL.
        if (value.whenExpires == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.whenExpires);
        }
      }
    };
    this.__deletionAdapterOfEldStatus = new EntityDeletionOrUpdateAdapter<EldStatus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ELogsStatusChangeEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EldStatus value) {
        // Delete matches on statusId alone; other fields of the passed object are ignored.
        stmt.bindLong(1, value.statusId);
      }
    };
  }

  @Override
  public List<EldStatus> getAll() {
    // Rows come back in ascending id order because of the query's ORDER BY.
    final String _sql = "Select * from ELogsStatusChangeEvent order by id";
    // The query takes zero bind arguments; the pooled statement is released in finally after the
    // cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved once by column name before the loop; a renamed or missing column
      // throws here.
      final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SERIAL_NUMBER");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_ID");
      final int _cursorIndexOfCurrentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "STATUS");
      final int _cursorIndexOfReceivedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "RECEIVED_AT");
      final int _cursorIndexOfBbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "BB_STATUS");
      final int _cursorIndexOfEcmStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ECM_STATUS");
      final int _cursorIndexOfOrgId = CursorUtil.getColumnIndexOrThrow(_cursor, "ORG_ID");
      final int _cursorIndexOfWhenExpires = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRY_AT");
      final List<EldStatus> _result = new ArrayList<EldStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EldStatus _item;
        _item = new EldStatus();
        _item.statusId = _cursor.getInt(_cursorIndexOfStatusId);
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          _item.serialNumber = null;
        } else {
          _item.serialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfCurrentStatus)) {
          _item.currentStatus = null;
        } else {
          _item.currentStatus = _cursor.getString(_cursorIndexOfCurrentStatus);
        }
        _item.receivedAt = _cursor.getLong(_cursorIndexOfReceivedAt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfBbStatus);
        _item.bbStatus = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfEcmStatus);
        _item.ecmStatus = _tmp_1 != 0;
        if (_cursor.isNull(_cursorIndexOfOrgId)) {
          _item.orgId = null;
        } else {
          _item.orgId = _cursor.getString(_cursorIndexOfOrgId);
        }
        if (_cursor.isNull(_cursorIndexOfWhenExpires)) {
          _item.whenExpires = null;
        } else {
          _item.whenExpires = _cursor.getString(_cursorIndexOfWhenExpires);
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
  public void insertAll(List<EldStatus> events) {
    __db.assertNotSuspendingTransaction();
    // All events go in within one transaction. If one insert throws, endTransaction runs without
    // setTransactionSuccessful and rolls back the ones already written; an empty list commits
    // nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEldStatus.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(EldStatus status) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEldStatus.insert(status);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EldStatus status) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEldStatus.handle(status);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because no field needs a type converter.
    return Collections.emptyList();
  }
}

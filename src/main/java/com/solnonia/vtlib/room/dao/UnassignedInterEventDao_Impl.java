/*
 * Room DAO for UnassignedInterEvent rows, built from three statement adapters for insert, delete
 * and update plus a wipeTable override. Each adapter maps the entity's fields onto positional
 * placeholders. All three share the database handle passed to the constructor. Nullable numeric
 * fields bind as SQL NULL, and gpsDateTime is converted to a Long timestamp through
 * Converters.dateTimeToTimestamp. wipeTable runs the parent class's implementation inside a
 * transaction.
 */
package com.solnonia.vtlib.room.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solnonia.vtlib.model.impl.UnassignedInterEvent;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UnassignedInterEventDao_Impl extends UnassignedInterEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUnassignedInterEvent;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUnassignedInterEvent;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUnassignedInterEvent;

  private final Converters __converters = new Converters();

  public UnassignedInterEventDao_Impl(AppDatabase __db) {
    super(__db);
    this.__db = __db;
    this.__insertionAdapterOfUnassignedInterEvent = new EntityInsertionAdapter<UnassignedInterEvent>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL, so an entity still holding the default id 0 is
        // not stored with id 0. OR ABORT makes a constraint conflict, such as a duplicate id, fail
        // the statement.
        return "INSERT OR ABORT INTO `UnassignedInterEvent` (`engineHours`,`gpsDateTime`,`latitude`,`longitude`,`odometer`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
        // Bind indices follow the column list order. For example, engineHours 12.5 binds as a
        // double at index 1, and a null engineHours binds NULL there.
        if (value.getEngineHours() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getEngineHours().doubleValue());
        }

        final Long _tmp;
        // When the converter returns null, the gpsDateTime column gets NULL; otherwise it gets the
        // long timestamp.
        _tmp = Converters.dateTimeToTimestamp(value.getGpsDateTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }

        if (value.getLatitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLatitude().doubleValue());
        }

        if (value.getLongitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getLongitude().doubleValue());
        }

        if (value.getOdometer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getOdometer().doubleValue());
        }

        // The id is bound as a long without a null check; a value of 0 is what the nullif in the
        // query maps to NULL.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__deletionAdapterOfUnassignedInterEvent = new EntityDeletionOrUpdateAdapter<UnassignedInterEvent>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the entity's other fields have no effect.
        return "DELETE FROM `UnassignedInterEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUnassignedInterEvent = new EntityDeletionOrUpdateAdapter<UnassignedInterEvent>(__db) {
      @Override
      public String createQuery() {
        // The id appears both in SET and in WHERE. Both receive the same value, so an update never
        // moves a row to a different id.
        return "UPDATE OR ABORT `UnassignedInterEvent` SET `engineHours` = ?,`gpsDateTime` = ?,`latitude` = ?,`longitude` = ?,`odometer` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnassignedInterEvent value) {
        if (value.getEngineHours() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindDouble(1, value.getEngineHours().doubleValue());
        }

        final Long _tmp;
        _tmp = Converters.dateTimeToTimestamp(value.getGpsDateTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }

        if (value.getLatitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLatitude().doubleValue());
        }

        if (value.getLongitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getLongitude().doubleValue());
        }

        if (value.getOdometer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getOdometer().doubleValue());
        }

        stmt.bindLong(6, value.getId());
        // Index 7 is the WHERE id and must stay equal to index 6 for the row to be found and left
        // at its id.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  @Override
  public int wipeTable() {
    // The inherited wipeTable runs inside a transaction. If it throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the work back.
    __db.beginTransaction();
    try {
      int _result = super.wipeTable();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are declared as required for this DAO.
    return Collections.emptyList();
  }
}

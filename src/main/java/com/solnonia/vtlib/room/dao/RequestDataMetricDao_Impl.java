/*
 * Data access for request data-usage metrics. The raw-query overrides hand each query to a
 * RawQueryRunnersKt helper on the shared AppDatabase. readRow maps one result row to a
 * RequestDataMetric and is used both by getViaQuery and by the ranged select.
 * selectDataUsageForDayRange runs read-only with no transaction, and insert writes inside a
 * transaction through the insert adapter. Timestamps move between RDateTime and stored longs
 * through Converters in both directions.
 */
package com.solnonia.vtlib.room.dao;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;


import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.RequestDataMetric;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.List;

public final class RequestDataMetricDao_Impl extends RequestDataMetricDao {
  public final Converters __converters = new Converters();

  public final AppDatabase __db;

  public final RequestMetricInsertAdapter __insertAdapterOfRequestDataMetric;

  public RequestDataMetricDao_Impl(AppDatabase database) {
    super(database, RequestDataMetric.class, 0);
    this.__db = database;
    this.__insertAdapterOfRequestDataMetric = new RequestMetricInsertAdapter(this, 1);
  }

  @Override
  public final List getTableInfo(SupportSQLiteQuery query) {
    return RawQueryRunnersKt.rawQueryTableInfo(__db, query);
  }

  @Override
  public final List<RequestDataMetric> getViaQuery(SupportSQLiteQuery query) {
    return RawQueryRunnersKt.runRawQuery(__db, query, RequestDataMetricDao_Impl::readRow);
  }

  @Override
  public final List getServerIdsViaQuery(SupportSQLiteQuery query) {
    return RawQueryRunnersKt.rawQueryLongs(__db, query);
  }

  @Override
  public final Long getLongViaQuery(SupportSQLiteQuery query) {
    return RawQueryRunnersKt.rawQueryLong(__db, query);
  }

  @Override
  public final List getLocalIdsByServerIdsViaQuery(SupportSQLiteQuery query) {
    return RawQueryRunnersKt.rawQueryLocalIds(__db, query);
  }

  /** One RequestDataMetric from the statement's current row, columns looked up by name. */
  private static RequestDataMetric readRow(SQLiteStatement _stmt) {
    // Columns are found by name, so SELECT * works whatever the column order. A result that lacks
    // any of these columns throws instead of reading the wrong one.
    return new RequestDataMetric(
        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user")),
        Converters.dateTimeFromTimestamp(_stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTimestamp"))),
        Converters.dateTimeFromTimestamp(_stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endTimestamp"))),
        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "compressedRequestLength")),
        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requestLength")),
        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "compressedResponseLength")),
        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseLength")));
  }

  @Override
  public final List<RequestDataMetric> selectDataUsageForDayRange(RDateTime start, RDateTime end) {
    // Both bounds are inclusive. With start and end converting to 1000 and 2000, rows starting at
    // exactly 1000 or 2000 are returned, oldest first.
    final String _sql = "\n        SELECT * FROM RequestDataMetric\n        WHERE startTimestamp >= ?\n        AND startTimestamp <= ?\n        ORDER BY startTimestamp\n    ";
    // The first argument true opens a read-only connection and the second, false, skips the
    // transaction, since this only reads.
    return DBUtil.performBlocking(__db, true, false, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // The bounds are bound as converted longs, so the comparison against startTimestamp is
        // numeric.
        _stmt.bindLong(1, Converters.dateTimeToTimestamp(start));
        _stmt.bindLong(2, Converters.dateTimeToTimestamp(end));
        final List<RequestDataMetric> _result = new ArrayList<>();
        // step returns false once the rows run out, so an empty range gives an empty list, never
        // null.
        while (_stmt.step()) {
          _result.add(readRow(_stmt));
        }
        return _result;
      } finally {
        // Closing in finally frees the statement even if reading a row throws.
        _stmt.close();
      }
    });
  }

  @Override
  public final long insert(RequestDataMetric metric) {
    // Runs on a writable connection inside a transaction and returns the row id that
    // insertAndReturnId reports.
    return DBUtil.performBlocking(__db, false, true,
        _connection -> __insertAdapterOfRequestDataMetric.insertAndReturnId(_connection, metric));
  }
}

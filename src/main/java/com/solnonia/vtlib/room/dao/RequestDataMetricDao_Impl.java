package com.solnonia.vtlib.room.dao;

import androidx.room.RoomRawQuery;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;


import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.RequestDataMetric;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import kotlin.ExceptionsKt;

public final class RequestDataMetricDao_Impl extends RequestDataMetricDao {
  public final Converters __converters = new Converters();

  public final AppDatabase __db;

  public final RequestMetricInsertAdapter __insertAdapterOfRequestDataMetric;

  public RequestDataMetricDao_Impl(AppDatabase database) {
    // The entity class fixes which model the base handles; flags are 0.
    super(database, RequestDataMetric.class, 0);
    this.__db = database;
    this.__insertAdapterOfRequestDataMetric = new RequestMetricInsertAdapter(this, 1);
  }

  @Override
  public final List getTableInfo(RoomRawQuery query) {
    TreeMap queryPool = RoomSQLiteQuery.queryPool;
    // Builds a copy from the caller's query and runs that, not the query passed in.
    RoomRawQuery rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    String sql = (String) rawQuery.sql;
    UserDao_Impl$$ExternalSyntheticLambda5 block = new UserDao_Impl$$ExternalSyntheticLambda5(12, rawQuery, sql);
    // The block runs against this DAO's database and its result is cast to List.
    return (List) ExceptionsKt.performBlocking(__db, true, false, block);
  }

  @Override
  public final List<RequestDataMetric> selectDataUsageForDayRange(RDateTime start, RDateTime end) {
    final String _sql = "\n        SELECT * FROM RequestDataMetric\n        WHERE startTimestamp >= ?\n        AND startTimestamp <= ?\n        ORDER BY startTimestamp\n    ";
    return DBUtil.performBlocking(__db, true, false, _connection -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindLong(1, Converters.dateTimeToTimestamp(start));
        _stmt.bindLong(2, Converters.dateTimeToTimestamp(end));
        final int _columnIndexOfUser = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user");
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfStartTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "startTimestamp");
        final int _columnIndexOfEndTimestamp = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "endTimestamp");
        final int _columnIndexOfCompressedRequestLength = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "compressedRequestLength");
        final int _columnIndexOfRequestLength = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "requestLength");
        final int _columnIndexOfCompressedResponseLength = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "compressedResponseLength");
        final int _columnIndexOfResponseLength = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "responseLength");
        final List<RequestDataMetric> _result = new ArrayList<>();
        while (_stmt.step()) {
          _result.add(new RequestDataMetric(
              _stmt.getLong(_columnIndexOfId),
              _stmt.getText(_columnIndexOfUrl),
              _stmt.getText(_columnIndexOfUser),
              Converters.dateTimeFromTimestamp(_stmt.getLong(_columnIndexOfStartTimestamp)),
              Converters.dateTimeFromTimestamp(_stmt.getLong(_columnIndexOfEndTimestamp)),
              _stmt.getLong(_columnIndexOfCompressedRequestLength),
              _stmt.getLong(_columnIndexOfRequestLength),
              _stmt.getLong(_columnIndexOfCompressedResponseLength),
              _stmt.getLong(_columnIndexOfResponseLength)));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public final long insert(RequestDataMetric metric) {
    return DBUtil.performBlocking(__db, false, true,
        _connection -> __insertAdapterOfRequestDataMetric.insertAndReturnId(_connection, metric));
  }
}

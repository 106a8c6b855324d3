package com.solnonia.vtlib.room.dao;

import androidx.room.RoomRawQuery;
import androidx.room.RoomSQLiteQuery;


import com.solnonia.vtlib.model.impl.RequestDataMetric;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.List;
import java.util.TreeMap;

import kotlin.ExceptionsKt;

public final class RequestDataMetricDao_Impl extends RequestDataMetricDao {
  public final Converters __converters = new Converters();

  public final AppDatabase __db;

  public final RequestMetricDao_Impl$2 __insertAdapterOfRequestDataMetric;

  public RequestDataMetricDao_Impl(AppDatabase database) {
    // The entity class fixes which model the base handles; flags are 0.
    super(database, RequestDataMetric.class, 0);
    this.__db = database;
    this.__insertAdapterOfRequestDataMetric = new RequestMetricDao_Impl$2(this, 1);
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
}

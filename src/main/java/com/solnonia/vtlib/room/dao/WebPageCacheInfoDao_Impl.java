package com.solnonia.vtlib.room.dao;

import androidx.room.RoomRawQuery;
import androidx.room.RoomSQLiteQuery;


import com.solnonia.vtlib.model.impl.WebPageCacheInfo;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.List;
import java.util.TreeMap;

import kotlin.ExceptionsKt;

public final class WebPageCacheInfoDao_Impl extends WebPageCacheInfoDao {
  public final Converters __converters = new Converters();

  public final AppDatabase __db;

  public final DvirDao_Impl$4 __updateAdapterOfWebPageCacheInfo;

  public WebPageCacheInfoDao_Impl(AppDatabase database) {
    super(database, WebPageCacheInfo.class, 0);
    this.__db = database;
    // Only an update adapter is built here, where sibling DAOs build insert adapters.
    this.__updateAdapterOfWebPageCacheInfo = new DvirDao_Impl$4(this, 26);
  }

  @Override
  public final List getTableInfo(RoomRawQuery query) {
    TreeMap queryPool = RoomSQLiteQuery.queryPool;
    // Runs a copy built from the caller's query, leaving the query passed in as it is.
    RoomRawQuery rawQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    String sql = (String) rawQuery.sql;
    UserDao_Impl$$ExternalSyntheticLambda5 block = new UserDao_Impl$$ExternalSyntheticLambda5(29, rawQuery, sql);
    // The block runs against this DAO's database and its result is cast to List.
    return (List) ExceptionsKt.performBlocking(__db, true, false, block);
  }
}

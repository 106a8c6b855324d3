/*
 * Concrete DAO for web page cache rows. It registers WebPageCacheInfo with AbstractDao using flags
 * 0, keeps the AppDatabase for its queries, and sends every raw-query override to a matching
 * RawQueryRunnersKt helper. Only getViaQuery maps rows to entities; the other overrides return
 * ids, a single long or table info as the helpers produce them.
 */
package com.solnonia.vtlib.room.dao;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.db.SupportSQLiteQuery;


import com.solnonia.vtlib.model.impl.WebPageCacheInfo;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.converters.Converters;

import java.util.List;

public final class WebPageCacheInfoDao_Impl extends WebPageCacheInfoDao {
  public final Converters __converters = new Converters();

  public final AppDatabase __db;

  public final DeviceManagerConnectionStatusUpdateAdapter __updateAdapterOfWebPageCacheInfo;

  public WebPageCacheInfoDao_Impl(AppDatabase database) {
    super(database, WebPageCacheInfo.class, 0);
    this.__db = database;
    this.__updateAdapterOfWebPageCacheInfo = new DeviceManagerConnectionStatusUpdateAdapter(this, 26);
  }

  @Override
  public final List getTableInfo(SupportSQLiteQuery query) {
    return RawQueryRunnersKt.rawQueryTableInfo(__db, query);
  }

  @Override
  public final List<WebPageCacheInfo> getViaQuery(SupportSQLiteQuery query) {
    // Columns are looked up by name, so the query may return them in any order but must include
    // all four, or the lookup throws. The two timestamp columns are read as longs and converted by
    // Converters.dateTimeFromTimestamp.
    return RawQueryRunnersKt.runRawQuery(__db, query, _stmt -> new WebPageCacheInfo(
        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "_id")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cacheUrl")),
        Converters.dateTimeFromTimestamp(_stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cacheTimestamp"))),
        Converters.dateTimeFromTimestamp(_stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cacheExpirationTimestamp")))));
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
}

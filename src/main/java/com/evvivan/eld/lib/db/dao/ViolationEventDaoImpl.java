/*
 * Persists ViolationEvent objects in the ELogsViolationEvent table through Room, in the same
 * layout as the roadside inspection DAO. Insert and delete adapters are built once in the
 * constructor. Each write runs inside its own transaction, and a pooled read rebuilds entities
 * from named columns. Unlike the inspection table, the last column, EVENT_TYPE, holds a nullable
 * string instead of a 0/1 flag.
 */
package com.evvivan.eld.lib.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;

import com.evvivan.eld.lib.db.entity.ViolationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import androidx.room.util.DBUtil;

public final class ViolationEventDaoImpl implements EldEventDao
{
	public final RoomDatabase database;
	public final EntityDeletionOrUpdateAdapter deletionAdapter;
	public final EntityInsertionAdapter insertionAdapter;

	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

	public ViolationEventDaoImpl(final RoomDatabase database) {
		super();
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<ViolationEvent>(database) {
			public String createQuery() {
				// nullif maps an eventId of 0 to NULL so the database supplies the key; a clash on
				// an explicit non-zero id aborts the statement and throws.
				return "INSERT OR ABORT INTO `ELogsViolationEvent` (`id`,`ISE_USER_ID`,`IMEI`,`ORG_ID`,`EVENT_TIME`,`EVENT_TYPE`) VALUES (nullif(?, 0),?,?,?,?,?)";
			}

			// Binds in the query's column order, 1 to 6; every string field, eventType included,
			// may be null and is then stored as SQL NULL, while eventTime is always bound as a
			// long.
			public void bind(final SupportSQLiteStatement supportSQLiteStatement, final ViolationEvent violationEvent) {
				supportSQLiteStatement.bindLong(1, violationEvent.eventId);
				if (violationEvent.iseUserId == null) {
					supportSQLiteStatement.bindNull(2);
				} else {
					supportSQLiteStatement.bindString(2, violationEvent.iseUserId);
				}
				if (violationEvent.imei == null) {
					supportSQLiteStatement.bindNull(3);
				} else {
					supportSQLiteStatement.bindString(3, violationEvent.imei);
				}
				if (violationEvent.customerId == null) {
					supportSQLiteStatement.bindNull(4);
				} else {
					supportSQLiteStatement.bindString(4, violationEvent.customerId);
				}
				supportSQLiteStatement.bindLong(5, violationEvent.eventTime);
				if (violationEvent.eventType == null) {
					supportSQLiteStatement.bindNull(6);
				} else {
					supportSQLiteStatement.bindString(6, violationEvent.eventType);
				}
			}
		};
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ViolationEvent>(database) {
			public String createQuery() {
				return "DELETE FROM `ELogsViolationEvent` WHERE `id` = ?";
			}

			// Deletion matches on eventId alone.
			public void bind(final SupportSQLiteStatement supportSQLiteStatement, final ViolationEvent violationEvent) {
				supportSQLiteStatement.bindLong(1, violationEvent.eventId);
			}
		};
	}

	/**
	 * An empty list commits without inserting anything; a failure on any element undoes the whole
	 * batch.
	 */
	public void insertAll(final List<ViolationEvent> list) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			this.insertionAdapter.insert((Iterable) list);
			this.database.setTransactionSuccessful();
		}
		finally {
			this.database.endTransaction();
		}
	}

	/**
	 * If the insert aborts, the exception passes to the caller and nothing is committed.
	 */
	public void insert(final ViolationEvent violationEvent) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			this.insertionAdapter.insert(violationEvent);
			this.database.setTransactionSuccessful();
		}
		finally {
			this.database.endTransaction();
		}
	}

	/**
	 * Deleting an event that is not stored changes nothing and reports nothing.
	 */
	public void delete(final ViolationEvent violationEvent) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			this.deletionAdapter.handle(violationEvent);
			this.database.setTransactionSuccessful();
		}
		finally {
			this.database.endTransaction();
		}
	}

	public List<ViolationEvent> getAll() {
		final TreeMap queryPool = RoomSQLiteQuery.queryPool;
		// Rows come back sorted by id; the query takes no arguments.
		final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select * from ELogsViolationEvent order by id", 0);
		this.database.assertNotSuspendingTransaction();
		final Cursor query = DBUtil.query(this.database, acquire, false, null);
		try {
			final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
			final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ISE_USER_ID");
			final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "IMEI");
			final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "ORG_ID");
			final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "EVENT_TIME");
			// Each index is resolved once, before the loop, and reused for every row.
			final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "EVENT_TYPE");
			final ArrayList list = new ArrayList(query.getCount());
			while (query.moveToNext()) {
				final ViolationEvent e = new ViolationEvent();
				e.eventId = query.getInt(columnIndexOrThrow);
				if (query.isNull(columnIndexOrThrow2)) {
					e.iseUserId = null;
				} else {
					e.iseUserId = query.getString(columnIndexOrThrow2);
				}
				if (query.isNull(columnIndexOrThrow3)) {
					e.imei = null;
				} else {
					e.imei = query.getString(columnIndexOrThrow3);
				}
				if (query.isNull(columnIndexOrThrow4)) {
					e.customerId = null;
				} else {
					e.customerId = query.getString(columnIndexOrThrow4);
				}
				e.eventTime = query.getLong(columnIndexOrThrow5);
				// A NULL check comes first so a stored NULL maps straight to a null eventType.
				if (query.isNull(columnIndexOrThrow6)) {
					e.eventType = null;
				} else {
					e.eventType = query.getString(columnIndexOrThrow6);
				}
				list.add(e);
			}
			return (List<ViolationEvent>)list;
		}
		finally {
			// The cursor is closed before the query goes back to the pool, so the query is not
			// reused while the cursor still reads from it.
			query.close();
			acquire.release();
		}
	}
}

/*
 * Stores RoadsideInspectionEvent objects in the RoadsideInspectionEvent table through Room. The
 * constructor builds two reusable statement adapters tied to the given database, one for inserts
 * and one for deletes by id. Each write method runs one of these adapters inside its own
 * transaction. getAll reads every row with a pooled query and copies each column back onto a new
 * entity.
 */
package com.evvivan.eld.lib.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;

import com.evvivan.eld.lib.db.entity.RoadsideInspectionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import androidx.room.util.DBUtil;

public final class RoadsideInspectionEventDaoImpl implements RoadsideInspectionEventDao
{
	public final RoomDatabase database;
	public final EntityInsertionAdapter insertionAdapter;
	public final EntityDeletionOrUpdateAdapter deletionAdapter;

	/**
	 * Returns an empty list, since every column is bound directly as a string, a long or a boolean
	 * stored as 0 or 1.
	 */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

	public RoadsideInspectionEventDaoImpl(final RoomDatabase database) {
		super();
		this.database = database;
		this.insertionAdapter = new EntityInsertionAdapter<RoadsideInspectionEvent>(database) {
			public String createQuery() {
				// nullif turns an inspectionId of 0 into NULL, so a fresh entity does not write a
				// literal 0 key; with an integer primary key SQLite then chooses the id. OR ABORT
				// makes a constraint clash throw, which the calling method turns into a rollback.
				return "INSERT OR ABORT INTO `RoadsideInspectionEvent` (`id`,`ISE_USER_ID`,`IMEI`,`ORG_ID`,`EVENT_TIME`,`INSPECTION_STATUS`) VALUES (nullif(?, 0),?,?,?,?,?)";
			}

			// Placeholders are 1-based and follow the column list above: 1 id, 2 ISE_USER_ID, 3
			// IMEI, 4 ORG_ID from customerId, 5 EVENT_TIME, 6 INSPECTION_STATUS. Null strings go
			// through bindNull so the column holds SQL NULL.
			public void bind(final SupportSQLiteStatement supportSQLiteStatement, final RoadsideInspectionEvent roadsideInspectionEvent) {
				supportSQLiteStatement.bindLong(1, roadsideInspectionEvent.inspectionId);
				if (roadsideInspectionEvent.iseUserId == null) {
					supportSQLiteStatement.bindNull(2);
				} else {
					supportSQLiteStatement.bindString(2, roadsideInspectionEvent.iseUserId);
				}
				if (roadsideInspectionEvent.imei == null) {
					supportSQLiteStatement.bindNull(3);
				} else {
					supportSQLiteStatement.bindString(3, roadsideInspectionEvent.imei);
				}
				if (roadsideInspectionEvent.customerId == null) {
					supportSQLiteStatement.bindNull(4);
				} else {
					supportSQLiteStatement.bindString(4, roadsideInspectionEvent.customerId);
				}
				supportSQLiteStatement.bindLong(5, roadsideInspectionEvent.eventTime);
				// true is stored as 1 and false as 0; getAll treats any non-zero value as true.
				supportSQLiteStatement.bindLong(6, roadsideInspectionEvent.inspectionStarted ? 1L : 0L);
			}
		};
		this.deletionAdapter = new EntityDeletionOrUpdateAdapter<RoadsideInspectionEvent>(database) {
			public String createQuery() {
				// Only the id picks the row, so the other fields of the passed event are ignored;
				// an event still holding id 0 matches only a row whose id is 0.
				return "DELETE FROM `RoadsideInspectionEvent` WHERE `id` = ?";
			}

			public void bind(final SupportSQLiteStatement supportSQLiteStatement, final RoadsideInspectionEvent roadsideInspectionEvent) {
				supportSQLiteStatement.bindLong(1, roadsideInspectionEvent.inspectionId);
			}
		};
	}

	/**
	 * If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
	 * insert back.
	 */
	public void insert(final RoadsideInspectionEvent roadsideInspectionEvent) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			this.insertionAdapter.insert(roadsideInspectionEvent);
			this.database.setTransactionSuccessful();
		}
		finally {
			this.database.endTransaction();
		}
	}

	/**
	 * A row that is not stored is not an error; the count of deleted rows from handle is
	 * discarded.
	 */
	public void delete(final RoadsideInspectionEvent roadsideInspectionEvent) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();
		try {
			this.deletionAdapter.handle(roadsideInspectionEvent);
			this.database.setTransactionSuccessful();
		}
		finally {
			this.database.endTransaction();
		}
	}

	/**
	 * The whole list goes in one transaction, so one failing row, such as a duplicate id under OR
	 * ABORT, also undoes the rows already inserted; an empty list commits with no change.
	 */
	public void insertAll(final List<RoadsideInspectionEvent> list) {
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
	 * Returns every row as a new list in ascending id order; an empty table gives an empty list.
	 */
	public List<RoadsideInspectionEvent> getAll() {
		final TreeMap queryPool = RoomSQLiteQuery.queryPool;
		// Takes a query with zero bind arguments from Room's shared pool; it has to be handed back
		// with release, which the finally block does.
		final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("Select * from RoadsideInspectionEvent order by id", 0);
		this.database.assertNotSuspendingTransaction();
		// false skips copying the cursor into memory, and null means no cancellation signal.
		final Cursor query = DBUtil.query(this.database, acquire, false, null);
		try {
			// Columns are found by name, so the mapping does not depend on the order SELECT *
			// returns; a missing column throws instead of reading the wrong data.
			final int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
			final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "ISE_USER_ID");
			final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "IMEI");
			final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "ORG_ID");
			final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "EVENT_TIME");
			final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "INSPECTION_STATUS");
			// Sized to the row count so the list does not grow while it fills.
			final ArrayList list = new ArrayList(query.getCount());
			while (query.moveToNext()) {
				final RoadsideInspectionEvent e = new RoadsideInspectionEvent();
				e.inspectionId = query.getInt(columnIndexOrThrow);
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
				e.inspectionStarted = query.getInt(columnIndexOrThrow6) != 0;
				list.add(e);
			}
			return (List<RoadsideInspectionEvent>)list;
		}
		finally {
			// The cursor is closed and the pooled query released on every path, including when
			// mapping throws.
			query.close();
			acquire.release();
		}
	}
}

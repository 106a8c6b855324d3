package com.solnonia.vtlib.room.dao;

import androidx.room.Delete;
import androidx.room.Query;
import androidx.room.Transaction;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.model.impl.DriverStatus;
import com.solnonia.vtlib.room.AppDatabase;

import java.util.List;

public abstract class DriverStatusDao extends AbstractModelDao<DriverStatus> {
    /**
     * Only forwards database, entity class and flags to the base.
     */
    public DriverStatusDao(AppDatabase database, Class entityClass, int flags) {
        super(database, entityClass, flags);
    }

    /** The user's newest statuses by eventTime, at most limit of them. */
    @Query("SELECT * FROM DriverStatus WHERE userServerId = :userServerId ORDER BY eventTime DESC LIMIT :limit")
    public abstract List<DriverStatus> getLatest(long userServerId, int limit);

    /** Deletes the user's statuses older than newerThan; a null time deletes nothing. */
    @Query("DELETE FROM DriverStatus WHERE eventTime < :newerThan AND userServerId = :userServerId")
    public abstract int deleteNotLatest(long userServerId, RDateTime newerThan);

    /** Keeps only each user's newest status. */
    @Query("DELETE FROM DriverStatus WHERE eventTime < (SELECT MAX(s.eventTime) FROM DriverStatus s WHERE s.userServerId = DriverStatus.userServerId)")
    public abstract int deleteStatusesNotLatest();

    @Delete
    public abstract int deleteStatuses(List<DriverStatus> statuses);

    /** Stores the status and drops the user's statuses older than the newest cacheSize. */
    @Transaction
    public void cacheStatus(DriverStatus status, int cacheSize) {
        insert(status);
        List<DriverStatus> latest = getLatest(status.getUserServerId(), cacheSize);
        if (cacheSize > 0 && latest.size() == cacheSize) {
            deleteNotLatest(status.getUserServerId(), latest.get(cacheSize - 1).getEventTime());
        }
    }
}

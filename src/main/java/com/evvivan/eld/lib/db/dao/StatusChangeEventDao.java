/*
 * Data access contract for EldStatus records, implemented by StatusChangeEventDaoImpl on table
 * ELogsStatusChangeEvent.
 */
package com.evvivan.eld.lib.db.dao;

import com.evvivan.eld.lib.db.entity.EldStatus;

import java.util.List;

public interface StatusChangeEventDao
{
    public List<EldStatus> getAll();

    public void insertAll( List<EldStatus> events );

    public void insert( EldStatus status );

    public void delete( EldStatus status );
}

/*
 * Data access contract for EldUnpairEvent records, implemented by PairEventDaoImpl against the
 * ELogsPairEvent table.
 */
package com.evvivan.eld.lib.db.dao;

import com.evvivan.eld.lib.db.entity.EldUnpairEvent;

import java.util.List;

public interface PairEventDao
{
    public List<EldUnpairEvent> getAll();

    public void insertAll( List<EldUnpairEvent> unpairEvents );

    public void insert( EldUnpairEvent unpairEvent );

    public void delete( EldUnpairEvent unpairEvent );
}

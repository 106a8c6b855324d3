/*
 * Data access contract for ViolationEvent rows: read all of them, insert one or a list, and delete
 * one.
 */
package com.evvivan.eld.lib.db.dao;

import com.evvivan.eld.lib.db.entity.ViolationEvent;

import java.util.List;

public interface EldEventDao
{
    public List<ViolationEvent> getAll();

    public void insertAll( List<ViolationEvent> unpairEvents );

    public void insert( ViolationEvent unpairEvent );

    public void delete( ViolationEvent unpairEvent );
}

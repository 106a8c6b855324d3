/*
 * Declares the storage operations for roadside inspection events: read all, insert one or many,
 * and delete one.
 */
package com.evvivan.eld.lib.db.dao;

import com.evvivan.eld.lib.db.entity.RoadsideInspectionEvent;

import java.util.List;

public interface RoadsideInspectionEventDao
{
	void delete(final RoadsideInspectionEvent event);

	List<RoadsideInspectionEvent> getAll();

	void insert(final RoadsideInspectionEvent event);

	void insertAll(final List<RoadsideInspectionEvent> events);
}

/*
 * Gives unassigned inter events the shared data-access behaviour of AbstractDao by binding the
 * interface type to its concrete class, content URI and column list from VtContract.
 */
package com.solnonia.vtlib.room.dao

import com.solnonia.vtlib.model.IUnassignedInterEvent
import com.solnonia.vtlib.model.impl.UnassignedInterEvent
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.room.AppDatabase

abstract class UnassignedInterEventDao(appDatabase: AppDatabase) : AbstractDao<IUnassignedInterEvent, UnassignedInterEvent>(
    appDatabase,
    UnassignedInterEvent::class.java,
    VtContract.DbUnassignedInterEvent.UNASSIGNED_INTER_EVENT_CONTENT_URI,
    VtContract.DbUnassignedInterEvent.AVAILABLE_COLUMNS
)

package com.solnonia.vtlib.room.dao;

import androidx.room.RoomRawQuery;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public interface ReadOnlyDao {
    public Long getLocalIdByServerId(long serverId);

    public List getTableInfo(RoomRawQuery query);

    /**
     * Hands server ids to the consumer in batches of batchSize rather than returning them all at
     * once.
     */
    public void getAllServerIds(long ownerId, int batchSize, Function1 consumer);

    public ArrayList getPendingCreates(long ownerId);

    public ArrayList getPendingUpdates(long ownerId);

    public ArrayList getPendingDeletes(long ownerId);

    public List getByServerIds(ArrayList serverIds);

    public Object getByServerId(Long serverId);
}

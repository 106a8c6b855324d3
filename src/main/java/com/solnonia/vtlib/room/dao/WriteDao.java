/*
 * Declares write operations over raw-typed entities: single and list insert, update and delete,
 * deletion by a collection of server ids, and a rest-state update.
 */
package com.solnonia.vtlib.room.dao;

import java.util.Collection;
import java.util.List;

public interface WriteDao {

    long _insert(Object entity);

    List _insert(List entities);

    int delete(Object entity);

    int delete(List entities);

    int deleteBatchByServerIds(Collection serverIds);

    List insert(List entities);

    int update(Object entity);

    int update(Object entity, boolean continueOnConflict, boolean skipSyncToServer);

    int update(List entities);

    int updateRestState(Object entity);

}

/*
 * Builds and fills a single-row DELETE for one of five entity tables, chosen by the classId fixed
 * at construction. createQuery gives SQL with one placeholder, and bind writes the entity's id
 * into it, so both methods must branch on the same classId to keep table and entity type matched.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement
import com.solnonia.vtlib.media.WorkOrderMedia
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut

/**
 * Deletes an entity by its `_id`; [classId] selects the table:
 * 0 VbusData, 1 UserPreference, 2 WorkOrderCheckInOut, 3 WorkOrder, otherwise WorkOrderMedia.
 */
class EntityDeleteAdapter(
    private val classId: Int,
) : EntityDeleteOrUpdateAdapter<Any>() {
    /**
     * Any classId outside 0 to 3, such as 7 or -1, falls through to the WorkOrderMedia statement.
     */
    override fun createQuery(): String {
        return when (classId) {
            0 -> {
                "DELETE FROM `VbusData` WHERE `_id` = ?"
            }

            1 -> {
                "DELETE FROM `UserPreference` WHERE `_id` = ?"
            }

            2 -> {
                "DELETE FROM `WorkOrderCheckInOut` WHERE `_id` = ?"
            }

            3 -> {
                "DELETE FROM `WorkOrder` WHERE `_id` = ?"
            }

            else -> {
                "DELETE FROM `WorkOrderMedia` WHERE `_id` = ?"
            }
        }
    }

    /**
     * Index 1 is the lone ? in the query; the id goes through toLong because bindLong takes a
     * Long.
     */
    override fun bind(statement: SQLiteStatement, entity: Any) {
        when (classId) {
            0 -> {
                // An entity of another type throws ClassCastException here instead of being bound.
                val typedEntity = entity as VbusData
                statement.bindLong(1, typedEntity.id.toLong())
            }

            1 -> {
                val typedEntity = entity as UserPreference
                statement.bindLong(1, typedEntity.id.toLong())
            }

            2 -> {
                val typedEntity = entity as WorkOrderCheckInOut
                statement.bindLong(1, typedEntity.id.toLong())
            }

            3 -> {
                val typedEntity = entity as WorkOrder
                statement.bindLong(1, typedEntity.id.toLong())
            }

            else -> {
                val typedEntity = entity as WorkOrderMedia
                statement.bindLong(1, typedEntity.id.toLong())
            }
        }
    }
}

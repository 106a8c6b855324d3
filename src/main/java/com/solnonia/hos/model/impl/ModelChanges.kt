/*
 * Groups pending creates, updates and deletes for one model type so they can be applied as a
 * batch. A Builder collects them, and the constructor takes the Builder's lists by reference
 * rather than copying them.
 */
package com.solnonia.hos.model.impl

import com.solnonia.hos.model.IModel

class ModelChanges<T : IModel>(builder: Builder<T>) {
    val createList: MutableList<T>
    val updateList: MutableList<T>
    val localIdDeleteList: MutableList<Long?>
    val serverIdDeleteList: MutableList<Long?>
    private val totalNumChanges: Int
    val hasChanges: Boolean

    init {
        createList = builder.createList
        updateList = builder.updateList
        localIdDeleteList = builder.localIdDeleteList
        serverIdDeleteList = builder.serverIdDeleteList

        // Counted once at construction. Clearing the builder afterwards empties the shared lists
        // but leaves hasChanges as it was. Example: one create and two local deletes give 3, so
        // hasChanges is true.
        totalNumChanges =
            createList.size + updateList.size + localIdDeleteList.size + serverIdDeleteList.size

        hasChanges = totalNumChanges > 0
    }

    class Builder<T : IModel> {
        internal val createList: MutableList<T> = ArrayList()
        internal val updateList: MutableList<T> = ArrayList()
        internal val localIdDeleteList: MutableList<Long?> = ArrayList()
        internal val serverIdDeleteList: MutableList<Long?> = ArrayList()
        fun create(model: T) {
            createList.add(model)
        }

        fun update(model: T) {
            updateList.add(model)
        }

        fun deleteByLocalId(localId: Long) {
            localIdDeleteList.add(localId)
        }

        fun clearChanges() {
            createList.clear()
            updateList.clear()
            localIdDeleteList.clear()
            serverIdDeleteList.clear()
        }
    }
}

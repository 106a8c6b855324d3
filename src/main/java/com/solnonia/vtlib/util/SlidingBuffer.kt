package com.solnonia.vtlib.util

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Allows you to add items to buffer and when it is full, it automatically removes the oldest and adds newest.
 */
class SlidingBuffer<T> {

    private val maxItems = 15
    private val queue = ConcurrentLinkedQueue<T>()

    fun add(data: Comparable<*>) {
        // When 15 items are held, the oldest is dropped before the newest is added.
        if (queue.size == maxItems)
            queue.poll()

        @Suppress("UNCHECKED_CAST")
        queue.add(data as T)
    }

    override fun toString(): String {
        return queue.toString()
    }
}

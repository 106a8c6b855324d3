/*
 * Yields pairs of a value and its successor, taken from an Int iterator. Each pair's second member
 * is cached as the next pair's first. An exception from next() becomes a null second member.
 * Iteration ends once the cache is null.
 */
package com.solnonia.vtlib.util.extensions

import kotlin.collections.AbstractIterator

class SlidingPairIterator : AbstractIterator<Pair<Int, Int?>>() {

    private var valueCache: Int? = null
    private lateinit var originalListIterator: Iterator<Int>

    override fun computeNext() {
        valueCache?.let {
            val slidingPair = Pair(
                it,
                try {
                    originalListIterator.next()
                } catch (e: Exception) {
                    null
                }
            )
            valueCache = slidingPair.second
            setNext(slidingPair)
        } ?: run {
            done()
        }
    }
}

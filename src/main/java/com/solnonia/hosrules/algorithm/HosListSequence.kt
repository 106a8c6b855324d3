package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.time.RDateTime

/**
 * A lazily iterable view into a starting position in an already-built history.
 */
class HosListSequence(
    val list: List<IndexedValue<IRDriverHistory>>,
    val start: Int,
    val instant: RDateTime
) : Iterable<IndexedValue<IRDriverHistory>> {

    /**
     * Each call starts a new pass at start. If start is at or past the size, nothing is yielded,
     * and the end is fixed when iteration begins.
     */
    override fun iterator(): Iterator<IndexedValue<IRDriverHistory>> =
        kotlin.sequences.iterator {
            for (index in start until list.size) {
                yield(list[index])
            }
        }
}

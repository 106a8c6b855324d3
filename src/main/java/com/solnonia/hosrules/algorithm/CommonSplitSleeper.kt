/*
 * Copies a HosListSequence with the same list and instant but a new start index.
 */
package com.solnonia.hosrules.algorithm

internal fun HosListSequence.withStartAt(newStart: Int): HosListSequence {
    return HosListSequence(list, newStart, instant)
}

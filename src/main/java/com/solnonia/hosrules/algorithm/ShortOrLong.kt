/*
 * Labels a rest period short or long; pairsWith accepts only the opposite.
 */
package com.solnonia.hosrules.algorithm

enum class ShortOrLong
{
    Short, Long,;
    fun pairsWith(value: ShortOrLong): Boolean {
        return when (this) {
            Short -> value == Long
            Long -> value == Short
        }
    }
}

package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.time.minutes

import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.time.RDateTime

/**
 * History filters relative to [instant]: kind 0 keeps events lasting more than one minute,
 * any other kind keeps events starting before [instant].
 */
internal class AlbertaBreakHistoryFilter(
    private val instant: RDateTime,
    private val kind: Int
) : (RDriverHistory) -> Boolean {
    /**
     * Kind 0 measures each event's duration up to instant, so an event lasting exactly one minute
     * is rejected.
     */
    override operator fun invoke(it: RDriverHistory): Boolean {
        return when (kind) {
            0 -> it.calcDuration(instant) > 1.minutes
            else -> it.eventTime < instant
        }
    }
}

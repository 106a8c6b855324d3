package com.solnonia.vtlib.util.extensions

import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.millis
import kotlin.math.abs

/** The time between this instant and other, whichever comes first; zero when this is null. */
fun RDateTime?.calculateTimeDifference(other: RDateTime): RDuration =
    if (this == null) RDuration.ZERO else RDuration(abs(other.millis - millis))

/*
 * Holds one shift-reset result: the interval examined, the reset timestamp, the reset limit and
 * the summed off-duty time.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDuration

data class RShiftResetData(
    val range: KotlinxInterval,
    val shiftResetTs: KotlinxDateTime,
    val shiftResetLimit: RDuration,
    val sumOffDuty: KotlinxDuration
)

package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.IRDriverHistory
import kotlin.jvm.internal.Lambda

// classId 0: last event sharing the rules of the last algorithm event;
// otherwise: last event sharing the rules of the last duty-status algorithm event.
internal class LastActiveEventLookup(private val alg: RHosAlg, private val classId: Int) : Lambda<IRDriverHistory>(0), () -> IRDriverHistory {

    override fun invoke(): IRDriverHistory {
        when (classId) {
            0 -> {
                // last() throws if algHosList is empty; first throws if no hosList event has that
                // rulesId.
                val rulesId = alg.algHosList.last().rulesId
                return alg.hosList.asReversed().first { it.rulesId == rulesId }
            }
            else -> {
                // asReversed makes both searches pick the most recent match rather than the
                // earliest.
                val history = alg.algHosList.asReversed().first { it.isDutyStatusType }
                val rulesId = history.rulesId
                return alg.hosList.asReversed().first { it.rulesId == rulesId }
            }
        }
    }
}

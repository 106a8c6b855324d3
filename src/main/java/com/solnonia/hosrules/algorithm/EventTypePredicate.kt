/*
 * Gives shared one-argument predicates that test a driver-history record's isDutyStatusType, or
 * whether an event type is Driving, OffDuty or Sleeper. A single class serves all five tests, and
 * the classId fixed at construction picks the branch in invoke.
 */
package com.solnonia.hosrules.algorithm

import com.solnonia.hosrules.extensions.isDutyStatusType
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.IRDriverHistory
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.RDriverHistory
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import kotlin.jvm.internal.Lambda

// classId selects which predicate this instance evaluates.
internal class EventTypePredicate(arity: Int, private val classId: Int) : Lambda<Boolean>(arity), (Any?) -> Boolean {

    override fun invoke(obj: Any?): Boolean {
        // Each branch casts its argument without checking, so a value of the wrong type for the
        // chosen classId throws ClassCastException. Any classId outside 0 to 3, such as 4, casts
        // to the concrete RDriverHistory.
        return when (classId) {
            0 -> {
                val it = obj as IRDriverHistory
                it.isDutyStatusType
            }
            1 -> {
                val it = obj as REventType
                it is Driving
            }
            2 -> {
                val it = obj as REventType
                it is OffDuty
            }
            3 -> {
                val it = obj as REventType
                it is Sleeper
            }
            else -> {
                val it = obj as RDriverHistory
                it.isDutyStatusType
            }
        }
    }

    companion object {
        @JvmField
        val IS_DRIVING = EventTypePredicate(1, 1)

        @JvmField
        val IS_OFF_DUTY = EventTypePredicate(1, 2)

        @JvmField
        val IS_SLEEPER = EventTypePredicate(1, 3)

        @JvmField
        val IS_DUTY_STATUS = EventTypePredicate(1, 0)

        @JvmField
        val IS_DUTY_STATUS_HISTORY = EventTypePredicate(1, 4)
    }
}

/*
 * Holds one driver history event and derives values from it: exception changes parsed from the
 * note, a duration clipped to when the event ended, and a calculator builder seeded with defaults.
 * Records sort by event time only, while equality covers every constructor value. endTimestamp
 * must be assigned after construction and before calcDuration is called.
 */
package com.solnonia.hosrules.model

import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration

class RDriverHistory(
    override val rulesId: String,
    val canAdlHoursWorkShiftStart: RDateTime?,
    val canAdlHoursWorkShiftEnd: RDateTime?,
    val canAdlHoursDriving: RDuration?,
    val canAdlHoursOffDuty: RDuration?,
    val canAdlHoursOnDuty: RDuration?,
    val canAdlHoursSleeper: RDuration?,
    val canOffDutyTimeDeferred: RDuration,
    override val eventTime: RDateTime,
    override val eventType: REventType,
    override val note: String,
    override val recordStatus: RecordStatus,
) : IRDriverHistory {

    /**
     * Reading it while unset throws, so toString checks isInitialized first; it is left out of
     * equals and hashCode.
     */
    override lateinit var endTimestamp: RDateTime

    /**
     * Each instance eagerly gets its own builder preset to property cargo, the US 70-hour/8-day
     * cycle, the USA zone, no exceptions or clocks, no reset timestamps and zero reset counts.
     */
    val dcBuilder = RDriverCalc.Builder().apply {
        driverHistoryRulesId = rulesId
        cargo = RCargo.PROPERTY
        cycle = RCycle.US70hr8days
        exceptions = emptySet()
        operatingZone = USAZone
        breakResetTs = null
        shiftResetTs = null
        cycleResetTs = null
        clocks = emptyList()
        cycleResetNo = 0
        shiftResetNo = 0
    }

    /**
     * Computed once, on first access. The note is trimmed to the exception name, so "Added Foo
     * (bar)" becomes "Foo"; a missing prefix or a missing " (" leaves that part of the note
     * unchanged.
     */
    val exceptionsAdded: List<RHosException> by lazy {
        when (eventType) {
            AddedException -> {
                val exceptionStr = note.removePrefix("Added ").substringBefore(" (")
                RHosException.parseException(exceptionStr)
            }

            // These event types imply a single exception without reading the note.
            AgriculturalOperations -> listOf(RHosException.Agricultural)

            StateOfEmergency -> listOf(RHosException.StateOfEmergency)

            else -> emptyList()
        }
    }

    val exceptionsRemoved: List<RHosException> by lazy {
        when (eventType) {
            RemovedException -> {
                // Same trimming as exceptionsAdded, using the "Removed " prefix.
                val exceptionStr = note.removePrefix("Removed ").substringBefore(" (")
                RHosException.parseException(exceptionStr)
            }

            else -> emptyList()
        }
    }

    override fun calcDuration(instant: RDateTime): KotlinxDuration {
        // The earlier of instant and endTimestamp ends the span, so with start 08:00, end 10:00
        // and instant 12:00 the result is 2 hours.
        return KotlinxDuration(eventTime, minOf(instant, endTimestamp))
    }

    override fun compareTo(other: IRDriverHistory): Int {
        // Orders by eventTime alone, so two unequal records at the same time compare as 0.
        return eventTime.compareTo(other.eventTime)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RDriverHistory) return false

        if (rulesId != other.rulesId) return false
        if (canAdlHoursWorkShiftStart != other.canAdlHoursWorkShiftStart) return false
        if (canAdlHoursWorkShiftEnd != other.canAdlHoursWorkShiftEnd) return false
        if (canAdlHoursDriving != other.canAdlHoursDriving) return false
        if (canAdlHoursOffDuty != other.canAdlHoursOffDuty) return false
        if (canAdlHoursOnDuty != other.canAdlHoursOnDuty) return false
        if (canAdlHoursSleeper != other.canAdlHoursSleeper) return false
        if (canOffDutyTimeDeferred != other.canOffDutyTimeDeferred) return false
        if (eventTime != other.eventTime) return false
        if (eventType != other.eventType) return false
        if (note != other.note) return false
        if (recordStatus != other.recordStatus) return false

        return true
    }

    override fun hashCode(): Int {
        var result = rulesId.hashCode()
        result = 31 * result + (canAdlHoursWorkShiftStart?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursWorkShiftEnd?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursDriving?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursOffDuty?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursOnDuty?.hashCode() ?: 0)
        result = 31 * result + (canAdlHoursSleeper?.hashCode() ?: 0)
        result = 31 * result + canOffDutyTimeDeferred.hashCode()
        result = 31 * result + eventTime.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + note.hashCode()
        result = 31 * result + recordStatus.hashCode()
        return result
    }

    override fun toString(): String {
        // simpleName is null for anonymous classes, so the event type's own text is used instead.
        return "${eventType::class.simpleName ?: eventType}: $eventTime until ${if (this::endTimestamp.isInitialized) endTimestamp else "UNINITIALIZED"}"
    }

    override fun toRDriverHistory() = this
}

/*
 * Wraps a kotlinx TimeZone as an RTimeZone. It also holds the process-wide default zone id that
 * RTimeZone.defaultTimeZoneId reads and writes.
 */
package com.solnonia.hosrules.time

import java.util.concurrent.atomic.AtomicReference
import kotlinx.datetime.TimeZone
import kotlinx.datetime.offsetAt

class KotlinxTimeZone(
    val inner: TimeZone,
) : RTimeZone {

    override fun toString(): String {
        return inner.toString()
    }

    fun getOffset(dateTime: KotlinxDateTime): Int {
        val instant = dateTime.innerInstant
        val offset = inner.offsetAt(instant)
        // Gives the offset at that instant in milliseconds: a +02:00 offset is 7,200 seconds,
        // returned as 7,200,000.
        return offset.totalSeconds * 1000
    }

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is KotlinxTimeZone -> inner == other.inner
            else -> false
        }
    }

    override fun hashCode(): Int {
        return inner.hashCode()
    }

    companion object {
        @JvmField
        val atomDefaultTimeZoneId: AtomicReference<String> = AtomicReference(TimeZone.currentSystemDefault().id)

        fun getDefault(): KotlinxTimeZone {
            // If the default id hasn't been changed from the outside, keep using it,
            // otherwise create it new each time.
            val id = atomDefaultTimeZoneId.get()
            val defaultId = TimeZone.currentSystemDefault().id
            // The id is seeded from the system zone at class load, so the system zone is returned
            // until a different id is stored. After that, TimeZone.of(id) is used, which throws
            // for an unknown id.
            return if (defaultId == id) {
                KotlinxTimeZone(TimeZone.currentSystemDefault())
            } else {
                KotlinxTimeZone(TimeZone.of(id))
            }
        }
    }
}

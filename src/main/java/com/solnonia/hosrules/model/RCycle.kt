package com.solnonia.hosrules.model

import kotlin.Pair

/**
 * Hours-of-service cycle
 */
enum class RCycle(
    val label: String,
    val desc: String,
) {
    ;

    companion object {
        fun from(name: String): RCycle? = values().find { it.name.equals(name.trim(), ignoreCase = true) }

        fun fromLabelOrDesc(labelOrDesc: String): RCycle? =
            values().firstOrNull { it.label == labelOrDesc.trim() || it.desc == labelOrDesc.trim() }

        /**
         * With no "Cycle changed from" marker, the whole note is parsed. "Cycle changed from A to
         * B" gives " A" and "B", and the lookups trim them. A note without " to " yields the same
         * cycle on both sides. A null note yields (null, null).
         */
        fun fromNote(note: String?): Pair<RCycle?, RCycle?> {
            val fromNote = note?.substringAfter("Cycle changed from", note)

            // Label or description is tried first, then the enum name.
            val fromCycle = fromNote?.substringBefore(" to ")?.let { fromLabelOrDesc(it) ?: from(it) }
            val toCycle = fromNote?.substringAfter(" to ", fromNote)?.let { fromLabelOrDesc(it) ?: from(it) }
            return Pair(fromCycle, toCycle)
        }
    }
}

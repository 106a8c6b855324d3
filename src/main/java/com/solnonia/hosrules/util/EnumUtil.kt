@file:JvmName("EnumUtil")

package com.solnonia.hosrules.util

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.ROperatingZone

// The receiver forms of EnumUtilKt's lookups, as the Kotlin callers write them.

fun String?.toREventType(): REventType? = EnumUtilKt.toREventType(this)

fun String?.toROperatingZone(): ROperatingZone? = EnumUtilKt.toROperatingZone(this)

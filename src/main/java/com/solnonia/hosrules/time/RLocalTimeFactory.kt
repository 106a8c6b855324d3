package com.solnonia.hosrules.time

/** Kotlin form of the RLocalTimeKt factory: a time of day from its fields (millis 0–999). */
fun RLocalTime(hour: Int, minute: Int, second: Int, millis: Int): KotlinxLocalTime =
    RLocalTimeKt.RLocalTime(hour, minute, second, millis)

/*
 * Converts a Joda DateTime into RDateTime, keeping its epoch millis and zone id.
 */
package com.solnonia.hos.util

import com.solnonia.hosrules.time.RDateTime
import org.joda.time.DateTime

fun DateTime.toRDateTime() = RDateTime(millis, zone.id)

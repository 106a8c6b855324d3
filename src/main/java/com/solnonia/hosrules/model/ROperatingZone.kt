/*
 * Sealed parent of zone event types such as USAZone, forwarding type, code and strName to
 * REventType.
 */
package com.solnonia.hosrules.model

sealed class ROperatingZone(type: Int, code: Int, strName: String) : REventType(type, code, strName)

/*
 * CanNorthZone is one ROperatingZone value, 22 and 2, beside CanSouthZone's 1 and MexZone's 4.
 */
package com.solnonia.hosrules.model

object CanNorthZone : ROperatingZone(22, 2, "CanNorthZone")

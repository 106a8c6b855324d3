/*
 * MexZone is one ROperatingZone value, 22 and 4, beside CanSouthZone's 1 and CanNorthZone's 2.
 */
package com.solnonia.hosrules.model

object MexZone : ROperatingZone(22, 4, "MexZone")

/*
 * CanSouthZone is one ROperatingZone value, numbered 22 and 1; CanNorthZone takes 2.
 */
package com.solnonia.hosrules.model

object CanSouthZone : ROperatingZone(22, 1, "CanSouthZone")

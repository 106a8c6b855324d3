/*
 * OffRoad is one shared Internal event type, numbered 11 and 130.
 */
package com.solnonia.hosrules.model

object OffRoad : Internal(11, 130, "OffRoadRemark")

/*
 * Singleton Internal event type built with the name OnRoadRemark, listed in allEventTypes.
 */
package com.solnonia.hosrules.model

object OnRoad : Internal(11, 131, "OnRoadRemark")

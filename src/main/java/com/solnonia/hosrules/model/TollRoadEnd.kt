/*
 * Singleton Internal event type closing a toll-road period, built with TollRoadEndRemark.
 */
package com.solnonia.hosrules.model

object TollRoadEnd : Internal(11, 211, "TollRoadEndRemark")

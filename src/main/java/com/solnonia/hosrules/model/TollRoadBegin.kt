/*
 * Singleton Internal event type opening a toll-road period, built with TollRoadBeginRemark.
 */
package com.solnonia.hosrules.model

object TollRoadBegin : Internal(11, 210, "TollRoadBeginRemark")

/*
 * Singleton Internal event type built with PhoneShutDownRemark; found by getEventTypeFrom.
 */
package com.solnonia.hosrules.model

object PhoneShutDown : Internal(11, 231, "PhoneShutDownRemark")

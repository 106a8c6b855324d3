/*
 * Singleton Internal event type built with PreTripDvirNotPerformedRemark, listed in allEventTypes.
 */
package com.solnonia.hosrules.model

object PreTripDvirNotPerformed : Internal(11, 150, "PreTripDvirNotPerformedRemark")

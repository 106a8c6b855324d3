/*
 * Singleton Internal event type built with PostTripDvirNotPerformedRemark, listed in
 * allEventTypes.
 */
package com.solnonia.hosrules.model

object PostTripDvirNotPerformed : Internal(11, 151, "PostTripDvirNotPerformedRemark")

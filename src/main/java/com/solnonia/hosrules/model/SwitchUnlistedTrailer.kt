/*
 * Singleton Internal event type built with SwitchUnlistedTrailerRemark; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object SwitchUnlistedTrailer : Internal(11, 202, "SwitchUnlistedTrailerRemark")

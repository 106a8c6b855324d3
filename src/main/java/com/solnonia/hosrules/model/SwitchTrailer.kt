/*
 * Singleton Internal event type built with SwitchTrailerRemark; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object SwitchTrailer : Internal(11, 201, "SwitchTrailerRemark")

/*
 * Singleton Power event type built with the name PowerOff; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object PowerOff : Power(6, 3, "PowerOff")

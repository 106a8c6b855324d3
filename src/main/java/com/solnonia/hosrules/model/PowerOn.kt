/*
 * Singleton Power event type built with the name PowerOn; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object PowerOn : Power(6, 1, "PowerOn")

/*
 * Singleton Power event type built with the name PowerOnRP; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object PowerOnRP : Power(6, 2, "PowerOnRP")

/*
 * Singleton Power event type built with the name PowerOffRP; getEventTypeFrom finds it.
 */
package com.solnonia.hosrules.model

object PowerOffRP : Power(6, 4, "PowerOffRP")

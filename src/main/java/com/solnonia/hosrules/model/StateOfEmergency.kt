/*
 * Singleton SpecialEvents event type built with the name StateOfEmergency, listed in
 * allEventTypes.
 */
package com.solnonia.hosrules.model

object StateOfEmergency : SpecialEvents(10, 3, "StateOfEmergency")

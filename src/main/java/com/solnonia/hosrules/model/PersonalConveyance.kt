/*
 * Singleton PC event type built with the name PersonalConveyance, listed in allEventTypes.
 */
package com.solnonia.hosrules.model

object PersonalConveyance : PC(3, 1, "PersonalConveyance")

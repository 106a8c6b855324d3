/*
 * Singleton DutyStatus event type built with the name Sleeper, listed in allEventTypes.
 */
package com.solnonia.hosrules.model

object Sleeper : DutyStatus(1, 2, "Sleeper")

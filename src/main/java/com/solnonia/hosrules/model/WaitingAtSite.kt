/*
 * Singleton DutyStatus event type built with the name WaitingAtSite, listed in allEventTypes.
 */
package com.solnonia.hosrules.model

object WaitingAtSite : DutyStatus(1, 1, "WaitingAtSite")

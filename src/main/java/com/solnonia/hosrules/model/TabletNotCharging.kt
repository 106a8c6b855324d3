/*
 * Singleton Audit event type built with the name TabletNotCharging, listed in allEventTypes.
 */
package com.solnonia.hosrules.model

object TabletNotCharging : Audit(9, 4, "TabletNotCharging")

/*
 * Singleton Audit event type built with the name SyncEngine, listed in allEventTypes.
 */
package com.solnonia.hosrules.model

object SyncEngine : Audit(9, 3, "SyncEngine")

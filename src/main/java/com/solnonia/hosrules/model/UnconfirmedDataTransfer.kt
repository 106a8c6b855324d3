/*
 * Singleton Audit event type built with UnconfirmedDataTransfer, listed in allEventTypes.
 */
package com.solnonia.hosrules.model

object UnconfirmedDataTransfer : Audit(9, 5, "UnconfirmedDataTransfer")

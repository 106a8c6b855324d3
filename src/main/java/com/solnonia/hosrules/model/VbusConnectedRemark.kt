/*
 * Singleton Internal event type; VbusConnected is its separate Audit counterpart.
 */
package com.solnonia.hosrules.model

object VbusConnectedRemark : Internal(11, 220, "VbusConnectedRemark")

/*
 * Singleton Audit event type; VbusConnectedRemark is its separate Internal counterpart.
 */
package com.solnonia.hosrules.model

object VbusConnected : Audit(9, 6, "VbusConnected")

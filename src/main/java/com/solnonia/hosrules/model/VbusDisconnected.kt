/*
 * Singleton Audit event type; VbusDisconnectedRemark is its separate Internal counterpart.
 */
package com.solnonia.hosrules.model

object VbusDisconnected : Audit(9, 7, "VbusDisconnected")

/*
 * Singleton Internal event type; VbusDisconnected is its separate Audit counterpart.
 */
package com.solnonia.hosrules.model

object VbusDisconnectedRemark : Internal(11, 221, "VbusDisconnectedRemark")

/*
 * Singleton Internal event type; its stored name EnableSBOffDutyPairingRemark differs from the
 * object name.
 */
package com.solnonia.hosrules.model

object SleeperBerthPairingEnabled : Internal(11, 110, "EnableSBOffDutyPairingRemark")

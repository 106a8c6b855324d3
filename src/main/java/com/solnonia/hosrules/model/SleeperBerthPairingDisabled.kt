/*
 * Singleton Internal event type; its stored name DisableSBOffDutyPairingRemark differs from the
 * object name.
 */
package com.solnonia.hosrules.model

object SleeperBerthPairingDisabled : Internal(11, 111, "DisableSBOffDutyPairingRemark")

/*
 * GpsNoFix is one Audit event type, numbered 9 and 2; DataTransferMonitoring takes 1.
 */
package com.solnonia.hosrules.model

object GpsNoFix : Audit(9, 2, "GpsNoFix")

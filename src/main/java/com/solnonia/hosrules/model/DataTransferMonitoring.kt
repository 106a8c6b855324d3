/*
 * DataTransferMonitoring is one Audit event type, numbered 9 and 1; GpsNoFix takes 2.
 */
package com.solnonia.hosrules.model

object DataTransferMonitoring : Audit(9, 1, "DataTransferMonitoring")

/*
 * HazMatEndBreak is one Internal event type, numbered 11 and 121, after HazMatBeginBreak's 120.
 */
package com.solnonia.hosrules.model

object HazMatEndBreak : Internal(11, 121, "HazMatEndBreakRemark")

/*
 * HazMatBeginBreak is one Internal event type, numbered 11 and 120; HazMatEndBreak takes 121.
 */
package com.solnonia.hosrules.model

object HazMatBeginBreak : Internal(11, 120, "HazMatBeginBreakRemark")

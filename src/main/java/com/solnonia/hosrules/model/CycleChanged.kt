/*
 * CycleChanged is one shared Internal event type, numbered 11 and 80.
 */
package com.solnonia.hosrules.model

object CycleChanged : Internal(11, 80, "CycleChangedRemark")

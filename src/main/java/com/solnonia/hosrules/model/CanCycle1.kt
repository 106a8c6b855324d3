/*
 * CanCycle1 is one shared CanCycle value, numbered 21 and 1; CanCycle2 takes 2.
 */
package com.solnonia.hosrules.model

object CanCycle1 : CanCycle(21, 1, "CanCycle1")

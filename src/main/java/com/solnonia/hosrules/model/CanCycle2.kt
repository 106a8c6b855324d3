/*
 * CanCycle2 is one shared CanCycle value, numbered 21 and 2; CanCycle1 takes 1.
 */
package com.solnonia.hosrules.model

object CanCycle2 : CanCycle(21, 2, "CanCycle2")

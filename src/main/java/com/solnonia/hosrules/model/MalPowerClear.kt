/*
 * MalPowerClear is one MalfunctionClear type, numbered 2, sharing MalPower's 'P'.
 */
package com.solnonia.hosrules.model

object MalPowerClear : MalfunctionClear("MalPowerClear", 2, 'P')

/*
 * MalPower is one Malfunction type, numbered 1 with 'P'; MalPowerClear shares the 'P' with 2.
 */
package com.solnonia.hosrules.model

object MalPower : Malfunction("MalPower", 1, 'P')

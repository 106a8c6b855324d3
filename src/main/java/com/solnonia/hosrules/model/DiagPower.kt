/*
 * DiagPower is one Diagnostic type, numbered 3 with '1'; DiagPowerClear shares the '1' with 4.
 */
package com.solnonia.hosrules.model

object DiagPower : Diagnostic("DiagPower", 3, '1')

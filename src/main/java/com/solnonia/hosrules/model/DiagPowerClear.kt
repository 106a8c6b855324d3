/*
 * DiagPowerClear is one DiagnosticClear type, numbered 4, sharing DiagPower's '1'.
 */
package com.solnonia.hosrules.model

object DiagPowerClear : DiagnosticClear("DiagPowerClear", 4, '1')

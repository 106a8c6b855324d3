/*
 * DiagUnidentifiedClear is one DiagnosticClear type, numbered 4, sharing DiagUnidentified's '5'.
 */
package com.solnonia.hosrules.model

object DiagUnidentifiedClear : DiagnosticClear("DiagUnidentifiedClear", 4, '5')

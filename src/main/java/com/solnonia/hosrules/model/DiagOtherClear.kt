/*
 * DiagOtherClear is one DiagnosticClear type, numbered 4, sharing DiagOther's '6'.
 */
package com.solnonia.hosrules.model

object DiagOtherClear : DiagnosticClear("DiagOtherClear", 4, '6')

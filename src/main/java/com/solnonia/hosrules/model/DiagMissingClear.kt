/*
 * DiagMissingClear is one DiagnosticClear type, numbered 4, sharing DiagMissing's '3'.
 */
package com.solnonia.hosrules.model

object DiagMissingClear : DiagnosticClear("DiagMissingClear", 4, '3')

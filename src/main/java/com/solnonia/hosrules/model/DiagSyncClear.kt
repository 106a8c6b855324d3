/*
 * DiagSyncClear is one DiagnosticClear type, numbered 4, sharing DiagSync's '2'.
 */
package com.solnonia.hosrules.model

object DiagSyncClear : DiagnosticClear("DiagSyncClear", 4, '2')

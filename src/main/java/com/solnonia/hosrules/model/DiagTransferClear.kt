/*
 * DiagTransferClear is one DiagnosticClear type, numbered 4, sharing DiagTransfer's '4'.
 */
package com.solnonia.hosrules.model

object DiagTransferClear : DiagnosticClear("DiagTransferClear", 4, '4')

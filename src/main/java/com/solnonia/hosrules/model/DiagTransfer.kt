/*
 * DiagTransfer is one Diagnostic type, numbered 3 with '4'; DiagTransferClear shares the '4' with
 * 4.
 */
package com.solnonia.hosrules.model

object DiagTransfer : Diagnostic("DiagTransfer", 3, '4')

/*
 * DiagOther is one Diagnostic type, numbered 3 with '6'; DiagOtherClear shares the '6' with 4.
 */
package com.solnonia.hosrules.model

object DiagOther : Diagnostic("DiagOther", 3, '6')

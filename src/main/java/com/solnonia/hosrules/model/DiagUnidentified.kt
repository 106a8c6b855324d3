/*
 * DiagUnidentified is one Diagnostic type, numbered 3 with '5'; DiagUnidentifiedClear shares the
 * '5' with 4.
 */
package com.solnonia.hosrules.model

object DiagUnidentified : Diagnostic("DiagUnidentified", 3, '5')

/*
 * DiagMissing is one Diagnostic type, numbered 3 with '3'; DiagMissingClear shares the '3' with 4.
 */
package com.solnonia.hosrules.model

object DiagMissing : Diagnostic("DiagMissing", 3, '3')

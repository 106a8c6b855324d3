/*
 * DiagSync is one Diagnostic type, numbered 3 with '2'; DiagSyncClear shares the '2' with 4.
 */
package com.solnonia.hosrules.model

object DiagSync : Diagnostic("DiagSync", 3, '2')

/*
 * Abstract MalDiag subtype that passes name, code and character code straight through.
 */
package com.solnonia.hosrules.model;

public abstract class Diagnostic extends MalDiag {
   public Diagnostic(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

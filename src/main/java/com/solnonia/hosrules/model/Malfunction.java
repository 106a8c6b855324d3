/*
 * Abstract MalDiag subtype that passes name, code and character code straight through.
 */
package com.solnonia.hosrules.model;

public abstract class Malfunction extends MalDiag {
   public Malfunction(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

/*
 * Event-type base that fixes the type at 7 and adds a one-character code.
 */
package com.solnonia.hosrules.model;

public abstract class MalDiag extends REventType {
   public final char malDiagCode;

   public MalDiag(String strName, int code, char malDiagCode) {
      super(7, code, strName);
      this.malDiagCode = malDiagCode;
   }
}

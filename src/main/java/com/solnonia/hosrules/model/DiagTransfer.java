package com.solnonia.hosrules.model;

/**
 * Shares malDiagCode '4' with DiagTransferClear; only code 3 versus 4 differs.
 */
public final class DiagTransfer extends Diagnostic {
   public static final DiagTransfer INSTANCE = new DiagTransfer("DiagTransfer", 3, '4');

   public DiagTransfer(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

package com.solnonia.hosrules.model;

public final class DiagTransferClear extends DiagnosticClear {
   /**
    * Pairs with DiagTransfer through malDiagCode '4'; code 4 marks the clear.
    */
   public static final DiagTransferClear INSTANCE = new DiagTransferClear("DiagTransferClear", 4, '4');

   public DiagTransferClear(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

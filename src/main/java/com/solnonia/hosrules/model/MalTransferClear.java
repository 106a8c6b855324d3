package com.solnonia.hosrules.model;

public final class MalTransferClear extends MalfunctionClear {
   /**
    * Shares 'S' with MalTransfer; code 2, like every MalfunctionClear shown.
    */
   public static final MalTransferClear INSTANCE = new MalTransferClear("MalTransferClear", 2, 'S');

   public MalTransferClear(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

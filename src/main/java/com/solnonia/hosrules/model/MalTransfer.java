package com.solnonia.hosrules.model;

public final class MalTransfer extends Malfunction {
   /**
    * Uses malDiagCode 'S', while DiagTransfer uses '4' for its own value.
    */
   public static final MalTransfer INSTANCE = new MalTransfer("MalTransfer", 1, 'S');

   public MalTransfer(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

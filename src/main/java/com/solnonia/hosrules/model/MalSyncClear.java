package com.solnonia.hosrules.model;

public final class MalSyncClear extends MalfunctionClear {
   /**
    * Shares malDiagCode 'E' with MalSync, but uses code 2 instead of 1.
    */
   public static final MalSyncClear INSTANCE = new MalSyncClear("MalSyncClear", 2, 'E');

   public MalSyncClear(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

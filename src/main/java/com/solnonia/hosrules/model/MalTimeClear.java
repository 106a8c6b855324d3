package com.solnonia.hosrules.model;

public final class MalTimeClear extends MalfunctionClear {
   /**
    * Code 2, with the same malDiagCode 'T' as MalTime.
    */
   public static final MalTimeClear INSTANCE = new MalTimeClear("MalTimeClear", 2, 'T');

   public MalTimeClear(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

package com.solnonia.hosrules.model;

public final class MalRecordClear extends MalfunctionClear {
   /**
    * Matched to MalRecord through malDiagCode 'R'; code 2 marks the clear.
    */
   public static final MalRecordClear INSTANCE = new MalRecordClear("MalRecordClear", 2, 'R');

   public MalRecordClear(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

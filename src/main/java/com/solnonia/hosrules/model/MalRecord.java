package com.solnonia.hosrules.model;

public final class MalRecord extends Malfunction {
   /**
    * Code 1 with malDiagCode 'R'; MalRecordClear repeats 'R' with code 2.
    */
   public static final MalRecord INSTANCE = new MalRecord("MalRecord", 1, 'R');

   public MalRecord(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

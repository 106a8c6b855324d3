package com.solnonia.hosrules.model;

public final class MalTime extends Malfunction {
   /**
    * Code 1 with malDiagCode 'T'; MalTimeClear carries the same letter.
    */
   public static final MalTime INSTANCE = new MalTime("MalTime", 1, 'T');

   public MalTime(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

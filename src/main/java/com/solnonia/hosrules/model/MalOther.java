package com.solnonia.hosrules.model;

public final class MalOther extends Malfunction {
   /**
    * Every Malfunction shown uses code 1; malDiagCode 'O' distinguishes this one.
    */
   public static final MalOther INSTANCE = new MalOther("MalOther", 1, 'O');

   public MalOther(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

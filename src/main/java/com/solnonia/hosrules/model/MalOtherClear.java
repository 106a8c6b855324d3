package com.solnonia.hosrules.model;

public final class MalOtherClear extends MalfunctionClear {
   /**
    * Same malDiagCode 'O' as MalOther; code 2 marks the clear variant.
    */
   public static final MalOtherClear INSTANCE = new MalOtherClear("MalOtherClear", 2, 'O');

   public MalOtherClear(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

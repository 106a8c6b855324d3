package com.solnonia.hosrules.model;

public final class MalPos extends Malfunction {
   /**
    * malDiagCode 'L' links this to MalPosClear; code 1, like every Malfunction.
    */
   public static final MalPos INSTANCE = new MalPos("MalPos", 1, 'L');

   public MalPos(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

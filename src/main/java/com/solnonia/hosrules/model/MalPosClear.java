package com.solnonia.hosrules.model;

public final class MalPosClear extends MalfunctionClear {
   /**
    * Shares 'L' with MalPos; code 2, like every MalfunctionClear shown.
    */
   public static final MalPosClear INSTANCE = new MalPosClear("MalPosClear", 2, 'L');

   public MalPosClear(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

package com.solnonia.hosrules.model;

public final class MalSync extends Malfunction {
   /**
    * malDiagCode 'E' is the field that pairs this with MalSyncClear.
    */
   public static final MalSync INSTANCE = new MalSync("MalSync", 1, 'E');

   public MalSync(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

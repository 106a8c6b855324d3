package com.solnonia.hosrules.model;

public final class MalPowerClear extends MalfunctionClear {
   /**
    * Matched to MalPower through malDiagCode 'P' rather than by name.
    */
   public static final MalPowerClear INSTANCE = new MalPowerClear("MalPowerClear", 2, 'P');

   public MalPowerClear(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

package com.solnonia.hosrules.model;

public final class MalPower extends Malfunction {
   /**
    * malDiagCode 'P' pairs this with MalPowerClear, which uses code 2.
    */
   public static final MalPower INSTANCE = new MalPower("MalPower", 1, 'P');

   public MalPower(String strName, int code, char malDiagCode) {
      super(strName, code, malDiagCode);
   }
}

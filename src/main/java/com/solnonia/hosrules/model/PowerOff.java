package com.solnonia.hosrules.model;

public final class PowerOff extends Power {
   /**
    * Code 3 under type 6; PowerOn is 1, the RP variants 2 and 4.
    */
   public static final PowerOff INSTANCE = new PowerOff(6, 3, "PowerOff");

   public PowerOff(int type, int code, String strName) {
      super(type, code, strName);
   }
}

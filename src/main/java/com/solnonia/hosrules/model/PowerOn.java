package com.solnonia.hosrules.model;

public final class PowerOn extends Power {
   /**
    * Lowest Power code, 1; PowerOnRP follows at code 2.
    */
   public static final PowerOn INSTANCE = new PowerOn(6, 1, "PowerOn");

   public PowerOn(int type, int code, String strName) {
      super(type, code, strName);
   }
}

package com.solnonia.hosrules.model;

public final class PowerOnRP extends Power {
   /**
    * Code 2, between PowerOn at 1 and PowerOff at 3.
    */
   public static final PowerOnRP INSTANCE = new PowerOnRP(6, 2, "PowerOnRP");

   public PowerOnRP(int type, int code, String strName) {
      super(type, code, strName);
   }
}

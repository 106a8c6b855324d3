package com.solnonia.hosrules.model;

public final class PowerOffRP extends Power {
   /**
    * Code 4, one above PowerOff; PowerOnRP mirrors this one above PowerOn.
    */
   public static final PowerOffRP INSTANCE = new PowerOffRP(6, 4, "PowerOffRP");

   public PowerOffRP(int type, int code, String strName) {
      super(type, code, strName);
   }
}

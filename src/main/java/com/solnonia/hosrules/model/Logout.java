package com.solnonia.hosrules.model;

public final class Logout extends EldLoginLogout {
   /**
    * Code 2 under type 5, while Login holds code 1.
    */
   public static final Logout INSTANCE = new Logout(5, 2, "Logout");

   public Logout(int type, int code, String strName) {
      super(type, code, strName);
   }
}

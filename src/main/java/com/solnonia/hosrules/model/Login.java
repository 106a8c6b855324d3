package com.solnonia.hosrules.model;

public final class Login extends EldLoginLogout {
   /**
    * Type 5 with code 1; Logout uses code 2 under the same type.
    */
   public static final Login INSTANCE = new Login(5, 1, "Login");

   public Login(int type, int code, String strName) {
      super(type, code, strName);
   }
}

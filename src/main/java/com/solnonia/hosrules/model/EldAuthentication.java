package com.solnonia.hosrules.model;

public final class EldAuthentication extends Internal {
   /**
    * Code 100; EldUnAuthentication takes the next code, 101, under type 11.
    */
   public static final EldAuthentication INSTANCE = new EldAuthentication(11, 100, "EldAuthenticationRemark");

   public EldAuthentication(int type, int code, String strName) {
      super(type, code, strName);
   }
}

package com.solnonia.hosrules.model;

public final class EldUnAuthentication extends Internal {
   /**
    * strName spells Unauthentication with a lowercase a, unlike the class name.
    */
   public static final EldUnAuthentication INSTANCE = new EldUnAuthentication(11, 101, "EldUnauthenticationRemark");

   public EldUnAuthentication(int type, int code, String strName) {
      super(type, code, strName);
   }
}

package com.solnonia.hosrules.model;

public final class HOSExemptBegin extends Internal {
   /**
    * Paired with HOSExemptEnd, which takes the next code, 74, under type 11.
    */
   public static final HOSExemptBegin INSTANCE = new HOSExemptBegin(11, 73, "HOSExemptBegin");

   public HOSExemptBegin(int type, int code, String strName) {
      super(type, code, strName);
   }
}

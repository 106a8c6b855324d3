package com.solnonia.hosrules.model;

public final class HOSExemptEnd extends Internal {
   /**
    * Counterpart of HOSExemptBegin at code 73; the two codes are adjacent.
    */
   public static final HOSExemptEnd INSTANCE = new HOSExemptEnd(11, 74, "HOSExemptEnd");

   public HOSExemptEnd(int type, int code, String strName) {
      super(type, code, strName);
   }
}

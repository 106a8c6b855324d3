package com.solnonia.hosrules.model;

public final class GpsNoFix extends Audit {
   /**
    * Type 9 with code 2; code 2 repeats elsewhere, so compare both fields.
    */
   public static final GpsNoFix INSTANCE = new GpsNoFix(9, 2, "GpsNoFix");

   public GpsNoFix(int type, int code, String strName) {
      super(type, code, strName);
   }
}

package com.solnonia.hosrules.model;

public final class Inter extends Intermediate {
   /**
    * Type 2 with code 1; InterRP shares type 2 and uses code 2.
    */
   public static final Inter INSTANCE = new Inter(2, 1, "Inter");

   public Inter(int type, int code, String strName) {
      super(type, code, strName);
   }
}

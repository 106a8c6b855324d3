package com.solnonia.hosrules.model;

public final class MexZone extends ROperatingZone {
   /**
    * Type 22 with code 4; together they identify this operating zone.
    */
   public static final MexZone INSTANCE = new MexZone(22, 4, "MexZone");

   public MexZone(int type, int code, String strName) {
      super(type, code, strName);
   }
}

package com.solnonia.hosrules.model;

public final class OperatingZoneChanged extends Internal {
   /**
    * This is a type 11 remark, separate from ROperatingZone subclasses like MexZone.
    */
   public static final OperatingZoneChanged INSTANCE = new OperatingZoneChanged(11, 140, "OperatingZoneChangedRemark");

   public OperatingZoneChanged(int type, int code, String strName) {
      super(type, code, strName);
   }
}

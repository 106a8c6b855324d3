package com.solnonia.hosrules.model;

public final class ExcludeDriveTime extends SpecialEvents {
   /**
    * Type 10 and code 2 together identify this event type.
    */
   public static final ExcludeDriveTime INSTANCE = new ExcludeDriveTime(10, 2, "ExcludeDriveTime");

   public ExcludeDriveTime(int type, int code, String strName) {
      super(type, code, strName);
   }
}

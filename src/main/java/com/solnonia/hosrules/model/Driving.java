package com.solnonia.hosrules.model;

public final class Driving extends DutyStatus {
   /**
    * Type 1 groups duty statuses; code 3 separates Driving from OffDuty and OnDuty.
    */
   public static final Driving INSTANCE = new Driving(1, 3, "Driving");

   public Driving(int type, int code, String strName) {
      super(type, code, strName);
   }
}

package com.solnonia.hosrules.model;

public final class OffDuty extends DutyStatus {
   /**
    * Code 1 under duty status type 1; Driving is 3, OnDuty 4.
    */
   public static final OffDuty INSTANCE = new OffDuty(1, 1, "OffDuty");

   public OffDuty(int type, int code, String strName) {
      super(type, code, strName);
   }
}

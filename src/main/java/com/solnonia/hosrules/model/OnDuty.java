package com.solnonia.hosrules.model;

public final class OnDuty extends DutyStatus {
   /**
    * Code 4 under type 1, the highest DutyStatus code shown.
    */
   public static final OnDuty INSTANCE = new OnDuty(1, 4, "OnDuty");

   public OnDuty(int type, int code, String strName) {
      super(type, code, strName);
   }
}

package com.solnonia.hosrules.model;

public final class PassengerSeatMovingVehicleEnd extends Internal {
   /**
    * Code 77, one above PassengerSeatMovingVehicleBegin, under type 11.
    */
   public static final PassengerSeatMovingVehicleEnd INSTANCE = new PassengerSeatMovingVehicleEnd(11, 77,
         "PassengerSeatMovingVehicleEnd");

   public PassengerSeatMovingVehicleEnd(int type, int code, String strName) {
      super(type, code, strName);
   }
}

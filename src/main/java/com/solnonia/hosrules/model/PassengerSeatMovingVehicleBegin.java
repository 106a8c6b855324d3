package com.solnonia.hosrules.model;

public final class PassengerSeatMovingVehicleBegin extends Internal {
   /**
    * Code 76; the matching End event takes the next code, 77.
    */
   public static final PassengerSeatMovingVehicleBegin INSTANCE = new PassengerSeatMovingVehicleBegin(11, 76,
         "PassengerSeatMovingVehicleBegin");

   public PassengerSeatMovingVehicleBegin(int type, int code, String strName) {
      super(type, code, strName);
   }
}

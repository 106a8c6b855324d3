package com.solnonia.hosrules.model;

public final class OffRoad extends Internal {
   /**
    * Code 130; OnRoad takes the next code, 131, under type 11.
    */
   public static final OffRoad INSTANCE = new OffRoad(11, 130, "OffRoadRemark");

   public OffRoad(int type, int code, String strName) {
      super(type, code, strName);
   }
}

package com.solnonia.hosrules.model;

public final class OnRoad extends Internal {
   /**
    * Counterpart of OffRoad at code 130; strName ends in Remark.
    */
   public static final OnRoad INSTANCE = new OnRoad(11, 131, "OnRoadRemark");

   public OnRoad(int type, int code, String strName) {
      super(type, code, strName);
   }
}

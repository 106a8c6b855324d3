package com.solnonia.hosrules.model;

public final class HazMatEndBreak extends Internal {
   /**
    * Counterpart of HazMatBeginBreak; its code is one higher, at 121.
    */
   public static final HazMatEndBreak INSTANCE = new HazMatEndBreak(11, 121, "HazMatEndBreakRemark");

   public HazMatEndBreak(int type, int code, String strName) {
      super(type, code, strName);
   }
}

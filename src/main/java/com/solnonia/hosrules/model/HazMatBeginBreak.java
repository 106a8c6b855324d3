package com.solnonia.hosrules.model;

public final class HazMatBeginBreak extends Internal {
   /**
    * Code 120; HazMatEndBreak uses 121. Both strNames end in Remark.
    */
   public static final HazMatBeginBreak INSTANCE = new HazMatBeginBreak(11, 120, "HazMatBeginBreakRemark");

   public HazMatBeginBreak(int type, int code, String strName) {
      super(type, code, strName);
   }
}

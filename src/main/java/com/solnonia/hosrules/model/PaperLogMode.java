package com.solnonia.hosrules.model;

public final class PaperLogMode extends Internal {
   /**
    * Code 75 under type 11; strName has no Remark suffix.
    */
   public static final PaperLogMode INSTANCE = new PaperLogMode(11, 75, "PaperLogMode");

   public PaperLogMode(int type, int code, String strName) {
      super(type, code, strName);
   }
}

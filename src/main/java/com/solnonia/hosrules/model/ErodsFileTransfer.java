package com.solnonia.hosrules.model;

public final class ErodsFileTransfer extends Internal {
   /**
    * Type 11 codes shown are all distinct, and 72 is the lowest.
    */
   public static final ErodsFileTransfer INSTANCE = new ErodsFileTransfer(11, 72, "ErodsFileTransfer");

   public ErodsFileTransfer(int type, int code, String strName) {
      super(type, code, strName);
   }
}

package com.solnonia.hosrules.model;

public final class InterRP extends Intermediate {
   /**
    * Code 2 under type 2, while Inter holds code 1.
    */
   public static final InterRP INSTANCE = new InterRP(2, 2, "InterRP");

   public InterRP(int type, int code, String strName) {
      super(type, code, strName);
   }
}

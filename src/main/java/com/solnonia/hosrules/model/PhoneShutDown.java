package com.solnonia.hosrules.model;

public final class PhoneShutDown extends Internal {
   /**
    * Code 231, one above PhoneBootCompleted; strName ends in Remark.
    */
   public static final PhoneShutDown INSTANCE = new PhoneShutDown(11, 231, "PhoneShutDownRemark");

   public PhoneShutDown(int type, int code, String strName) {
      super(type, code, strName);
   }
}

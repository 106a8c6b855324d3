package com.solnonia.hosrules.model;

public final class PhoneBootCompleted extends Internal {
   /**
    * Code 230; PhoneShutDown uses the next code, 231, under type 11.
    */
   public static final PhoneBootCompleted INSTANCE = new PhoneBootCompleted(11, 230, "PhoneBootCompletedRemark");

   public PhoneBootCompleted(int type, int code, String strName) {
      super(type, code, strName);
   }
}

package com.solnonia.hosrules.model;

public final class DvirCompleted extends Internal {
   /**
    * strName adds a Remark suffix that the class name does not have.
    */
   public static final DvirCompleted INSTANCE = new DvirCompleted(11, 90, "DvirCompletedRemark");

   public DvirCompleted(int type, int code, String strName) {
      super(type, code, strName);
   }
}

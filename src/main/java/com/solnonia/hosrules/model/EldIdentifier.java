package com.solnonia.hosrules.model;

public final class EldIdentifier extends Internal {
   /**
    * Code 212 under type 11; strName matches the class name, with no Remark.
    */
   public static final EldIdentifier INSTANCE = new EldIdentifier(11, 212, "EldIdentifier");

   public EldIdentifier(int type, int code, String strName) {
      super(type, code, strName);
   }
}

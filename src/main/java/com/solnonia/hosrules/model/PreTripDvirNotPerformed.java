package com.solnonia.hosrules.model;

public final class PreTripDvirNotPerformed extends Internal {
   /**
    * Code 150; PostTripDvirNotPerformed follows at code 151.
    */
   public static final PreTripDvirNotPerformed INSTANCE = new PreTripDvirNotPerformed(11, 150,
         "PreTripDvirNotPerformedRemark");

   public PreTripDvirNotPerformed(int type, int code, String strName) {
      super(type, code, strName);
   }
}

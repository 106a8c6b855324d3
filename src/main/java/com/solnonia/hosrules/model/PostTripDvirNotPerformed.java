package com.solnonia.hosrules.model;

public final class PostTripDvirNotPerformed extends Internal {
   /**
    * Code 151, one above PreTripDvirNotPerformed at code 150.
    */
   public static final PostTripDvirNotPerformed INSTANCE = new PostTripDvirNotPerformed(11, 151,
         "PostTripDvirNotPerformedRemark");

   public PostTripDvirNotPerformed(int type, int code, String strName) {
      super(type, code, strName);
   }
}

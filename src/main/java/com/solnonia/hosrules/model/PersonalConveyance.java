package com.solnonia.hosrules.model;

public final class PersonalConveyance extends PC {
   /**
    * Type 3 with code 1; the pair identifies this event type.
    */
   public static final PersonalConveyance INSTANCE = new PersonalConveyance(3, 1, "PersonalConveyance");

   public PersonalConveyance(int type, int code, String strName) {
      super(type, code, strName);
   }
}

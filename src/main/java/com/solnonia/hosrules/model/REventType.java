/*
 * Abstract root that holds an event's type, code and name, each set once in the constructor.
 */
package com.solnonia.hosrules.model;

public abstract class REventType {
   public final int code;

   public final String strName;
   public final int type;

   public REventType(int type, int code, String strName) {

      this.type = type;
      this.code = code;
      this.strName = strName;
   }
}

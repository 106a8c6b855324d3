/*
 * Abstract REventType subtype that passes type, code and name straight to REventType.
 */
package com.solnonia.hosrules.model;

public abstract class Internal extends REventType {
   public Internal(int type, int code, String strName) {
      super(type, code, strName);
   }
}

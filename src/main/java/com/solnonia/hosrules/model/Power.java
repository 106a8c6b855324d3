/*
 * Abstract REventType subtype that passes type, code and name straight to REventType.
 */
package com.solnonia.hosrules.model;

public abstract class Power extends REventType {
   public Power(int type, int code, String strName) {
      super(type, code, strName);
   }
}

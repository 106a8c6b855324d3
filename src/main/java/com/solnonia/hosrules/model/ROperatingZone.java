package com.solnonia.hosrules.model;

/**
 * MexZone passes type 22 and code 4 through this base.
 */
public abstract class ROperatingZone extends REventType {
   public ROperatingZone(int type, int code, String strName) {
      super(type, code, strName);
   }
}

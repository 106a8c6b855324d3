/*
 * Abstract REventType kind that passes its type, code and name straight to the parent.
 */
package com.solnonia.hosrules.model;

public abstract class CanCycle extends REventType {
    public CanCycle(int type, int code, String strName) {
        super(type, code, strName);
    }
}

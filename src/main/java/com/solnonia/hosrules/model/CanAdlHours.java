/*
 * Abstract REventType kind that passes its type, code and name straight to the parent.
 */
package com.solnonia.hosrules.model;

public abstract class CanAdlHours extends REventType {
    public CanAdlHours(int type, int code, String strName) {
        super(type, code, strName);
    }
}

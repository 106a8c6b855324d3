/*
 * Abstract REventType kind that passes its type, code and name straight to the parent.
 */
package com.solnonia.hosrules.model;

public abstract class Deferral extends REventType {
    public Deferral(int type, int code, String strName) {
        super(type, code, strName);
    }
}

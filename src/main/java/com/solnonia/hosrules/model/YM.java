/*
 * Abstract REventType subtype that forwards type, code and name unchanged to its superclass.
 */
package com.solnonia.hosrules.model;

public abstract class YM extends REventType {
    public YM(int type, int code, String name) {
        super(type, code, name);
    }
}

/*
 * Abstract REventType subtype that passes type, code and name unchanged to its superclass.
 */
package com.solnonia.hosrules.model;

public abstract class SpecialEvents extends REventType {
    public SpecialEvents(int type, int code, String name) {
        super(type, code, name);
    }
}

package com.solnonia.hosrules.model;

public final class StateOfEmergency extends SpecialEvents {
    /**
     * Type 10 marks SpecialEvents subclasses; this is code 3 within that type.
     */
    public static final StateOfEmergency INSTANCE = new StateOfEmergency(10, 3, "StateOfEmergency");

    public StateOfEmergency(int type, int code, String name) {
        super(type, code, name);
    }
}

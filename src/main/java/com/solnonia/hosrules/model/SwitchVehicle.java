package com.solnonia.hosrules.model;

public final class SwitchVehicle extends Internal {
    /**
     * Code 200 opens the switch group; the trailer switches take 201 and 202.
     */
    public static final SwitchVehicle INSTANCE = new SwitchVehicle(11, 200, "SwitchVehicleRemark");

    public SwitchVehicle(int type, int code, String name) {
        super(type, code, name);
    }
}

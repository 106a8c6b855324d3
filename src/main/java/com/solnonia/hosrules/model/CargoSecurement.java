package com.solnonia.hosrules.model;

public final class CargoSecurement extends Internal {
    /**
     * Single shared instance; its pair (11, 50) is unique among Internal types.
     */
    public static final CargoSecurement INSTANCE = new CargoSecurement(11, 50, "CargoSecurementRemark");

    public CargoSecurement(int i, int i2, String str) {
        super(i, i2, str);
    }
}

package com.solnonia.hosrules.model;

public final class CarrierInformationChanged extends Internal {
    /**
     * Single shared instance; its pair (11, 60) is unique among Internal types.
     */
    public static final CarrierInformationChanged INSTANCE = new CarrierInformationChanged(11, 60, "CarrierInformationChangedRemark");

    public CarrierInformationChanged(int i, int i2, String str) {
        super(i, i2, str);
    }
}

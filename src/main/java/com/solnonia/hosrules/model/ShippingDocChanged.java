package com.solnonia.hosrules.model;

public final class ShippingDocChanged extends Internal {
    /**
     * Type 11 groups it with the other Internal remark events.
     */
    public static final ShippingDocChanged INSTANCE = new ShippingDocChanged(11, 170, "ShippingDocChangedRemark");

    public ShippingDocChanged(int type, int code, String name) {
        super(type, code, name);
    }
}

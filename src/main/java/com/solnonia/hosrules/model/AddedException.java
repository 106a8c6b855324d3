package com.solnonia.hosrules.model;

public final class AddedException extends Internal {
    /**
     * Single shared instance; its pair (11, 10) differs from every other Internal type.
     */
    public static final AddedException INSTANCE = new AddedException(11, 10, "AddedExceptionRemark");

    public AddedException(int i, int i2, String str) {
        super(i, i2, str);
    }
}

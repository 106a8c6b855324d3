package com.solnonia.hosrules.model;

public final class StartOfDayOdo extends Internal {
    /**
     * The name gains a Remark suffix that the class name does not have.
     */
    public static final StartOfDayOdo INSTANCE = new StartOfDayOdo(11, 180, "StartOfDayOdoRemark");

    public StartOfDayOdo(int type, int code, String name) {
        super(type, code, name);
    }
}

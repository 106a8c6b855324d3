package com.solnonia.hosrules.model;

public final class RemoveRoleAsActiveDriver extends Internal {
    /**
     * The name adds a Remark suffix that the class name lacks.
     */
    public static final RemoveRoleAsActiveDriver INSTANCE = new RemoveRoleAsActiveDriver(11, 31,
            "RemoveRoleAsActiveDriverRemark");

    public RemoveRoleAsActiveDriver(int type, int code, String name) {
        super(type, code, name);
    }
}

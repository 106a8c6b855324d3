package com.solnonia.hosrules.model;

public final class AssumeRoleAsActiveDriver extends Internal {
    /**
     * Single shared instance; its pair (11, 30) is unique among Internal types.
     */
    public static final AssumeRoleAsActiveDriver INSTANCE = new AssumeRoleAsActiveDriver(11, 30, "AssumeRoleAsActiveDriverRemark");

    public AssumeRoleAsActiveDriver(int i, int i2, String str) {
        super(i, i2, str);
    }
}

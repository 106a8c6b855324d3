package com.solnonia.hosrules.model;

public final class Remark extends Internal {
    /**
     * Type 11, like the other Internal remarks here; code 1 identifies it.
     */
    public static final Remark INSTANCE = new Remark(11, 1, "Remark");

    public Remark(int type, int code, String name) {
        super(type, code, name);
    }
}

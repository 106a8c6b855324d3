package com.solnonia.hosrules.model;

public final class RemovedException extends Internal {
    /**
     * Code 11 happens to equal type 11, but the two are separate fields.
     */
    public static final RemovedException INSTANCE = new RemovedException(11, 11, "RemovedExceptionRemark");

    public RemovedException(int type, int code, String name) {
        super(type, code, name);
    }
}

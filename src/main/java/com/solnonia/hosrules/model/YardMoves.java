package com.solnonia.hosrules.model;

public final class YardMoves extends YM {
    /**
     * Type 3 with code 2 under the YM base.
     */
    public static final YardMoves INSTANCE = new YardMoves(3, 2, "YardMoves");

    public YardMoves(int type, int code, String name) {
        super(type, code, name);
    }
}

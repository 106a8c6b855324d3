package com.solnonia.hosrules.model;

public final class RulesetChanged extends Internal {
    /**
     * Shared singleton, but the public constructor still allows separate instances with other
     * codes.
     */
    public static final RulesetChanged INSTANCE = new RulesetChanged(11, 160, "RulesetChangedRemark");

    public RulesetChanged(int type, int code, String name) {
        super(type, code, name);
    }
}

package com.solnonia.hosrules.model;

public final class SleeperBerthPairingEnabled extends Internal {
    /**
     * Code 110. The matching disable remark uses 111.
     */
    public static final SleeperBerthPairingEnabled INSTANCE = new SleeperBerthPairingEnabled(11, 110,
            "EnableSBOffDutyPairingRemark");

    public SleeperBerthPairingEnabled(int type, int code, String name) {
        super(type, code, name);
    }
}

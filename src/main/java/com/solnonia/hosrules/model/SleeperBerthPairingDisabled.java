package com.solnonia.hosrules.model;

public final class SleeperBerthPairingDisabled extends Internal {
    /**
     * Code 111 pairs with the enable remark's 110; the name uses DisableSBOffDuty wording.
     */
    public static final SleeperBerthPairingDisabled INSTANCE = new SleeperBerthPairingDisabled(11, 111,
            "DisableSBOffDutyPairingRemark");

    public SleeperBerthPairingDisabled(int type, int code, String name) {
        super(type, code, name);
    }
}

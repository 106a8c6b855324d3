package com.pelviza.wva.async;

import java.util.Locale;

/**
 * Stand-in for the Digi WVA SDK's FaultCodeCommon: the buses whose fault codes the device keeps,
 * named in its web-service paths in lower case (vehicle/dtc/can0_active).
 */
public final class FaultCodeCommon {

    private FaultCodeCommon() {
    }

    public enum Bus {
        CAN0, CAN1, J1708;

        @Override
        public String toString() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}

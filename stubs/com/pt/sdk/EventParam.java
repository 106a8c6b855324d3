package com.pt.sdk;

/**
 * Stand-in for the PacificTrack SDK's EventParam: the telemetry event kinds, by the code the
 * tracker sends in the ev parameter.
 */
public enum EventParam {
    EV_PERIODIC, EV_ENGINE_ON, EV_ENGINE_OFF, EV_BLE_ON, EV_BLE_OFF, EV_MOVING, EV_STOPPED;

    /** Unknown codes read as EV_PERIODIC. */
    public static EventParam fromCode(String code) {
        try {
            int i = Integer.parseInt(code);
            return i >= 0 && i < values().length ? values()[i] : EV_PERIODIC;
        } catch (NumberFormatException e) {
            return EV_PERIODIC;
        }
    }
}

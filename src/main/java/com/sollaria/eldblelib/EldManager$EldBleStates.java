package com.sollaria.eldblelib;

/**
 * Declaration order fixes the ordinals that EldManager$4 indexes by.
 */
public enum EldManager$EldBleStates {
    ELD_NORMAL_DATA,
    ELD_DEBUG_DATA,
    ELD_FIRMWARE_UPDATE,
    ELD_UNKNOWN
}

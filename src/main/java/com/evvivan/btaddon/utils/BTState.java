package com.evvivan.btaddon.utils;

/**
 * Describes the state of the BT Service
 */
public enum BTState {
    /**
     * Declared without explicit codes, so ordinal() values shift if constants are reordered.
     */
    NOT_INITIALIZED,
    OFF,
    IDLE,
    PASSIVE_SCANNING,
    SCANNING,
    DEVICE_FOUND,
    CONNECTING,
    CONNECTED,
    AUTHENTICATED,
    SHOW_TIME
}

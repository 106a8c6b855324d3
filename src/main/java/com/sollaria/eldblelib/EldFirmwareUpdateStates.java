package com.sollaria.eldblelib;

/**
 * The steps of the ELD firmware update, in the order they run.
 */
public enum EldFirmwareUpdateStates {
    CHECK_DOWNLOAD,
    INIT_UPDATE,
    WAIT_UPDATE_START,
    SEND_FILE_BYTES,
    WAIT_NEXT_PKT,
    FINALIZE_UPDATE,
    EXIT_UPDATE
}

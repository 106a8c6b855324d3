package com.sollaria.eldblelib;

/**
 * Tables that map enum ordinals to case numbers starting at 1, for switches over these enums. A
 * slot left at 0 matches no case.
 */
public abstract class EldManager$4 {
    /**
     * Each table is sized by values().length, so every ordinal indexes inside it.
     */
    public static final int[] $SwitchMap$com$sollaria$eldblelib$EldManager$EldBleStates = new int[EldManager.EldBleStates.values().length];
    public static final int[] $SwitchMap$com$sollaria$eldblelib$EldBroadcastTypes;
    public static final int[] $SwitchMap$com$sollaria$eldblelib$EldFirmwareUpdateStates;

    static {
        // Each store is guarded by NoSuchFieldError. A constant missing at run time leaves its
        // slot at 0 instead of failing class initialisation.
        try {
            // ELD_FIRMWARE_UPDATE is declared third, so its ordinal is 2 and slot 2 holds 1.
            $SwitchMap$com$sollaria$eldblelib$EldManager$EldBleStates[EldManager.EldBleStates.ELD_FIRMWARE_UPDATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldManager$EldBleStates[EldManager.EldBleStates.ELD_NORMAL_DATA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldManager$EldBleStates[EldManager.EldBleStates.ELD_DEBUG_DATA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldManager$EldBleStates[EldManager.EldBleStates.ELD_UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // Case numbers follow the order of this listing, not the enum ordinals.
        $SwitchMap$com$sollaria$eldblelib$EldBroadcastTypes = new int[EldBroadcastTypes.values().length];
        try {
            $SwitchMap$com$sollaria$eldblelib$EldBroadcastTypes[EldBroadcastTypes.ELD_BUFFER_RECORD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldBroadcastTypes[EldBroadcastTypes.ELD_DATA_RECORD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldBroadcastTypes[EldBroadcastTypes.ELD_FUEL_RECORD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldBroadcastTypes[EldBroadcastTypes.ELD_CACHED_RECORD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // Same scheme as the tables above: cases 1 to 7 in listing order.
        $SwitchMap$com$sollaria$eldblelib$EldFirmwareUpdateStates = new int[EldFirmwareUpdateStates.values().length];
        try {
            $SwitchMap$com$sollaria$eldblelib$EldFirmwareUpdateStates[EldFirmwareUpdateStates.CHECK_DOWNLOAD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldFirmwareUpdateStates[EldFirmwareUpdateStates.INIT_UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldFirmwareUpdateStates[EldFirmwareUpdateStates.WAIT_UPDATE_START.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldFirmwareUpdateStates[EldFirmwareUpdateStates.SEND_FILE_BYTES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldFirmwareUpdateStates[EldFirmwareUpdateStates.WAIT_NEXT_PKT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldFirmwareUpdateStates[EldFirmwareUpdateStates.FINALIZE_UPDATE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$sollaria$eldblelib$EldFirmwareUpdateStates[EldFirmwareUpdateStates.EXIT_UPDATE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}

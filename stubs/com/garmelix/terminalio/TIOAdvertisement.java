/*
 * Stand-in for the TerminalIO library's TIOAdvertisement: what a peripheral's advertisement tells,
 * its local name, operation mode and flag (byte 6), as the scan job (EldManager.EldDebugSender
 * job 2) reads them.
 */
package com.garmelix.terminalio;

public final class TIOAdvertisement {
    public String mLocalName;
    public OperationMode mOperationMode;
    public boolean mConnectionRequested;

    /** Stand-in for the TerminalIO library's advertised operation mode (advertisement byte 5: 1 bondable). */
    public enum OperationMode {
        Functional,
        BondableFunctional;

        public static OperationMode fromValue(int value) {
            return value == 1 ? BondableFunctional : Functional;
        }
    }
}

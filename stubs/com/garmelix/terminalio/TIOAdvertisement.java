/*
 * Stand-in for the TerminalIO library's TIOAdvertisement: what a peripheral's advertisement tells,
 * its local name, operation mode and flag (byte 6), as the scan job (EldManager.EldDebugSender
 * job 2) reads them.
 */
package com.garmelix.terminalio;

public final class TIOAdvertisement {
    public String mLocalName;
    public TIOAdvertisement$OperationMode mOperationMode;
    public boolean mConnectionRequested;
}

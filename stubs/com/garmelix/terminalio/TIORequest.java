/* Stand-in for the TerminalIO library's TIORequest: a connection instance and the peripheral address. */
package com.garmelix.terminalio;

public final class TIORequest {
    public final int mInstanceId;
    public final String mAddress;

    public TIORequest(int instanceId, String address) {
        mInstanceId = instanceId;
        mAddress = address;
    }
}

/* Stand-in for the TerminalIO library's connection callback, as TIOPeripheral names it. */
package com.garmelix.terminalio;

public interface TIOConnectionCallback {
    void onConnected(TIOConnection connection);

    void onDataReceived(TIOConnection connection, byte[] data);
}

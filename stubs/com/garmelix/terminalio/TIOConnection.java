/* Stand-in for the TerminalIO library's connection type, as TIOPeripheral names it. */
package com.garmelix.terminalio;

public interface TIOConnection {
    void disconnect();
}

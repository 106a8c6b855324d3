/* Stand-in for the TerminalIO library's connection states, as EldGattCallback names them. */
package com.garmelix.terminalio;

public enum TIOConnectionState {
    csDisconnected,
    csConnectPending,
    csGattConnected,
    csServicesDiscovered,
    csTxCreditsSubscribed,
    csTxSubscribed,
    csWaitTxCredits,
    csConnected,
    csPairingRequest,
    csCallFailed
}

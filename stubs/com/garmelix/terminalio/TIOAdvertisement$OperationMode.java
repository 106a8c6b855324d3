/* Stand-in for the TerminalIO library's advertised operation mode (advertisement byte 5: 1 bondable). */
package com.garmelix.terminalio;

public enum TIOAdvertisement$OperationMode {
    Functional,
    BondableFunctional;

    public static TIOAdvertisement$OperationMode fromValue(int value) {
        return value == 1 ? BondableFunctional : Functional;
    }
}

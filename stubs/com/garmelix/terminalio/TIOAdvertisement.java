package com.garmelix.terminalio;

/**
 * Stand-in for the TerminalIO library's TIOAdvertisement, the advertisement a peripheral was found
 * with. The stand-in's scan (TIOManager) lists bonded devices and keeps no advertisement.
 */
public final class TIOAdvertisement {
}

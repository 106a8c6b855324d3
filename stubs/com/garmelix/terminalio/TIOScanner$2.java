/*
 * Stand-in for the TerminalIO library's notice that a known peripheral's advertisement changed. The
 * app's listener (ATrackTIOManager) takes found peripherals only, so the change is traced.
 */
package com.garmelix.terminalio;

public final class TIOScanner$2 implements Runnable {
    private final TIOScanner6 mScanner;
    private final TIOPeripheralImpl mPeripheral;

    public TIOScanner$2(TIOScanner6 scanner, TIOPeripheralImpl peripheral) {
        mScanner = scanner;
        mPeripheral = peripheral;
    }

    @Override
    public void run() {
        STTrace.line("peripheral updated: " + mPeripheral + " (" + mScanner.mList.size() + " known)");
    }
}

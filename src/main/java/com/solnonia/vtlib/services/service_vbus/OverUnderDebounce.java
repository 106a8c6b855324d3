/*
 * Counts runs of consecutive readings passed to processValue. One pair of counters tracks readings
 * above versus at or below the threshold, and another tracks zero versus non-zero readings. Each
 * reading increments one counter of a pair and resets the other. For threshold 5, the values 6, 7,
 * 3 leave the over count at 0 and the under count at 1.
 */
package com.solnonia.vtlib.services.service_vbus;

import com.solnonia.vtlib.util.OdometerUtil;

public final class OverUnderDebounce {

    public final int debounceCount;
    public int currentOverCount;
    public int currentUnderCount;
    public int currentZeroCount;
    public int currentNotZeroCount;

    public double threshold;

    public void processValue(double value) {
        // The comparison is strict, so a value equal to the threshold counts as under.
        if (value > this.threshold) {
            this.currentOverCount++;
            this.currentUnderCount = 0;
        } else {
            this.currentOverCount = 0;
            this.currentUnderCount++;
        }

        // Whether a value is zero is decided by OdometerUtil.isZero, not by comparing with 0.
        if (OdometerUtil.isZero(value)) {
            this.currentZeroCount++;
            this.currentNotZeroCount = 0;
        } else {
            this.currentZeroCount = 0;
            this.currentNotZeroCount++;
        }
    }

    public OverUnderDebounce(double threshold, int debounceCount) {
        this.threshold = threshold;
        this.debounceCount = debounceCount;
    }
}

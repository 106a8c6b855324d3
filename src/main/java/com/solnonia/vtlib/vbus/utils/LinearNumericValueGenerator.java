/*
 * Produces a bounded random walk. Each step adds an increment drawn from minIncrement to
 * maxIncrement onto the current value, and the result is clamped to the range from minValue to
 * maxValue. The starting point is drawn at random from that range.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.concurrent.ThreadLocalRandom;

public final class LinearNumericValueGenerator extends NumericValueGenerator {
    public final double maxIncrement;
    public final double minIncrement;

    public LinearNumericValueGenerator(double minValue, double maxValue, double minIncrement, double maxIncrement) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.minIncrement = minIncrement;
        this.maxIncrement = maxIncrement;
        // Rounds the start to one decimal, so a draw of 3.46 becomes 3.5. The clamp below is
        // needed because rounding can leave the range: with min 0.04 and a draw of 0.04, rounding
        // gives 0.0. nextDouble throws when minValue is not below maxValue.
        double rounded = (double) Math.round(ThreadLocalRandom.current().nextDouble(minValue, maxValue) * 10) / 10;
        if (rounded > maxValue) {
            this.currentValue = maxValue;
        } else if (rounded < minValue) {
            this.currentValue = minValue;
        } else {
            this.currentValue = rounded;
        }
    }

    @Override
    public Double calculateNextValue() {
        // Equal increments skip nextDouble, which throws on an empty range. Negative increments
        // make the walk drift downward.
        double newValue = ((this.minIncrement == this.maxIncrement) ? this.maxIncrement : ThreadLocalRandom.current().nextDouble(this.minIncrement, this.maxIncrement)) + this.currentValue;
        if (newValue > this.maxValue) {
            // For example, a current value of 9.8 plus an increment of 0.5 with max 10 returns 10.
            return this.maxValue;
        } else {
            return newValue < this.minValue ? this.minValue : newValue;
        }
    }
}

/*
 * Generates independent uniform values within a fixed range, ignoring the previous value.
 */
package com.solnonia.vtlib.vbus.utils;

import java.util.concurrent.ThreadLocalRandom;

public final class RandomNumericValueGenerator extends NumericValueGenerator {
    public RandomNumericValueGenerator(double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // Seeds currentValue so that it holds a value in range before the first external call.
        this.getNextValue();
    }

    @Override
    public Double calculateNextValue() {
        // Equal bounds return that constant, because nextDouble throws on an empty range.
        // Otherwise the upper bound is exclusive.
        return Double.valueOf(this.minValue).equals(this.maxValue) ? this.maxValue : ThreadLocalRandom.current().nextDouble(this.minValue, this.maxValue);
    }

}

/*
 * Template for numeric generators: a subclass supplies the raw next value, and this class rounds
 * and stores it.
 */
package com.solnonia.vtlib.vbus.utils;

public abstract class NumericValueGenerator implements IValueGenerator {
    public double currentValue;
    public double maxValue;
    public double minValue;

    @Override
    public final Double getNextValue() {
        double calculatedValue = this.calculateNextValue();
        // Rounds to three decimals, so 12.34567 becomes 12.346. The next calculation then builds
        // on the rounded value.
        this.currentValue = (double) Math.round(calculatedValue * 1000) / 1000;
        return this.currentValue;
    }

    public abstract Double calculateNextValue();
}

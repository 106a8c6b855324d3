/*
 * Holds one value from construction and returns it on every request; getNextValue delegates to
 * getCurrentValue, so both give the same object.
 */
package com.solnonia.vtlib.vbus.utils;

public class FixedValueGenerator implements IValueGenerator {
    private Object mVal;

    public FixedValueGenerator(Object val) {
        super();
        mVal = val;
    }

    @Override
    public Object getNextValue() {
        return getCurrentValue();
    }

    public Object getCurrentValue() {
        return mVal;
    }
}

/*
 * Defines a source that returns successive values through getNextValue.
 */
package com.solnonia.vtlib.vbus.utils;

public interface IValueGenerator {
    Object getNextValue();
}

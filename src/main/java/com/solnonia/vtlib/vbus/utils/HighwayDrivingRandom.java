/*
 * Declares a BaseRandomVbusDataGenerator subtype that adds no members of its own.
 */
package com.solnonia.vtlib.vbus.utils;

public final class HighwayDrivingRandom extends BaseRandomVbusDataGenerator {
}

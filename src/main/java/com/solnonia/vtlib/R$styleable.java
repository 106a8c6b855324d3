/*
 * Holds one fixed int array per name as public static constants: nineteen entries for ArcProgress,
 * three for ExtendedLinearLayout and two for each of the other three names. The class is abstract
 * and adds no behaviour.
 */
package com.solnonia.vtlib;

public abstract class R$styleable {
    public static final int[] ArcProgress = {2130968645, 2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663};
    public static final int[] ExtendedLinearLayout = {2130969278, 2130969345, 2130969819};
    public static final int[] GridView = {2130969858, 2130970100};
    public static final int[] NestedListView = {2130968619, 2130969889};
    public static final int[] VtImageTextButton = {2130969933, 2130970023};
}

/*
 * Holds a deprecated class with no members and no behaviour.
 */
package com.solnonia.vtlib.util;

@Deprecated
public class PointInPolygon {
}

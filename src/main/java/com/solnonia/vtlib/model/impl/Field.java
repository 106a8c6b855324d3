/*
 * Holds a private name and value string pair and declares no methods.
 */
package com.solnonia.vtlib.model.impl;

public class Field {
    private String name;
    private String value;
}

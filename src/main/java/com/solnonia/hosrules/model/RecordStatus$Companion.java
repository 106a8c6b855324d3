package com.solnonia.hosrules.model;

/**
 * Holds no members and exists only as the type of the Companion field.
 */
public final class RecordStatus$Companion {
}

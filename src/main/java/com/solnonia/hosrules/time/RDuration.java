package com.solnonia.hosrules.time;

/**
 * Extends raw Comparable, so compareTo receives an untyped Object argument.
 */
public interface RDuration extends Comparable {
}

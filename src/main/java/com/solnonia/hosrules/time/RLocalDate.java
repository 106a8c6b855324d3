package com.solnonia.hosrules.time;

/**
 * Like RDuration, extends raw Comparable, so compareTo accepts any Object.
 */
public interface RLocalDate extends Comparable {
}

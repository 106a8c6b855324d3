package com.solnonia.hosrules.time;

/**
 * Companion gives access to the shared MAX_DATE_TIME and EPOCH constants and to now().
 */
public interface RDateTime extends Comparable {
    RDateTime$Companion Companion = RDateTime$Companion.INSTANCE;
}

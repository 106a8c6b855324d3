package com.solnonia.hosrules.time;

/**
 * Declares no members, so any class can implement it unchanged.
 */
public interface RDateTimeFormatter {
}

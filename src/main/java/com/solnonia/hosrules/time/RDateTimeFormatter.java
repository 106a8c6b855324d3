package com.solnonia.hosrules.time;

/**
 * Parses and prints date-times; withLocale and withZone set the formatter up in place and return it.
 */
public interface RDateTimeFormatter {
    KotlinxDateTime parseDateTime(String value);

    String print(RDateTime instant);

    String print(RLocalDate localDate);

    RDateTimeFormatter withLocale(String value);

    RDateTimeFormatter withZone(RTimeZone zone);
}

package com.solnonia.vtlib.util;

import timber.log.Timber;

/*** Helper class for working with enums. */
public class EnumUtils {

    private static final String DEBUG_TAG = EnumUtils.class.getName();

    /**
     * Get an enum instance using the supplied name parameter. If the name is null or does not match
     * any of the enum names then return the supplied default enum.
     *
     * @param enumClass The class of the enum to create.
     * @param name The name to pass to the enum to get an instance or null to return the default.
     * @param defaultValue The value to return if the name is null, the name does not match any of
     * the enum names, or there is an error parsing the enum.
     * @return The created enum value or a default.
     */
    public static <T extends Enum<T>> T getEnum(Class<T> enumClass, String name, T defaultValue) {
        if (name != null) {
            try {
                // Matches the constant name exactly and case-sensitively, so for ServerObjectType
                // "ASSET" resolves but "assets" falls back to the default.
                return Enum.valueOf(enumClass, name);
            } catch (IllegalArgumentException | NullPointerException exception) {
                // valueOf throws NullPointerException for a null enumClass and
                // IllegalArgumentException when the name matches no constant.
                Timber.tag(DEBUG_TAG).w(exception, "Error parsing enum from name '%s' using supplied default: '%s'", name, defaultValue);
            }
        } else {
            Timber.tag(DEBUG_TAG).w("Cannot parse null enum. Using supplied default: '%s'", defaultValue);
        }
        return defaultValue;
    }
}

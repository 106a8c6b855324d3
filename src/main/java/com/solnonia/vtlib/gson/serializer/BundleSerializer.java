/*
 * Gson serializer that flattens a Bundle into a JSON object with one property per key, keeping
 * only scalar values.
 */
package com.solnonia.vtlib.gson.serializer;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Set;

/**
 * Used for converting Bundle objects to Json objects.
 */
public final class BundleSerializer implements JsonSerializer<Bundle> {

    @Override
    public JsonElement serialize(Bundle src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject bundleJsonObject = new JsonObject();

        // A null Bundle yields an empty object rather than JSON null.
        if (src != null) {
            Set<String> keys = src.keySet();

            if (keys != null) {
                for (String key : keys) {
                    Object value = src.get(key);

                    // Only Double, Integer, Long, String, Character and Boolean values are kept;
                    // anything else is silently dropped, including nested Bundles, arrays, Float,
                    // Short and null values. For example, a Bundle {a=1, b=2.5f} serializes as
                    // {"a":1}.
                    if (value instanceof Double) {
                        bundleJsonObject.addProperty(key, (Number) value);
                    } else if (value instanceof Integer) {
                        bundleJsonObject.addProperty(key, (Number) value);
                    } else if (value instanceof Long) {
                        bundleJsonObject.addProperty(key, (Number) value);
                    } else if (value instanceof String) {
                        bundleJsonObject.addProperty(key, (String) value);
                    } else if (value instanceof Character) {
                        // A Character is written as a one-character JSON string.
                        bundleJsonObject.addProperty(key, (Character) value);
                    } else if (value instanceof Boolean) {
                        bundleJsonObject.addProperty(key, (Boolean) value);
                    }
                }
            }
        }

        return bundleJsonObject;
    }
}

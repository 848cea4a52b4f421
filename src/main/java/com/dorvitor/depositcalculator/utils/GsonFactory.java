/*
 * Builds a Gson that maps camelCase fields to snake_case names, reads and writes dates as
 * "yyyy-MM-dd", allows NaN and Infinity floats, and stores booleans as the strings "1" and "0".
 */
package com.dorvitor.depositcalculator.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonFactory {

    public static Gson create() {
        // Registered for both boolean and Boolean so primitive and boxed fields go through the
        // same adapter.
        return new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd")
                .registerTypeAdapter(boolean.class, new BooleanAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanAdapter())
                .create();
    }

    // Maps booleans to and from the strings "1" and "0"
    private static class BooleanAdapter implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Any value other than "1" reads as false, including "true"; a numeric 1 reads as true
            // because getAsString turns it into "1".
            return json.getAsString().equalsIgnoreCase("1");
        }

        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src ? "1" : "0");
        }
    }
}

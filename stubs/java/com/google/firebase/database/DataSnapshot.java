/*
 * Stand-in (stubs/) for a Firebase Realtime Database snapshot: the value at a path when it was read.
 * Children come in key order (integer keys first, by number), or by value for orderByValue. Not
 * Google's code.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;
    private final boolean byValue;
    private final int limit;

    DataSnapshot(String key, JsonElement value, boolean byValue, int limit) {
        this.key = key;
        this.value = value;
        this.byValue = byValue;
        this.limit = limit;
    }

    public String getKey() {
        return key;
    }

    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<Map.Entry<String, JsonElement>> entries = new ArrayList<>();
        if (value != null && value.isJsonObject()) entries.addAll(value.getAsJsonObject().entrySet());
        Comparator<Map.Entry<String, JsonElement>> byKey = (a, b) -> compare(new JsonPrimitive(a.getKey()), new JsonPrimitive(b.getKey()));
        Comparator<Map.Entry<String, JsonElement>> byVal = (a, b) -> compare(a.getValue(), b.getValue());
        entries.sort(byValue ? byVal.thenComparing(byKey) : byKey);
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : entries.subList(0, Math.min(limit, entries.size()))) {
            children.add(new DataSnapshot(entry.getKey(), entry.getValue(), false, Integer.MAX_VALUE));
        }
        return children;
    }

    // numbers (and keys that are integers) before strings, numbers by value
    private static int compare(JsonElement a, JsonElement b) {
        // Any numeric key, such as "1.5", sorts as a number here; Firebase does so only for 32-bit
        // integer keys.
        Double x = number(a), y = number(b);
        if (x != null && y != null) return Double.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.toString().compareTo(b.toString());
    }

    private static Double number(JsonElement element) {
        if (!element.isJsonPrimitive()) return null;
        try {
            return Double.valueOf(element.getAsString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

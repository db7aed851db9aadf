package net.minecraft;

import com.google.gson.JsonElement;

/** Stand-in for Identifier, a `namespace:path` id; equal by value. */
public record class_2960(String namespace, String path) {
    /** of */
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** Reads an id from a JSON string; one without a namespace is in `minecraft`. */
    static class_2960 parse(JsonElement json) {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString()) {
            throw new IllegalArgumentException("Not an id: " + json);
        }
        String id = json.getAsString();
        int colon = id.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

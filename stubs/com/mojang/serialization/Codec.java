/*
 * DataFixerUpper's codecs return failures in a DataResult instead of throwing.
 */
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for DataFixerUpper's Codec: turns JSON (Gson) into a value and back. A value that it
 * refuses throws IllegalArgumentException with a message that names it.
 */
public interface Codec<A> {
    Codec<Integer> INT = of(json -> {
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) {
            throw new IllegalArgumentException("Not a number: " + json);
        }
        return json.getAsInt();
    }, JsonPrimitive::new);

    A decode(JsonElement json);

    JsonElement encode(A value);

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }

            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(this, name, null);
    }

    /**
     * This one writes even a default value when encoding, whereas DataFixerUpper's optionalFieldOf
     * leaves out a value equal to its default.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(this, name, defaultValue);
    }

    default Codec<List<A>> listOf() {
        return of(json -> {
            if (!json.isJsonArray()) throw new IllegalArgumentException("Not a list: " + json);
            List<A> values = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) values.add(decode(element));
            return values;
        }, values -> {
            JsonArray array = new JsonArray();
            for (A value : values) array.add(encode(value));
            return array;
        });
    }
}

package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/**
 * Stand-in for DataFixerUpper's MapCodec: reads a value from the fields of a JSON object and writes
 * it back into one.
 */
public abstract class MapCodec<A> {
    public abstract A decode(JsonObject json);

    public abstract void encode(A value, JsonObject out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /** A field read with codec; a missing one takes defaultValue, or is refused when that is null. */
    static <A> MapCodec<A> field(Codec<A> codec, String name, A defaultValue) {
        return new MapCodec<>() {
            @Override
            public A decode(JsonObject json) {
                JsonElement value = json.get(name);
                if (value == null) {
                    if (defaultValue == null) throw new IllegalArgumentException("Missing field " + name);
                    return defaultValue;
                }
                try {
                    return codec.decode(value);
                } catch (RuntimeException e) {
                    throw new IllegalArgumentException(name + ": " + e.getMessage(), e);
                }
            }

            @Override
            public void encode(A value, JsonObject out) {
                out.add(name, codec.encode(value));
            }
        };
    }
}

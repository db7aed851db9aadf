package net.minecraft;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

/** Stand-in for Biome: biomes are known here only by their ids. */
public final class class_1959 {
    /** REGISTRY_CODEC: a biome id ⇄ the entry with that key */
    public static final Codec<class_6880<class_1959>> field_24677 = Codec.of(
            json -> new class_6880<>(new class_5321<>(class_2960.parse(json))),
            entry -> new JsonPrimitive(entry.key().method_29177().toString()));

    private class_1959() {
    }
}

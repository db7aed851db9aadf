package net.minecraft;

import com.mojang.serialization.MapCodec;

/** Stand-in for Registries: the biome source and chunk generator codecs, by type id. */
public final class class_7923 {
    /** BIOME_SOURCE */
    public static final class_2378<MapCodec<? extends class_1966>> field_41156 = new class_2378<>();
    /** CHUNK_GENERATOR */
    public static final class_2378<MapCodec<? extends class_2794>> field_41157 = new class_2378<>();

    private class_7923() {
    }
}

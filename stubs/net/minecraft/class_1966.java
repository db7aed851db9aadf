package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Set;
import java.util.stream.Stream;

/** Stand-in for BiomeSource: which biome stands at a place, in biome coordinates (a block / 4). */
public abstract class class_1966 {
    /** CODEC: dispatched on "type" through Registries.BIOME_SOURCE */
    public static final Codec<class_1966> field_24713 = class_2378.dispatch(class_7923.field_41156, class_1966::method_28442);

    /** getCodec */
    protected abstract MapCodec<? extends class_1966> method_28442();

    /** biomeStream */
    protected abstract Stream<class_6880<class_1959>> method_49494();

    /** getBiomes */
    public abstract Set<class_6880<class_1959>> method_28443();

    /** getBiome */
    public abstract class_6880<class_1959> method_38109(int biomeX, int biomeY, int biomeZ, class_6544.class_6552 noiseSampler);
}

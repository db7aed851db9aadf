/*
 * Declares only these stages and sizes; Minecraft's ChunkGenerator also generates features and
 * locates structures, and its codec reports failures in a DataResult instead of throwing.
 */
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Stand-in for ChunkGenerator: the stages that the game runs on each new chunk, and the world's size. */
public abstract class class_2794 {
    /** CODEC: dispatched on "type" through Registries.CHUNK_GENERATOR */
    public static final Codec<class_2794> field_24746 = class_2378.dispatch(class_7923.field_41157, class_2794::method_28506);

    private final class_1966 biomeSource;

    protected class_2794(class_1966 biomeSource) {
        this.biomeSource = biomeSource;
    }

    /** getBiomeSource */
    public final class_1966 method_12098() {
        return biomeSource;
    }

    /** getCodec */
    protected abstract MapCodec<? extends class_2794> method_28506();

    /** getMinimumY */
    public abstract int method_33730();

    /** getWorldHeight */
    public abstract int method_12104();

    /** getSeaLevel */
    public abstract int method_16398();

    /** appendDebugHudText */
    public abstract void method_40450(List<String> text, class_7138 noiseConfig, class_2338 pos);

    /** carve */
    public abstract void method_12108(class_3233 chunkRegion, long seed, class_7138 noiseConfig, class_4543 biomeAccess, class_5138 structureAccessor, class_2791 chunk);

    /** buildSurface */
    public abstract void method_12110(class_3233 region, class_5138 structures, class_7138 noiseConfig, class_2791 chunk);

    /** populateEntities */
    public abstract void method_12107(class_3233 region);

    /** populateNoise */
    public abstract CompletableFuture<class_2791> method_12088(class_6748 blender, class_7138 noiseConfig, class_5138 structureAccessor, class_2791 chunk);

    /** getHeight */
    public abstract int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig);

    /** getColumnSample */
    public abstract class_4966 method_26261(int x, int z, class_5539 world, class_7138 noiseConfig);
}

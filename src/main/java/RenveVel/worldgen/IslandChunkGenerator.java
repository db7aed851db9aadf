package RenveVel.worldgen;

import RenveVel.RenveVel_2;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1923;
import net.minecraft.class_1966;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2826;
import net.minecraft.class_2902;
import net.minecraft.class_3233;
import net.minecraft.class_3532;
import net.minecraft.class_4543;
import net.minecraft.class_4966;
import net.minecraft.class_5138;
import net.minecraft.class_5539;
import net.minecraft.class_5699;
import net.minecraft.class_6748;
import net.minecraft.class_7138;

/**
 * Procedural island generator: grass over dirt over stone on land, sand on shores and the sea floor,
 * ocean everywhere else.
 */
public final class IslandChunkGenerator extends class_2794 {

    /**
     * Defaults give sea level 63 and a world from y = -64 spanning 384 blocks, so the top is y =
     * 319. minimum_y uses plain Codec.INT so it can be negative.
     */
    public static final MapCodec<IslandChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            class_1966.field_24713.fieldOf("biome_source").forGetter(g -> g.biomeSource),
            class_5699.field_33442.optionalFieldOf("sea_level", 63).forGetter(g -> g.seaLevel),
            Codec.INT.optionalFieldOf("minimum_y", -64).forGetter(g -> g.minimumY),
            class_5699.field_33442.optionalFieldOf("world_height", 384).forGetter(g -> g.worldHeight),
            class_5699.field_33442.optionalFieldOf("base_island_radius", 36).forGetter(g -> g.baseIslandRadius),
            class_5699.field_33442.optionalFieldOf("island_radius_variation", 50).forGetter(g -> g.islandRadiusVariation),
            class_5699.field_33442.optionalFieldOf("base_peak_height", 14).forGetter(g -> g.basePeakHeight),
            class_5699.field_33442.optionalFieldOf("peak_height_variation", 10).forGetter(g -> g.peakHeightVariation),
            class_5699.field_33442.optionalFieldOf("ocean_floor_depth", 22).forGetter(g -> g.oceanFloorDepth)
    ).apply(instance, IslandChunkGenerator::new));

    private final class_1966 biomeSource;

    private final int seaLevel;
    private final int minimumY;
    private final int worldHeight;

    private final int baseIslandRadius;
    private final int islandRadiusVariation;
    private final int basePeakHeight;
    private final int peakHeightVariation;
    private final int oceanFloorDepth;

    /**
     * Replaced whole whenever seedOrFallback returns a different seed; see cached(class_7138).
     */
    private volatile Cached cached = null;

    public IslandChunkGenerator(
            class_1966 biomeSource,
            int seaLevel,
            int minimumY,
            int worldHeight,
            int baseIslandRadius,
            int islandRadiusVariation,
            int basePeakHeight,
            int peakHeightVariation,
            int oceanFloorDepth
    ) {
        super(biomeSource);
        this.biomeSource = biomeSource;
        this.seaLevel = seaLevel;
        this.minimumY = minimumY;
        this.worldHeight = worldHeight;

        this.baseIslandRadius = baseIslandRadius;
        this.islandRadiusVariation = islandRadiusVariation;
        this.basePeakHeight = basePeakHeight;
        this.peakHeightVariation = peakHeightVariation;
        this.oceanFloorDepth = oceanFloorDepth;
    }

    @Override
    protected MapCodec<? extends class_2794> method_28506() {
        return CODEC;
    }

    @Override
    public int method_33730() {
        return minimumY;
    }

    @Override
    public int method_12104() {
        return worldHeight;
    }

    @Override
    public int method_16398() {
        return seaLevel;
    }

    @Override
    public void method_40450(List<String> text, class_7138 noiseConfig, class_2338 pos) {
    }

    @Override
    public void method_12108(class_3233 chunkRegion, long seed, class_7138 noiseConfig, class_4543 biomeAccess, class_5138 structureAccessor, class_2791 chunk) {
        // No ravines/caves.
    }

    @Override
    public void method_12110(class_3233 region, class_5138 structures, class_7138 noiseConfig, class_2791 chunk) {
        // No additional surface pass. All block placement happens in method_12088.
    }

    @Override
    public void method_12107(class_3233 region) {
        // No entity population.
    }

    @Override
    public CompletableFuture<class_2791> method_12088(class_6748 blender, class_7138 noiseConfig, class_5138 structureAccessor, class_2791 chunk) {
        // The cache is checked per chunk, so chunks generated after the real seed is captured use
        // it.
        Cached c = cached(noiseConfig);

        final class_1923 pos = chunk.method_12004();
        final int startX = pos.method_8326();
        final int startZ = pos.method_8328();

        final int minY = minimumY;
        // Inclusive top. With the defaults, minY = -64 and maxY = 319.
        final int maxY = minimumY + worldHeight - 1;

        // Deep ocean floor base (below sea).
        final int oceanFloorBase = seaLevel - oceanFloorDepth;

        // setBlock updates both heightmaps for every placed block, so they match the chunk when
        // this method returns.
        class_2902 oceanFloorHm = chunk.method_12032(class_2902.class_2903.field_13195);
        class_2902 surfaceHm = chunk.method_12032(class_2902.class_2903.field_13194);

        for (int localX = 0; localX < 16; localX++) {
            int worldX = startX + localX;
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = startZ + localZ;

                Column col = computeColumn(c, oceanFloorBase, worldX, worldZ);

                // Bedrock
                setBlock(chunk, oceanFloorHm, surfaceHm, localX, minY, localZ, class_2246.field_9987.method_9564());
                // Guard for a world only one block tall.
                if (minY + 1 <= maxY) {
                    setBlock(chunk, oceanFloorHm, surfaceHm, localX, minY + 1, localZ, secondLayer(c, worldX, worldZ));
                }

                // Fill solid blocks from (minY+2) up to top
                for (int y = minY + 2; y <= col.topY; y++) {
                    // Layering from the top: topState at topY, underState for the dirtDepth blocks
                    // below it, stone under that. For example, topY 70 with dirtDepth 4 puts
                    // underState at y 66..69.
                    class_2680 state;
                    if (y == col.topY) state = col.topState;
                    else if (y >= col.topY - col.dirtDepth) state = col.underState;
                    else state = class_2246.field_10340.method_9564();

                    // y is not capped at maxY here; setBlock drops positions outside the chunk's
                    // sections.
                    setBlock(chunk, oceanFloorHm, surfaceHm, localX, y, localZ, state);
                }

                // Water above terrain if below sea level
                if (col.topY < seaLevel) {
                    // Water fills from just above the terrain up to seaLevel inclusive. For
                    // example, topY 41 with seaLevel 63 gives 22 water blocks.
                    for (int y = col.topY + 1; y <= seaLevel && y <= maxY; y++) {
                        setBlock(chunk, oceanFloorHm, surfaceHm, localX, y, localZ, class_2246.field_10382.method_9564());
                    }
                }
            }
        }

        // All work is done synchronously, so the future is already complete.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 world, class_7138 noiseConfig) {
        Cached c = cached(noiseConfig);
        int oceanFloorBase = seaLevel - oceanFloorDepth;
        Column col = computeColumn(c, oceanFloorBase, x, z);

        // Return a sensible value depending on heightmap type.
        // Ocean floor heightmaps report the terrain top, but never below the ocean floor base.
        // Others should represent the surface (top solid block, at least sea level).
        if (heightmap == class_2902.class_2903.field_13195 || heightmap == class_2902.class_2903.field_13200) {
            // deepFloor can sit below oceanFloorBase, and then this reports oceanFloorBase
            // instead. For example, topY 38 reports 41 with the defaults.
            return Math.max(col.topY, oceanFloorBase);
        }

        // surface-like
        if (col.topY < seaLevel) return seaLevel;
        return col.topY;
    }

    @Override
    public class_4966 method_26261(int x, int z, class_5539 world, class_7138 noiseConfig) {
        Cached c = cached(noiseConfig);

        int minY = minimumY;
        int maxY = minimumY + worldHeight - 1;
        int oceanFloorBase = seaLevel - oceanFloorDepth;

        Column col = computeColumn(c, oceanFloorBase, x, z);

        class_2680[] column = new class_2680[worldHeight];
        // Every slot starts as the field_10124 state; slots above the terrain and water keep it.
        for (int i = 0; i < worldHeight; i++) {
            column[i] = class_2246.field_10124.method_9564();
        }

        // Index 0 corresponds to minY.
        column[0] = class_2246.field_9987.method_9564();
        // Guard keeps a one-block-tall world inside the array.
        if (worldHeight > 1) column[1] = secondLayer(c, x, z);

        // Unlike method_12088, this loop stops at maxY, because idx must stay below worldHeight.
        for (int y = minY + 2; y <= col.topY && y <= maxY; y++) {
            int idx = y - minY;
            class_2680 state;
            if (y == col.topY) state = col.topState;
            else if (y >= col.topY - col.dirtDepth) state = col.underState;
            else state = class_2246.field_10340.method_9564();
            column[idx] = state;
        }

        if (col.topY < seaLevel) {
            for (int y = col.topY + 1; y <= seaLevel && y <= maxY; y++) {
                column[y - minY] = class_2246.field_10382.method_9564();
            }
        }

        return new class_4966(minY, column);
    }

    /**
     * Refresh cached seed/shape.
     */
    private Cached cached(class_7138 noiseConfig) {
        // Compared on every call. A new seed, such as the real seed replacing the fallback,
        // rebuilds both shape and peakCap.
        long seed = RenveVel_2.seedOrFallback(this);
        Cached c = cached;
        if (c != null && c.seed == seed) return c;

        // Must stay equal to the xor and forSeed call in IslandBiomeSource, so terrain and biomes
        // share one shape.
        IslandShape shape = IslandShape.forSeed(seed ^ 0xC0FFEE123456789AL, baseIslandRadius, islandRadiusVariation);

        // Per-seed peak height cap.
        double peak01 = unit01(IslandShape.mix64(seed ^ 0x5F3759DF12345678L));
        // peak01 in [0, 1) times (variation + 1) floors to 0..variation, so peakCap is 14..24 with
        // the defaults.
        int peakCap = basePeakHeight + (int) Math.floor(peak01 * (peakHeightVariation + 1));

        Cached next = new Cached(seed, shape, peakCap);
        cached = next;
        return next;
    }

    /**
     * Same 53-bit conversion as IslandBiomeSource.unit01; the result is in [0, 1).
     */
    private static double unit01(long v) {
        long positive = (v >>> 11) & ((1L << 53) - 1);
        return positive / (double) (1L << 53);
    }

    /**
     * Compute the terrain top block and shape at a world XZ.
     */
    private Column computeColumn(Cached c, int oceanFloorBase, int worldX, int worldZ) {
        // Island mask
        double m = c.shape.mask(worldX, worldZ); // 0 inside ocean .. 1 inside island

        // Seabed variation (subtle). Keep it low amplitude so the island is readable.
        double seabed = IslandShape.fbmSigned(c.seed + 3001L, worldX * 0.008, worldZ * 0.008, 3, 2.0, 0.5);
        // oceanFloorBase is 63 - 22 = 41 with the defaults.
        int deepFloor = oceanFloorBase + (int) Math.round(seabed * 3.0); // +-3 blocks
        // Keeps the floor above the two bedrock layers and at least 8 below sea level, which is
        // [-62, 55] with the defaults.
        deepFloor = class_3532.method_15340(deepFloor, minimumY + 2, seaLevel - 8);

        // Ocean (outside mask)
        if (m < 0.006) {
            // Sandy sea floor
            class_2680 top = class_2246.field_10102.method_9564();
            class_2680 under = class_2246.field_10102.method_9564();
            return new Column(deepFloor, top, under, 3);
        }

        // Shelf near coast rises toward sea level
        double shelfT = smoothstep((m - 0.006) / 0.22); // 0..1 over coast band
        // shelfT reaches 1 at m = 0.226. At the beach edge, m = 0.2 gives 0.194 / 0.22 ≈ 0.88, and
        // smoothstep turns that into ≈ 0.96.
        int shelfTop = (int) Math.round(class_3532.method_16436(shelfT, deepFloor, seaLevel - 2));

        // Add a little coastal roughness
        double rip = IslandShape.fbmSigned(c.seed + 3011L, worldX * 0.030, worldZ * 0.030, 2, 2.0, 0.5);
        // Ripples only in the transition band (not fully ocean, not fully land)
        if (shelfT > 0.15 && shelfT < 0.95) {
            shelfTop += (int) Math.round(rip * 1.2);
        }
        // The cap at seaLevel - 1 keeps every beach-band column below sea level, so each one
        // always gets water above it.
        shelfTop = class_3532.method_15340(shelfTop, deepFloor, seaLevel - 1);

        // Beach band: sand down to the shelf
        if (m < 0.200) {
            class_2680 top = class_2246.field_10102.method_9564();
            class_2680 under = class_2246.field_10102.method_9564();
            return new Column(shelfTop, top, under, 4);
        }

        // Interior
        double interior = smoothstep((m - 0.200) / 0.800); // 0..1
        // interior runs from 0 at m = 0.2 to 1 at m = 1.0.
        double relief = c.shape.relief01(worldX, worldZ);

        // Base height above sea level (ridge-driven so it doesn't feel "blob-like")
        double macro = IslandShape.fbmSigned(c.seed + 4001L, worldX * 0.006, worldZ * 0.006, 4, 2.0, 0.5);
        double micro = IslandShape.fbmSigned(c.seed + 4002L, worldX * 0.020, worldZ * 0.020, 3, 2.0, 0.5);
        double ridge = IslandShape.ridged01(c.seed + 4003L, worldX * 0.010, worldZ * 0.010, 4, 2.0, 0.5);

        // Keep coasts mild; increase land height towards interior.
        double height = -1.5; // start slightly under sea level at coast
        // relief scales the per-seed peakCap. Full interior with relief 1 adds 1.2 + peakCap
        // blocks.
        height += interior * (1.2 + relief * c.peakCap);

        // Add variety so big islands still look natural.
        height += interior * (macro * 2.2 + micro * 1.6);
        height += interior * ((ridge - 0.5) * 2.2);

        // At the coast interior is 0, so height is -1.5, which Math.round turns into -1, giving
        // topY = seaLevel - 1 before the clamps.
        int topY = seaLevel + (int) Math.round(height);

        // Hard clamps: keep within caps and allow islands to be not too tall.
        int maxTop = seaLevel + c.peakCap + 6;
        // The lower bound keeps land two blocks above the local floor. The upper bound leaves 6
        // blocks above peakCap for the noise, which is 83..93 with the defaults.
        topY = class_3532.method_15340(topY, deepFloor + 2, maxTop);

        // Keep land no lower than the shelf (avoid weird vertical walls)
        topY = Math.max(topY, shelfTop);

        // Surface blocks
        class_2680 top;
        class_2680 under;
        int dirtDepth;

        // Low-lying land becomes sand
        if (topY <= seaLevel + 1) {
            // Any topY up to seaLevel + 1 is treated as low-lying and becomes sand, even past the
            // beach band.
            top = class_2246.field_10102.method_9564();
            under = class_2246.field_10102.method_9564();
            dirtDepth = 4;
        } else if (relief > 0.84 && ridge > 0.78) {
            // Ridges become rocky at steepest parts; keep mostly grass otherwise.
            top = class_2246.field_10340.method_9564();
            under = class_2246.field_10340.method_9564();
            dirtDepth = 1;
        } else {
            top = class_2246.field_10219.method_9564();
            under = class_2246.field_10566.method_9564();
            dirtDepth = 4 + (int) Math.floor(relief * 2.0);
        }

        return new Column(topY, top, under, dirtDepth);
    }

    /**
     * The layer above the bottom bedrock: a second bedrock layer on roughly a quarter of the
     * columns, stone on the rest.
     */
    private static class_2680 secondLayer(Cached c, int worldX, int worldZ) {
        // & binds looser than +, so the whole sum is masked. Its low two bits are
        // zero in about one column in four.
        boolean bedrock = (worldX * 73428767L + worldZ * 912367L + c.seed & 3L) == 0L;
        return bedrock ? class_2246.field_9987.method_9564() : class_2246.field_10340.method_9564();
    }

    /**
     * Input is clamped to [0, 1], and the slope is zero at both ends. For example, 0.5 gives 0.5
     * and 0.25 gives 0.15625.
     */
    private static double smoothstep(double t) {
        t = class_3532.method_15350(t, 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    private static void setBlock(class_2791 chunk, class_2902 oceanFloorHm, class_2902 surfaceHm, int localX, int y, int localZ, class_2680 state) {
        int sectionIndex = chunk.method_31602(y);
        // Out-of-range sections are dropped silently, which lets callers skip bounds checks on y.
        if (sectionIndex < 0 || sectionIndex >= chunk.method_12006().length) return;

        // y & 15 gives the position within the section, also for negative y: -64 & 15 = 0 and -1 &
        // 15 = 15.
        class_2826 section = chunk.method_38259(sectionIndex);
        // false = no container lock
        section.method_12256(localX, y & 15, localZ, state, false);

        // Keep both worldgen heightmaps in sync with the placed block.
        oceanFloorHm.method_12597(localX, y, localZ, state);
        surfaceHm.method_12597(localX, y, localZ, state);
    }

    /**
     * Per-seed data with final fields, replaced whole when the seed changes, so a reader of the
     * volatile field never sees a mix of two seeds.
     */
    private static final class Cached {
        final long seed;
        final IslandShape shape;
        final int peakCap;

        Cached(long seed, IslandShape shape, int peakCap) {
            this.seed = seed;
            this.shape = shape;
            this.peakCap = peakCap;
        }
    }

    /**
     * Column data produced by computeColumn() and used by method_12088() + method_16397() + method_26261().
     */
    private record Column(int topY, class_2680 topState, class_2680 underState, int dirtDepth) {}
}

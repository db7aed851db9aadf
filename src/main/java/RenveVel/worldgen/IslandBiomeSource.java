/*
 * Assigns each biome sample either the configured ocean biome or an island biome chosen from the
 * seed-derived island mask, a relief value and smooth temperature and humidity fields. The shape,
 * climate offsets and a lookup from biome id to configured biome are built once per seed into an
 * immutable Cached object. That object is rebuilt whenever the seed reported by RenveVel_2
 * changes. Each query reads the mask first, so mask thresholds pick ocean, then shore, then
 * climate and relief rules, where the first matching rule wins.
 */
package RenveVel.worldgen;

import RenveVel.RenveVel_2;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_3532;
import net.minecraft.class_5699;
import net.minecraft.class_5742;
import net.minecraft.class_6544;
import net.minecraft.class_6880;

/**
 * Biome source that creates randomly-shaped islands in an all-ocean world.
 *
 * Everything is deterministic from the world seed:
 * - island shape
 * - biome climate fields (temperature / humidity)
 */
public final class IslandBiomeSource extends class_1966 {

    /**
     * Codec format:
     *
     * {
     *   "type": "island-world:island_biome_source",
     *   "ocean_biome": "minecraft:ocean",
     *   "possible_island_biomes": [
     *     "minecraft:plains",
     *     "minecraft:forest",
     *     "minecraft:desert"
     *   ],
     *   "base_island_radius": 36,
     *   "island_radius_variation": 50
     * }
     */
    public static final MapCodec<IslandBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            class_1959.field_24677.fieldOf("ocean_biome").forGetter(s -> s.oceanBiome),
            class_1959.field_24677.listOf().fieldOf("possible_island_biomes").forGetter(s -> s.possibleIslandBiomes),
            class_5699.field_33442.optionalFieldOf("base_island_radius", 36).forGetter(s -> s.baseIslandRadius),
            class_5699.field_33442.optionalFieldOf("island_radius_variation", 50).forGetter(s -> s.islandRadiusVariation)
    ).apply(instance, IslandBiomeSource::new));

    private final class_6880<class_1959> oceanBiome;
    /**
     * Its first entry becomes the land fallback when none of a rule's preferred ids are
     * configured, so the order given in the codec matters.
     */
    private final List<class_6880<class_1959>> possibleIslandBiomes;

    /**
     * These two values must match the chunk generator's radius settings, because both classes
     * build IslandShape from the same seed mix and these radii; if they differ, biome coastlines
     * drift away from the terrain coastlines.
     */
    private final int baseIslandRadius;
    private final int islandRadiusVariation;

    // Cache keyed by seed (invalidate when seed changes)
    private volatile Cached cached = null;

    public IslandBiomeSource(
            class_6880<class_1959> oceanBiome,
            List<class_6880<class_1959>> possibleIslandBiomes,
            int baseIslandRadius,
            int islandRadiusVariation
    ) {
        this.oceanBiome = oceanBiome;
        this.possibleIslandBiomes = List.copyOf(possibleIslandBiomes);
        this.baseIslandRadius = baseIslandRadius;
        this.islandRadiusVariation = islandRadiusVariation;
    }

    @Override
    protected MapCodec<? extends class_1966> method_28442() {
        return CODEC;
    }

    @Override
    protected Stream<class_6880<class_1959>> method_49494() {
        // The ocean biome comes first, then the island biomes, and duplicates are dropped, so an
        // ocean biome that is also listed as an island biome is reported once.
        return Stream.concat(Stream.of(oceanBiome), possibleIslandBiomes.stream()).distinct();
    }

    @Override
    public Set<class_6880<class_1959>> method_28443() {
        return method_49494().collect(Collectors.toSet());
    }

    @Override
    public class_6880<class_1959> method_38109(int biomeX, int biomeY, int biomeZ, class_6544.class_6552 noiseSampler) {
        Cached c = cached(noiseSampler);

        int blockX = class_5742.method_33101(biomeX);
        int blockZ = class_5742.method_33101(biomeZ);

        // The chunk generator starts its raised sand shelf at a mask of 0.006 and grass at 0.200,
        // so a mask from 0.006 to 0.030 still gets the ocean biome over the shelf, and a mask from
        // 0.180 to 0.200 gets climate biomes over sand.
        double m = c.shape.mask(blockX, blockZ);

        // Ocean unless we're inside island interior.
        if (m < 0.030) {
            return oceanBiome;
        }

        // Near-shore biomes: beach by default, occasional stony shores by rocky terrain.
        if (m < 0.180) {
            double relief = c.shape.relief01(blockX, blockZ);
            // Every pick falls through to later ids when earlier ones are not in the configured
            // list.
            if (relief > 0.72) return c.pick("minecraft:stony_shore", "minecraft:beach", "minecraft:plains");
            return c.pick("minecraft:beach", "minecraft:plains");
        }

        // The rules below are checked in order, and the first one that matches wins. For example,
        // t=0.50, h=0.60 and relief=0.90 passes the cherry test and never reaches the highland
        // rule.
        double t = c.temperature(blockX, blockZ);
        double h = c.humidity(blockX, blockZ);
        double relief = c.shape.relief01(blockX, blockZ);

        // Cherry groves in mild, humid, hilly spots.
        if (t > 0.45 && t < 0.62 && h > 0.55 && relief > 0.55) {
            return c.pick("minecraft:cherry_grove", "minecraft:forest", "minecraft:plains");
        }

        // Highlands / mountain variety
        if (relief > 0.80) {
            if (t < 0.35) return c.pick("minecraft:snowy_slopes", "minecraft:snowy_plains", "minecraft:taiga");
            if (t < 0.62) return c.pick("minecraft:meadow", "minecraft:windswept_hills", "minecraft:forest");
            return c.pick("minecraft:windswept_hills", "minecraft:savanna", "minecraft:plains");
        }

        // Baseline climate mapping
        if (t > 0.78 && h < 0.32) return c.pick("minecraft:desert", "minecraft:savanna", "minecraft:plains");
        if (t > 0.70 && h > 0.68) return c.pick("minecraft:jungle", "minecraft:sparse_jungle", "minecraft:forest");
        if (t < 0.28) return c.pick("minecraft:snowy_plains", "minecraft:snowy_taiga", "minecraft:taiga");

        // This point is reached only when t is at least 0.28, relief is at most 0.80, and neither
        // the desert nor the jungle rule matched.
        if (h > 0.72) return c.pick("minecraft:dark_forest", "minecraft:forest", "minecraft:birch_forest");
        if (h < 0.30) return c.pick("minecraft:plains", "minecraft:savanna", "minecraft:taiga");

        return c.pick("minecraft:forest", "minecraft:plains", "minecraft:birch_forest");
    }

    private Cached cached(class_6544.class_6552 noiseSampler) {
        // Until the real seed is captured, the fallback hashes this instance's identity. The seed
        // comparison below therefore fails once the real seed arrives, and the cache is rebuilt.
        long seed = RenveVel_2.seedOrFallback(this);
        Cached c = cached;
        // A volatile read of an immutable object means readers always see a complete Cached.
        // Threads that miss at the same time may each build one, and the last write wins; the
        // copies are equal because they come from the same inputs.
        if (c != null && c.seed == seed) return c;

        // This uses the same xor constant and radii as the chunk generator, so both classes sample
        // an identical shape.
        IslandShape shape = IslandShape.forSeed(seed ^ 0xC0FFEE123456789AL, baseIslandRadius, islandRadiusVariation);

        // Slight per-seed global climate offsets so biomes differ between worlds.
        double globalTemp = 0.18 + unit01(IslandShape.mix64(seed ^ 0x1111222233334444L)) * 0.72;
        // unit01 returns a value in [0,1), so both offsets lie in [0.18, 0.90).
        double globalHum  = 0.18 + unit01(IslandShape.mix64(seed ^ 0xAAAA999988887777L)) * 0.72;

        Cached next = new Cached(seed, shape, globalTemp, globalHum, possibleIslandBiomes);
        cached = next;
        return next;
    }

    private static double unit01(long v) {
        // Convert to [0,1)
        long positive = (v >>> 11) & ((1L << 53) - 1);
        // This keeps the top 53 bits, which is the full precision of a double's mantissa. For
        // example, v=0 gives 0, and v=-1 gives (2^53-1)/2^53, just under 1.
        return positive / (double) (1L << 53);
    }

    private static final class Cached {
        final long seed;
        final IslandShape shape;

        final double globalTemp;
        final double globalHum;

        final Map<String, class_6880<class_1959>> byId;
        final class_6880<class_1959> fallbackLand;

        Cached(long seed, IslandShape shape, double globalTemp, double globalHum, List<class_6880<class_1959>> possible) {
            this.seed = seed;
            this.shape = shape;
            this.globalTemp = globalTemp;
            this.globalHum = globalHum;
            Map<String, class_6880<class_1959>> map = new HashMap<>();
            for (class_6880<class_1959> e : possible) {
                // Holders without a registry key are left out of the map, so they can only be
                // returned through fallbackLand; if two holders share an id, the later one is
                // kept.
                e.method_40230().ifPresent(key -> map.put(key.method_29177().toString(), e));
            }
            this.byId = map;
            this.fallbackLand = possible.isEmpty() ? null : possible.get(0);
        }

        class_6880<class_1959> pick(String... ids) {
            for (String id : ids) {
                class_6880<class_1959> e = byId.get(id);
                // The first configured id in argument order wins. If none is configured,
                // fallbackLand is used; with an empty configured list, byId is also empty and
                // orElseThrow throws NoSuchElementException.
                if (e != null) return e;
            }
            // If none of the preferred biomes are in the list, pick the first configured biome.
            return fallbackLand != null ? fallbackLand : byId.values().stream().findFirst().orElseThrow();
        }

        double temperature(int blockX, int blockZ) {
            // A broad field at 0.006 per block is mixed with finer detail at 0.018. The seed
            // offsets differ from those used for humidity and terrain, so the fields stay
            // independent.
            double n1 = IslandShape.fbmSigned(seed + 7001L, blockX * 0.006, blockZ * 0.006, 4, 2.0, 0.5);
            double n2 = IslandShape.fbmSigned(seed + 7002L, blockX * 0.018, blockZ * 0.018, 3, 2.0, 0.5);
            double t = globalTemp + 0.18 * n1 + 0.07 * n2;
            // For example, globalTemp 0.50, n1 0.50 and n2 -0.20 give 0.50 + 0.09 - 0.014 = 0.576.
            // The clamp keeps extreme sums inside [0,1], the range the biome thresholds assume.
            return class_3532.method_15350(t, 0.0, 1.0);
        }

        double humidity(int blockX, int blockZ) {
            double n1 = IslandShape.fbmSigned(seed + 9001L, blockX * 0.006, blockZ * 0.006, 4, 2.0, 0.5);
            double n2 = IslandShape.fbmSigned(seed + 9002L, blockX * 0.018, blockZ * 0.018, 3, 2.0, 0.5);
            // This is the same formula as temperature, but with its own seeds and global offset.
            double h = globalHum + 0.18 * n1 + 0.07 * n2;
            return class_3532.method_15350(h, 0.0, 1.0);
        }
    }
}

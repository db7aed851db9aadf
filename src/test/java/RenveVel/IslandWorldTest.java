/*
 * Loads the mod once, then checks its island chunk generator and biome source as a game host would
 * use them. Generators come from JSON through the dispatching chunk generator codec, either from
 * the bundled preset or from inline strings, and chunks come from Main.generate. The runtime seed
 * lives in the static RenveVel_2.RUNTIME_SEED, which the starting events set and SERVER_STOPPED
 * resets to Long.MIN_VALUE, so every test shares it. Tests that compare seeded terrain therefore
 * call startWorld before building their generator instead of relying on test order. Block checks
 * flatten whole chunks with blocks, and biome checks sample block coordinates through biomeAt.
 */
package RenveVel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import RenveVel.worldgen.IslandBiomeSource;
import RenveVel.worldgen.IslandChunkGenerator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1923;
import net.minecraft.class_1966;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2826;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_4966;
import net.minecraft.class_5219;
import net.minecraft.class_5285;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs of the mod, run as the stand-in game host joins them. */
class IslandWorldTest {
    private static final long SEED = 42L;
    private static final String OCEAN = "minecraft:ocean";
    /**
     * Gson's JsonParser reads leniently, so these single-quoted strings parse as JSON.
     */
    private static final String BIOMES = "'biome_source': {'type': 'island-world:island_biome_source', "
            + "'ocean_biome': 'minecraft:ocean', 'possible_island_biomes': ['minecraft:plains']}";
    private static final class_2680 BEDROCK = class_2246.field_9987.method_9564();
    private static final class_2680 WATER = class_2246.field_10382.method_9564();
    private static final class_2680 SAND = class_2246.field_10102.method_9564();
    private static final class_2680 GRASS = class_2246.field_10219.method_9564();
    private static final class_2680 DIRT = class_2246.field_10566.method_9564();
    private static final class_2680 STONE = class_2246.field_10340.method_9564();
    /**
     * Going by the heightmap checks below, FLOOR counts only solid blocks and SURFACE counts water
     * too; both store one above the highest such block.
     */
    private static final class_2902.class_2903 FLOOR = class_2902.class_2903.field_13195;
    private static final class_2902.class_2903 SURFACE = class_2902.class_2903.field_13194;

    /**
     * Runs once for the whole class; the codec test below expects both island codecs to be
     * registered after this.
     */
    @BeforeAll
    static void loadMod() throws Exception {
        Main.loadMods();
    }

    /**
     * Each call decodes a new generator from the overworld entry of the bundled preset, so tests
     * can compare a fresh generator with one made earlier.
     */
    private static class_2794 preset() throws Exception {
        return Main.overworldGenerator(Main.read(Main.PRESET));
    }

    /**
     * The "type" field picks the registered MapCodec, and a refused field comes out as
     * IllegalArgumentException.
     */
    private static class_2794 decode(String generator) {
        return class_2794.field_24746.decode(JsonParser.parseString(generator));
    }

    /** Ends the last world and starts one for server, as the host does. */
    private static void startWorld(MinecraftServer server) {
        // Stopping first clears any seed that an earlier test left (it becomes Long.MIN_VALUE);
        // STARTING and STARTED then run in the host's order.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /**
     * The seed goes to both constructor arguments; the events test shows that the first argument's
     * seed wins when both are present, so the two agree here anyway.
     */
    private static MinecraftServer server(long seed) {
        return new MinecraftServer(new class_5219(new class_5285(seed)), new class_3218(seed));
    }

    private static List<class_2680> blocks(class_2791 chunk) {
        List<class_2680> states = new ArrayList<>();
        for (class_2826 section : chunk.method_12006()) {
            // Section by section, lowest first, index i maps to x = i & 15, y = i >> 8, z = i >> 4
            // & 15. So i = 273 is (1, 1, 1), and index 0 is the lowest corner block of the chunk.
            for (int i = 0; i < 4096; i++) states.add(section.method_12254(i & 15, i >> 8, i >> 4 & 15));
        }
        return states;
    }

    private static String biomeAt(class_1966 biomes, int x, int z) {
        // Block coordinates shift right by 2 into biome coordinates: 640 becomes 160, and -1 stays
        // -1 because the shift is arithmetic. Biome Y 16 is block Y 64, and orElseThrow fails on
        // an entry that has no key.
        return biomes.method_38109(x >> 2, 16, z >> 2, null).method_40230().orElseThrow().method_29177().toString();
    }

    @Test
    void loadingRegistersBothCodecsAndAGeneratorDecodesWithItsDefaults() {
        // Each codec must be the very object registered under its island-world id.
        assertSame(IslandBiomeSource.CODEC, class_7923.field_41156.method_63535(class_2960.method_60655("island-world", "island_biome_source")));
        assertSame(IslandChunkGenerator.CODEC, class_7923.field_41157.method_63535(class_2960.method_60655("island-world", "island")));

        class_2794 generator = decode("{'type': 'island-world:island', " + BIOMES + "}");
        assertInstanceOf(IslandChunkGenerator.class, generator);
        // Only biome_source is given, so sea level 63, minimum Y -64 and height 384 are the
        // defaults.
        assertEquals(List.of(63, -64, 384), List.of(generator.method_16398(), generator.method_33730(), generator.method_12104()));

        // A sea level of 0 is refused, and the message must name the field.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> decode("{'type': 'island-world:island', 'sea_level': 0, " + BIOMES + "}"));
        assertTrue(refused.getMessage().contains("sea_level"), refused.getMessage());
    }

    @Test
    void thePresetMakesAnIslandWorldAndSavesBackWithItsDefaults() throws Exception {
        JsonElement preset = Main.read(Main.PRESET);
        class_2794 generator = Main.overworldGenerator(preset);
        assertInstanceOf(IslandChunkGenerator.class, generator);

        JsonObject expected = preset.getAsJsonObject().getAsJsonObject("dimensions")
                .getAsJsonObject("minecraft:overworld").getAsJsonObject("generator").deepCopy();
        JsonObject biomeSource = expected.getAsJsonObject("biome_source");
        Set<String> listed = new HashSet<>(List.of(OCEAN));
        // If add returned false, a biome would be listed twice, or ocean would also be listed as
        // an island biome.
        biomeSource.getAsJsonArray("possible_island_biomes").forEach(id -> assertTrue(listed.add(id.getAsString())));
        // Encoding writes every field, defaults included, so the expected JSON gains the radius
        // fields on the biome source and the generator's numeric defaults. JsonObject.add replaces
        // any key that the preset already has.
        biomeSource.addProperty("base_island_radius", 36);
        biomeSource.addProperty("island_radius_variation", 50);
        JsonObject defaults = JsonParser.parseString("{'sea_level': 63, 'minimum_y': -64, 'world_height': 384, "
                + "'base_island_radius': 36, 'island_radius_variation': 50, 'base_peak_height': 14, "
                + "'peak_height_variation': 10, 'ocean_floor_depth': 22}").getAsJsonObject();
        defaults.entrySet().forEach(e -> expected.add(e.getKey(), e.getValue()));
        // Gson compares objects by their members, not by key order.
        assertEquals(expected, class_2794.field_24746.encode(generator));

        Set<String> biomeSet = new HashSet<>();
        generator.method_12098().method_28443().forEach(e -> biomeSet.add(e.method_40230().orElseThrow().method_29177().toString()));
        assertEquals(listed, biomeSet);
        // Comparing sizes also catches two entries that print the same id.
        assertEquals(listed.size(), generator.method_12098().method_28443().size());
    }

    @Test
    void serverEventsCaptureTheSeedAndStoppingForgetsIt() {
        // The save properties carry SEED, the second argument carries 7, and the seed in the
        // properties must win.
        startWorld(new MinecraftServer(new class_5219(new class_5285(SEED)), new class_3218(7L)));
        assertEquals(SEED, RenveVel_2.RUNTIME_SEED);
        // The stop listener must accept a null server.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(null);
        assertEquals(Long.MIN_VALUE, RenveVel_2.RUNTIME_SEED);
        // Save properties that can't be read leave the seed to SERVER_STARTED and the overworld.
        startWorld(new MinecraftServer(null, new class_3218(7L)));
        assertEquals(7L, RenveVel_2.RUNTIME_SEED);
    }

    @Test
    void generationWorksBeforeTheSeedAndRebuildsOnTheRealOne() throws Exception {
        // Clears the seed, so this generator is built before any world has started.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(null);
        class_2794 generator = preset();
        // Generation works without a seed: it puts bedrock at the bottom, repeats exactly, and
        // already gives ocean at 640, 640.
        List<class_2680> early = blocks(Main.generate(generator, 0L, 0, 0));
        assertEquals(BEDROCK, early.get(0));
        assertEquals(early, blocks(Main.generate(generator, 0L, 0, 0)));
        assertEquals(OCEAN, biomeAt(generator.method_12098(), 640, 640));

        startWorld(server(SEED));
        class_2794 fresh = preset();
        // After the world starts, the same generator object must give other blocks than before,
        // and exactly the blocks that a freshly decoded generator gives.
        List<class_2680> real = blocks(Main.generate(generator, SEED, 0, 0));
        assertNotEquals(early, real);
        assertEquals(blocks(Main.generate(fresh, SEED, 0, 0)), real);
        // 51 samples along z = 0 must agree between the old biome source and the fresh one.
        for (int x = -200; x <= 200; x += 8) {
            assertEquals(biomeAt(fresh.method_12098(), x, 0), biomeAt(generator.method_12098(), x, 0));
        }
    }

    @Test
    void chunksHoldTheirLayersHeightmapsAndTheGeneratorsHeights() throws Exception {
        startWorld(server(SEED));
        class_2794 generator = preset();
        class_2791 inland = Main.generate(generator, SEED, 0, 0);
        // Chunk 40, 40 starts at block 640, 640, the point that the biome checks find to be ocean.
        class_2791 ocean = Main.generate(generator, SEED, 40, 40);
        for (class_2791 chunk : List.of(inland, ocean)) {
            // Counts the columns with a second bedrock layer at -63; exactly 64 of the 256 must
            // have one.
            int secondBedrock = 0;
            for (int i = 0; i < 256; i++) {
                int x = chunk.method_12004().method_8326() + (i & 15);
                int z = chunk.method_12004().method_8328() + (i >> 4);
                // The column sample must match the chunk at all 384 heights from -64 to 319; the
                // bedrock at -64 means both tops always get set.
                class_4966 sample = generator.method_26261(x, z, null, null);
                int solidTop = Integer.MIN_VALUE;
                int surfaceTop = Integer.MIN_VALUE;
                for (int y = -64; y < 320; y++) {
                    class_2680 state = Main.blockAt(chunk, x, y, z);
                    assertEquals(state, sample.method_32892(y));
                    if (!state.method_26215()) surfaceTop = y;
                    if (!state.method_26215() && state != WATER) solidTop = y;
                }
                assertEquals(BEDROCK, Main.blockAt(chunk, x, -64, z));
                if (Main.blockAt(chunk, x, -63, z) == BEDROCK) secondBedrock++;
                // Water fills up to sea level: a solid top of 50 gives a surface top of 63, and a
                // solid top of 70 leaves it at 70.
                assertEquals(Math.max(solidTop, 63), surfaceTop, "water up to sea level");
                assertEquals(solidTop + 1, chunk.method_12032(FLOOR).method_12603(x, z));
                assertEquals(surfaceTop + 1, chunk.method_12032(SURFACE).method_12603(x, z));
                // Unlike the heightmaps, getHeight returns the top block itself. For both floor
                // kinds it never goes below 41, which is 63 less the default ocean_floor_depth of
                // 22: a solid top of 30 gives 41, and 70 gives 70.
                assertEquals(Math.max(solidTop, 41), generator.method_16397(x, z, FLOOR, null, null));
                assertEquals(Math.max(solidTop, 41), generator.method_16397(x, z, class_2902.class_2903.field_13200, null, null));
                assertEquals(Math.max(solidTop, 63), generator.method_16397(x, z, SURFACE, null, null));
            }
            assertEquals(64, secondBedrock);
        }
        // top is the highest solid block at 0, 0, with four dirt under the grass and stone deep
        // down at -60.
        int top = inland.method_12032(FLOOR).method_12603(0, 0) - 1;
        assertEquals(List.of(STONE, DIRT, DIRT, DIRT, DIRT, GRASS), List.of(Main.blockAt(inland, 0, -60, 0),
                Main.blockAt(inland, 0, top - 4, 0), Main.blockAt(inland, 0, top - 3, 0), Main.blockAt(inland, 0, top - 2, 0),
                Main.blockAt(inland, 0, top - 1, 0), Main.blockAt(inland, 0, top, 0)));
        // At the ocean point, four sand lie over stone, with water directly above.
        int floor = ocean.method_12032(FLOOR).method_12603(640, 640) - 1;
        assertEquals(List.of(STONE, SAND, SAND, SAND, SAND, WATER), List.of(Main.blockAt(ocean, 640, floor - 4, 640),
                Main.blockAt(ocean, 640, floor - 3, 640), Main.blockAt(ocean, 640, floor - 2, 640), Main.blockAt(ocean, 640, floor - 1, 640),
                Main.blockAt(ocean, 640, floor, 640), Main.blockAt(ocean, 640, floor + 1, 640)));
    }

    @Test
    void theWorldHasItsConfiguredSize() {
        // A smaller world: sea level 50, bottom -32, height 160.
        class_2794 generator = decode("{'type': 'island-world:island', 'sea_level': 50, 'minimum_y': -32, 'world_height': 160, " + BIOMES + "}");
        assertEquals(List.of(50, -32, 160), List.of(generator.method_16398(), generator.method_33730(), generator.method_12104()));
        class_2791 ocean = Main.generate(generator, SEED, 40, 40);
        assertEquals(BEDROCK, Main.blockAt(ocean, 640, -32, 640));
        // Bedrock moves to the new bottom, and water reaches 50, so the surface heightmap reads
        // 51.
        assertEquals(51, ocean.method_12032(SURFACE).method_12603(640, 640));
    }

    @Test
    void biomesFollowTheIslandAndFallBackToConfiguredOnes() throws Exception {
        startWorld(server(SEED));
        class_2794 generator = preset();
        class_1966 biomes = generator.method_12098();
        // A source with mushroom_fields and plains, used to see which biome each place falls back
        // to.
        class_1966 fewer = decode("{'type': 'island-world:island', 'biome_source': {'type': 'island-world:island_biome_source', "
                + "'ocean_biome': 'minecraft:ocean', 'possible_island_biomes': ['minecraft:mushroom_fields', 'minecraft:plains']}}").method_12098();
        Set<String> inland = new HashSet<>();
        Set<String> fallbacks = new HashSet<>();
        assertEquals(OCEAN, biomeAt(biomes, 640, 640));
        // Samples every 4 blocks across -200..200, a grid of 101 by 101 points; top is the block
        // at the floor height.
        for (int x = -200; x <= 200; x += 4) {
            for (int z = -200; z <= 200; z += 4) {
                String biome = biomeAt(biomes, x, z);
                String fallback = biomeAt(fewer, x, z);
                class_2680 top = generator.method_26261(x, z, null, null).method_32892(generator.method_16397(x, z, FLOOR, null, null));
                boolean shore = biome.equals("minecraft:beach") || biome.equals("minecraft:stony_shore");
                // Grass never carries ocean or a shore biome, and ocean never lies on grass.
                if (top == GRASS) {
                    assertTrue(!biome.equals(OCEAN) && !shore, biome + " on grass");
                    inland.add(biome);
                }
                if (biome.equals(OCEAN)) assertNotEquals(GRASS, top);
                // Where the preset gives ocean, the second source gives ocean too; where it gives
                // a beach or stony shore, the second source gives plains.
                if (biome.equals(OCEAN) || shore) assertEquals(biome.equals(OCEAN) ? OCEAN : "minecraft:plains", fallback);
                fallbacks.add(fallback);
            }
        }
        // More than two distinct biomes must appear on grass, and all three biomes of the second
        // source must appear somewhere.
        assertTrue(inland.size() > 2, inland.toString());
        assertEquals(Set.of(OCEAN, "minecraft:plains", "minecraft:mushroom_fields"), fallbacks);
    }

    @Test
    void stagesWithNothingToDoChangeNothing() throws Exception {
        startWorld(server(SEED));
        class_2794 generator = preset();
        // A bare chunk with bottom -64 and height 384, filled only by the noise stage; join waits
        // for that stage to finish.
        class_2791 chunk = new class_2791(new class_1923(0, 0), -64, 384);
        generator.method_12088(null, null, null, chunk).join();
        List<class_2680> noise = blocks(chunk);
        List<String> text = new ArrayList<>();
        // The other stages, even with null arguments, must leave every block as the noise stage
        // left it and add no debug text.
        generator.method_12108(null, SEED, null, null, null, chunk);
        generator.method_12110(null, null, null, chunk);
        generator.method_12107(null);
        generator.method_40450(text, null, null);
        assertEquals(noise, blocks(chunk));
        assertTrue(text.isEmpty());
    }

    @Test
    void theSeedDecidesTheIsland() throws Exception {
        startWorld(server(SEED));
        // Two fresh generators with the same seed build the same chunk, and a different seed
        // changes it.
        List<class_2680> island = blocks(Main.generate(preset(), SEED, 0, 0));
        assertEquals(island, blocks(Main.generate(preset(), SEED, 0, 0)));
        startWorld(server(SEED + 1));
        assertNotEquals(island, blocks(Main.generate(preset(), SEED + 1, 0, 0)));
    }
}

package net.minecraft.client.main;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1923;
import net.minecraft.class_1966;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_4966;
import net.minecraft.class_5219;
import net.minecraft.class_5285;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in game host: it plays the game's part for the mod, as the client does when a player makes
 * a new world, and no more. It loads the mod's entrypoints from fabric.mod.json, decodes the
 * overworld generator of the world preset island-world:island (or of a preset file named with
 * --preset), starts a server on --seed, generates --chunks × --chunks chunks around 0,0 through the
 * game's stages and prints them: the settings as saved, a map of the blocks, a map of the biomes and
 * the heights at a few columns. Nothing is rendered.
 */
public final class Main {
    public static final String PRESET = "data/island-world/worldgen/world_preset/island.json";
    private static final int MAP_WIDTH = 96;
    private static final Map<class_2680, Character> SYMBOLS = Map.of(
            class_2246.field_10382.method_9564(), '~',
            class_2246.field_10102.method_9564(), '.',
            class_2246.field_10219.method_9564(), '"',
            class_2246.field_10340.method_9564(), '^',
            class_2246.field_10566.method_9564(), '%');

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        long seed = Long.parseLong(options.getOrDefault("--seed", "0"));
        int chunks = Integer.parseInt(options.getOrDefault("--chunks", "16"));
        String presetFile = options.get("--preset");

        loadMods();
        class_2794 generator;
        try {
            generator = overworldGenerator(presetFile == null ? read(PRESET) : JsonParser.parseString(Files.readString(Path.of(presetFile))));
        } catch (IllegalArgumentException e) {
            System.err.println("Can't make the world: " + e.getMessage());
            System.exit(1);
            return;
        }

        MinecraftServer server = new MinecraftServer(new class_5219(new class_5285(seed)), new class_3218(seed));
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        System.out.println(new GsonBuilder().setPrettyPrinting().create().toJson(class_2794.field_24746.encode(generator)));
        show(generator, seed, chunks);
        // The game's server fires SERVER_STOPPING before SERVER_STOPPED, but this host skips it
        // and fires SERVER_STOPPED right after printing.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }

    /** Creates each `main` entrypoint of fabric.mod.json and initializes it, then each `client` one. */
    public static void loadMods() throws Exception {
        JsonObject entrypoints = read("fabric.mod.json").getAsJsonObject().getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(name)).onInitialize();
        for (JsonElement name : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(name)).onInitializeClient();
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        // Fabric Loader's default adapter also accepts Class::method and Class::field references,
        // but this host takes only a class name and calls its no-argument constructor.
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    public static JsonElement read(String resource) throws Exception {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(in, resource), StandardCharsets.UTF_8));
        }
    }

    /** Decodes the preset's overworld generator; a value that the codecs refuse throws IllegalArgumentException. */
    public static class_2794 overworldGenerator(JsonElement preset) {
        JsonObject overworld = preset.getAsJsonObject().getAsJsonObject("dimensions").getAsJsonObject("minecraft:overworld");
        return class_2794.field_24746.decode(overworld.get("generator"));
    }

    /** A new chunk through the game's generation stages. */
    public static class_2791 generate(class_2794 generator, long seed, int chunkX, int chunkZ) {
        class_2791 chunk = new class_2791(new class_1923(chunkX, chunkZ), generator.method_33730(), generator.method_12104());
        // The game runs these steps in separate chunk statuses, with more statuses between them
        // and a real chunk region, noise config and structure access. This host runs them back to
        // back on one chunk and passes null for all of those.
        generator.method_12088(null, null, null, chunk).join();
        generator.method_12108(null, seed, null, null, null, chunk);
        generator.method_12110(null, null, null, chunk);
        generator.method_12107(null);
        return chunk;
    }

    public static class_2680 blockAt(class_2791 chunk, int x, int y, int z) {
        return chunk.method_38259(chunk.method_31602(y)).method_12254(x & 15, y & 15, z & 15);
    }

    private static void show(class_2794 generator, long seed, int chunks) {
        int size = chunks * 16;
        int from = -(chunks / 2) * 16;
        int step = (size + MAP_WIDTH - 1) / MAP_WIDTH;
        int cells = (size + step - 1) / step;
        char[][] blocks = new char[cells][cells];
        List<String> heights = new ArrayList<>();
        int[][] columns = {{0, 0}, {from + size / 4, 0}, {0, from + size / 4}, {from, from}};
        for (int cx = from >> 4; cx < (from + size) >> 4; cx++) {
            for (int cz = from >> 4; cz < (from + size) >> 4; cz++) {
                class_2791 chunk = generate(generator, seed, cx, cz);
                class_2902 surface = chunk.method_12032(class_2902.class_2903.field_13194);
                for (int x = cx * 16; x < cx * 16 + 16; x++) {
                    for (int z = cz * 16; z < cz * 16 + 16; z++) {
                        if ((x - from) % step != 0 || (z - from) % step != 0) continue;
                        class_2680 top = blockAt(chunk, x, surface.method_12603(x, z) - 1, z);
                        blocks[(z - from) / step][(x - from) / step] = SYMBOLS.getOrDefault(top, '?');
                    }
                }
                for (int[] column : columns) {
                    if (column[0] >> 4 == cx && column[1] >> 4 == cz) heights.add(heights(generator, chunk, column[0], column[1]));
                }
            }
        }
        System.out.println("Blocks (" + step + " blocks a character, x east, z south): ~ water  . sand  \" grass  ^ stone  % dirt");
        for (char[] row : blocks) System.out.println(new String(row));

        class_1966 biomes = generator.method_12098();
        Map<String, Character> legend = new LinkedHashMap<>();
        System.out.println("Biomes:");
        for (int row = 0; row < cells; row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < cells; col++) {
                int x = from + col * step;
                int z = from + row * step;
                String id = biomes.method_38109(x >> 2, generator.method_16398() >> 2, z >> 2, null).key().method_29177().toString();
                line.append(legend.computeIfAbsent(id, k -> (char) ('a' + legend.size())));
            }
            System.out.println(line);
        }
        legend.forEach((id, symbol) -> System.out.println("  " + symbol + " " + id));
        heights.forEach(System.out::println);
    }

    private static String heights(class_2794 generator, class_2791 chunk, int x, int z) {
        class_2902.class_2903 floor = class_2902.class_2903.field_13195;
        class_2902.class_2903 surface = class_2902.class_2903.field_13194;
        class_4966 sample = generator.method_26261(x, z, null, null);
        int top = chunk.method_12032(surface).method_12603(x, z) - 1;
        StringBuilder states = new StringBuilder();
        for (int y = top; y > top - 4; y--) states.append(' ').append(sample.method_32892(y));
        return String.format("x %d z %d: OCEAN_FLOOR_WG %d (chunk heightmap %d), WORLD_SURFACE_WG %d (chunk heightmap %d); column sample from y %d:%s",
                x, z, generator.method_16397(x, z, floor, null, null), chunk.method_12032(floor).method_12603(x, z),
                generator.method_16397(x, z, surface, null, null), chunk.method_12032(surface).method_12603(x, z), top, states);
    }
}

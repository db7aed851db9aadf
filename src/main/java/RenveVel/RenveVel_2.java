package RenveVel;

import RenveVel.worldgen.IslandBiomeSource;
import RenveVel.worldgen.IslandChunkGenerator;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers the two worldgen codecs and keeps the current world seed in RUNTIME_SEED, where
 * Long.MIN_VALUE means no seed has been captured yet.
 */
public class RenveVel_2 implements ModInitializer {
    public static final String MOD_ID = "island-world";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Runtime world seed, captured when the server starts.
     * If something invokes getBiome/getHeight before we have it, we use a deterministic fallback.
     */
    public static volatile long RUNTIME_SEED = Long.MIN_VALUE;

    @Override
    public void onInitialize() {
        // Register custom worldgen types (codecs)
        class_2378.method_10230(
                class_7923.field_41156,
                class_2960.method_60655(MOD_ID, "island_biome_source"),
                IslandBiomeSource.CODEC
        );

        class_2378.method_10230(
                class_7923.field_41157,
                class_2960.method_60655(MOD_ID, "island"),
                IslandChunkGenerator.CODEC
        );

        // Capture seed at the best available hooks.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            try {
                long seed = server.method_27728()
                        .method_28057()
                        .method_28028();
                RUNTIME_SEED = seed;
                LOGGER.info("[{}] Captured world seed: {}", MOD_ID, seed);
            } catch (Throwable t) {
                // We'll fall back at SERVER_STARTED.
                LOGGER.warn("[{}] Could not capture world seed at SERVER_STARTING.", MOD_ID, t);
            }
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Only runs when SERVER_STARTING left the sentinel in place.
            if (RUNTIME_SEED != Long.MIN_VALUE) return;
            try {
                // After the world is loaded, the overworld exists.
                RUNTIME_SEED = server.method_30002().method_8412();
                LOGGER.info("[{}] Captured world seed via overworld: {}", MOD_ID, RUNTIME_SEED);
            } catch (Throwable t) {
                LOGGER.warn("[{}] Could not capture world seed at SERVER_STARTED.", MOD_ID, t);
            }
        });

        // Restoring the sentinel makes both generator caches rebuild for the next world, because
        // they compare their stored seed with seedOrFallback on every call.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // Prevent accidental cross-world reuse.
            RUNTIME_SEED = Long.MIN_VALUE;
        });

        LOGGER.info("[{}] Loaded.", MOD_ID);
    }

    /** Get seed safely: real seed if captured, otherwise deterministic fallback. */
    public static long seedOrFallback(Object salt) {
        long s = RUNTIME_SEED;
        if (s != Long.MIN_VALUE) return s;

        // Deterministic fallback (no OS randomness); the real seed is used as soon as it's available.
        int h = System.identityHashCode(salt);
        // Xor-shift-multiply rounds spread the 32-bit hash over all 64 bits, so nearby hash values
        // give unrelated seeds.
        long z = 0x9E3779B97F4A7C15L ^ (h * 0xBF58476D1CE4E5B9L);
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}

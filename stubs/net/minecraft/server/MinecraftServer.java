package net.minecraft.server;

import net.minecraft.class_3218;
import net.minecraft.class_5219;

/**
 * Stand-in for the game's MinecraftServer: only its save properties and its overworld, each of
 * which knows the world seed. A server whose save properties can't be read has none (null).
 */
public class MinecraftServer {
    private final class_5219 saveProperties;
    private final class_3218 overworld;

    public MinecraftServer(class_5219 saveProperties, class_3218 overworld) {
        this.saveProperties = saveProperties;
        this.overworld = overworld;
    }

    /** getSaveProperties */
    public class_5219 method_27728() {
        return saveProperties;
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return overworld;
    }
}

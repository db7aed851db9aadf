package net.minecraft;

/** Stand-in for BiomeAccess: the mod only passes it on, and the game host passes null. */
public interface class_4543 {
}

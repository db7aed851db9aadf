package net.minecraft;

/** Stand-in for NoiseConfig: the mod only passes it on, and the game host passes null. */
public interface class_7138 {
}

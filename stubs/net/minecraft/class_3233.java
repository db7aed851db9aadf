package net.minecraft;

/** Stand-in for ChunkRegion: the mod only passes it on, and the game host passes null. */
public interface class_3233 {
}

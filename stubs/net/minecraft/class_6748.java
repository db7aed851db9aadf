package net.minecraft;

/** Stand-in for Blender: the mod only passes it on, and the game host passes null. */
public interface class_6748 {
}

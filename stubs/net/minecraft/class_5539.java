package net.minecraft;

/** Stand-in for HeightLimitView: the mod only passes it on, and the game host passes null. */
public interface class_5539 {
}

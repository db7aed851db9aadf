package net.minecraft;

/** Stand-in for MultiNoiseUtil. */
public final class class_6544 {
    private class_6544() {
    }

    /** Stand-in for MultiNoiseSampler: the mod only passes it on, and the game host passes null. */
    public interface class_6552 {
    }
}

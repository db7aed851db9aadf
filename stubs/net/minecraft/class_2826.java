package net.minecraft;

import java.util.Arrays;

/** Stand-in for ChunkSection: 16×16×16 block states, air at first. */
public final class class_2826 {
    private final class_2680[] states = new class_2680[4096];

    public class_2826() {
        Arrays.fill(states, class_2246.field_10124.method_9564());
    }

    /** setBlockState: returns the state that stood there */
    public class_2680 method_12256(int x, int y, int z, class_2680 state, boolean lock) {
        class_2680 old = states[index(x, y, z)];
        states[index(x, y, z)] = state;
        return old;
    }

    /** getBlockState */
    public class_2680 method_12254(int x, int y, int z) {
        return states[index(x, y, z)];
    }

    private static int index(int x, int y, int z) {
        return y << 8 | z << 4 | x;
    }
}

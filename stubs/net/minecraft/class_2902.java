package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;

/**
 * Stand-in for Heightmap: per column of a chunk, one above the highest block that its type counts
 * (the chunk's bottom Y while there is none).
 */
public final class class_2902 {
    private final class_2903 type;
    private final int[] heights = new int[256];

    class_2902(class_2903 type, int bottomY) {
        this.type = type;
        Arrays.fill(heights, bottomY);
    }

    /** trackUpdate: a counted block placed at or above the column's height raises it to y + 1 */
    public void method_12597(int x, int y, int z, class_2680 state) {
        int i = (z & 15) << 4 | x & 15;
        if (y >= heights[i] && type.counts.test(state)) heights[i] = y + 1;
    }

    /** get */
    public int method_12603(int x, int z) {
        return heights[(z & 15) << 4 | x & 15];
    }

    /** Stand-in for Heightmap.Type. */
    public enum class_2903 {
        /** WORLD_SURFACE_WG: every block but air */
        field_13194(state -> !state.method_26215()),
        /** OCEAN_FLOOR_WG: neither air nor water */
        field_13195(class_2903::solid),
        /** OCEAN_FLOOR: neither air nor water */
        field_13200(class_2903::solid);

        final Predicate<class_2680> counts;

        class_2903(Predicate<class_2680> counts) {
            this.counts = counts;
        }

        private static boolean solid(class_2680 state) {
            return !state.method_26215() && state != class_2246.field_10382.method_9564();
        }
    }
}

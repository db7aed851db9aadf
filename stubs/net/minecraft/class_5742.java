package net.minecraft;

/** Stand-in for BiomeCoords: a biome cell is 4 blocks wide. */
public final class class_5742 {
    private class_5742() {
    }

    /** toBlock */
    public static int method_33101(int biomeCoord) {
        return biomeCoord << 2;
    }
}

package net.minecraft;

/** Stand-in for ChunkPos: a chunk's coordinates, its blocks from x * 16 and z * 16. */
public record class_1923(int x, int z) {
    /** getStartX */
    public int method_8326() {
        return x << 4;
    }

    /** getStartZ */
    public int method_8328() {
        return z << 4;
    }
}

/*
 * A concrete chunk made from only its position, bottom Y and height; Minecraft's Chunk is abstract
 * and takes many more arguments.
 */
package net.minecraft;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for Chunk: a 16×16 column of sections, each 16 blocks high, from the chunk's bottom Y,
 * and its heightmaps.
 */
public class class_2791 {
    private final class_1923 pos;
    private final int bottomY;
    private final class_2826[] sections;
    private final Map<class_2902.class_2903, class_2902> heightmaps = new EnumMap<>(class_2902.class_2903.class);

    public class_2791(class_1923 pos, int bottomY, int height) {
        this.pos = pos;
        this.bottomY = bottomY;
        this.sections = new class_2826[((bottomY + height - 1) >> 4) - (bottomY >> 4) + 1];
        Arrays.setAll(sections, i -> new class_2826());
    }

    /** getPos */
    public class_1923 method_12004() {
        return pos;
    }

    /** getHeightmap */
    public class_2902 method_12032(class_2902.class_2903 type) {
        return heightmaps.computeIfAbsent(type, t -> new class_2902(t, bottomY));
    }

    /** getSectionIndex */
    public int method_31602(int y) {
        return (y >> 4) - (bottomY >> 4);
    }

    /** getSectionArray */
    public class_2826[] method_12006() {
        return sections;
    }

    /** getSection */
    public class_2826 method_38259(int index) {
        return sections[index];
    }
}

/*
 * Only seven blocks here, whereas Minecraft's Blocks holds every vanilla block.
 */
package net.minecraft;

/** Stand-in for Blocks: the blocks that the mod places. */
public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air");
    public static final class_2248 field_9987 = new class_2248("bedrock");
    public static final class_2248 field_10340 = new class_2248("stone");
    public static final class_2248 field_10382 = new class_2248("water");
    public static final class_2248 field_10102 = new class_2248("sand");
    public static final class_2248 field_10219 = new class_2248("grass_block");
    public static final class_2248 field_10566 = new class_2248("dirt");

    private class_2246() {
    }
}

package net.minecraft;

/** Stand-in for BlockPos. */
public class class_2338 {
    protected int x;
    protected int y;
    protected int z;

    /** Stand-in for BlockPos.Mutable. */
    public static class class_2339 extends class_2338 {
        /** set */
        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}

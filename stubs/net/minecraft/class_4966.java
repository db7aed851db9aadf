package net.minecraft;

/** Stand-in for VerticalBlockSample: one column's states, from minY up. */
public final class class_4966 {
    private final int minY;
    private final class_2680[] states;

    public class_4966(int minY, class_2680[] states) {
        this.minY = minY;
        this.states = states;
    }

    /** getState */
    public class_2680 method_32892(int y) {
        return states[y - minY];
    }
}

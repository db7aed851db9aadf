package net.minecraft;

/** Stand-in for Block: a block known by its id, with one state. */
public final class class_2248 {
    private final class_2960 id;
    private final class_2680 defaultState = new class_2680(this);

    class_2248(String path) {
        this.id = class_2960.method_60655("minecraft", path);
    }

    /** getDefaultState */
    public class_2680 method_9564() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
